/*
 * Holds one video's metadata, read from a JSON payload whose "video" object Gson maps onto these
 * fields. It also keeps a list of per-quality entries. The size lookups scan that list for the
 * entry whose level matches the one asked for and whose terminal type is the mobile constant. They
 * return that entry's file size as a raw number or as localized text.
 */
package com.tellenix.video.model;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.google.gson.Gson;
import com.tellenix.bean.God;
import com.tellenix.util.ListUtils;
import com.tellenix.util.StringUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CCVideoBean extends God {

    private String id;
    private String title;
    private String desp;
    private String tags;
    private int duration;
    private String category;
    private String image;
    private int imageindex;
    private String largeImageUrl;
    /**
     * Filled by Gson from the payload. It may be null or empty, and both size lookups treat either
     * case as having no matching entry.
     */
    private List<Definition> definition;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public List<Definition> getDefinition() {
        return definition;
    }

    /**
     * The stored value is an int and is widened to long on return.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    /**
     * Derived lazily from image and then cached, so later changes to image are not reflected once
     * a value exists. For example, "abc-0.jpg" becomes "abc-1.jpg". An image without that suffix
     * is returned unchanged. image must be non-null when no large URL is cached yet, otherwise
     * replace throws.
     */
    public String getLargeImage() {
        if (TextUtils.isEmpty(largeImageUrl)) {
            largeImageUrl = image.replace("-0.jpg", "-1.jpg");
        }
        return largeImageUrl;
    }

    /**
     * Validity rests on the image field alone; title, id and definitions are not checked.
     */
    public boolean dataIsValid() {
        return StringUtils.isNotEmpty(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImageindex() {
        return imageindex;
    }

    public void setImageindex(int imageindex) {
        this.imageindex = imageindex;
    }

    /**
     * The size lookups consider only definitions whose terminaltype equals this value.
     */
    public static final int TERMINAL_TYPE_MOBILE = 10;

    /**
     * Expects an outer object wrapping a "video" object. The inner object is re-serialized to a
     * string before Gson maps it. Malformed JSON, a missing "video" key or a Gson failure is
     * caught, printed, and turned into a null result, so callers must check for null.
     */
    public static CCVideoBean objectFromData(String str) {
        CCVideoBean result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject object = jsonObject.getJSONObject("video");

            result = new Gson().fromJson(object.toString(), CCVideoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first entry matching both the level and the mobile terminal type, widened from
     * int. For example, entries (level 1, size 500) and (level 2, size 900) with level 2 asked for
     * give 900. A null or empty list, or no match, gives 0.
     */
    public long getDownloadFileSize(int definitionlevel) {
        List<Definition> definitionList = getDefinition();
        if (!ListUtils.isEmpty(definitionList)) {
            for (Definition definition : definitionList) {
                if (definition.getDefinitionlevel() == definitionlevel && definition.getTerminaltype() == TERMINAL_TYPE_MOBILE)
                    return definition.filesize;
            }
        }
        return 0;
    }

    /**
     * Same lookup as getDownloadFileSize, formatted with the platform Formatter. When nothing
     * matches, it still returns text, namely the formatted size of 0, not null.
     */
    public String getDownloadFileSizeText(Context context, int definitionlevel) {
        List<Definition> definitionList = getDefinition();
        if (!ListUtils.isEmpty(definitionList)) {
            for (Definition definition : definitionList) {
                if (definition.getDefinitionlevel() == definitionlevel && definition.getTerminaltype() == TERMINAL_TYPE_MOBILE)
                    return Formatter.formatFileSize(context, definition.filesize);
            }
        }
        return Formatter.formatFileSize(context, 0);
    }

    /**
     * One quality variant of the video, with fluent setters that return this for chaining.
     */
    public static class Definition extends God {

        private int definitionlevel;
        private int terminaltype;
        private String definitiondesc;
        /**
         * Stored as int, so sizes are limited to the int range before being widened by the outer
         * lookups.
         */
        private int filesize;


        public int getDefinitionlevel() {
            return definitionlevel;
        }

        public Definition setDefinitionlevel(int definitionlevel) {
            this.definitionlevel = definitionlevel;
            return this;
        }

        public int getTerminaltype() {
            return terminaltype;
        }

        public Definition setTerminaltype(int terminaltype) {
            this.terminaltype = terminaltype;
            return this;
        }

        public String getDefinitiondesc() {
            return definitiondesc;
        }

        public Definition setDefinitiondesc(String definitiondesc) {
            this.definitiondesc = definitiondesc;
            return this;
        }

        public int getFilesize() {
            return filesize;
        }

        public Definition setFilesize(int filesize) {
            this.filesize = filesize;
            return this;
        }

    }
}
