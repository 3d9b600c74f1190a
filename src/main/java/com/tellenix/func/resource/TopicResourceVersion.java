/*
 * Parses a resource version XML stream with a pull parser inside the constructor and exposes the
 * results through getters only. Just two tags are read, matched case-insensitively: the first
 * attribute of DBVersion becomes the version number, and the UpdateInfo element supplies size,
 * time, update type and its text as the description. Any other tag is skipped.
 */
package com.tellenix.func.resource;

import android.support.annotation.Keep;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 资源包的版本信息，由版本xml文档解析而来
 */
@Keep
class TopicResourceVersion {
    /**
     * Values of the type attribute, compared in CheckResourceVersionTask.showUpdateDialog.
     */
    public static final int UPDATE_TYPE_SILENCE = 0;
    public static final int UPDATE_TYPE_REMIND = 1;
    public static final int UPDATE_TYPE_FORCE = 2;

    private float versionCode;
    private long fileSize;
    private String updateDesc;
    /**
     * Stays at remind when UpdateInfo has no type attribute.
     */
    private int updateType = UPDATE_TYPE_REMIND;
    private long timeStamp;

    public TopicResourceVersion(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // The stream is decoded as UTF-8 and is not closed here.
        parser.setInput(inputStream, "utf-8");
        int eventType = parser.next();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equalsIgnoreCase("DBVersion")) {
                        // The first attribute is used whatever its name, parsed as a float, so
                        // "2.5" gives 2.5f; a non-numeric value throws NumberFormatException.
                        versionCode = Float.parseFloat(parser.getAttributeValue(0));
                    } else if (parser.getName().equalsIgnoreCase("UpdateInfo")) {
                        // Attribute names here are matched case-sensitively and exactly.
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("fileSize".equals(parser.getAttributeName(i))) {
                                fileSize = Long.parseLong(parser.getAttributeValue(i));

                            } else if ("time".equals(parser.getAttributeName(i))) {
                                timeStamp = Long.parseLong(parser.getAttributeValue(i));

                            } else if ("type".equals(parser.getAttributeName(i))) {
                                updateType = Integer.parseInt(parser.getAttributeValue(i));
                            }
                        }

                        // nextText reads the element's text as the description and leaves the
                        // parser on its end tag, so the loop continues from there.
                        updateDesc = parser.nextText();
                    }
                    break;
            }

            // If a tag repeats, later values overwrite earlier ones.
            eventType = parser.next();
        }
    }

    public float getVersionCode() {
        return versionCode;
    }


    public long getFileSize() {
        return fileSize;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public int getUpdateType() {
        return updateType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TopicResourceVersion{");
        sb.append("versionCode=").append(versionCode);
        sb.append(", fileSize=").append(fileSize);
        sb.append(", updateDesc='").append(updateDesc).append('\'');
        sb.append(", updateType=").append(updateType);
        sb.append(", timeStamp=").append(timeStamp);
        sb.append('}');
        return sb.toString();
    }
}
