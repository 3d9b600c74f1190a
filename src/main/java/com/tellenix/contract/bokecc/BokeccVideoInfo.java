/*
 * Holds one video's metadata, parsed by Gson from the "video" object of a JSON response, with a
 * list of per-quality renditions in Definition. objectFromData is the entry point that fills the
 * fields, so JSON keys must match the field names. Two values are derived rather than stored:
 * getLargeImage derives its URL from image and then caches it in largeImageUrl, and
 * getDownloadFileSize picks one rendition's size by quality level and terminal type.
 */
package com.tellenix.contract.bokecc;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播客视频信息
 */
@Keep
public class BokeccVideoInfo implements Serializable {

    /**
     * Only renditions whose terminaltype equals this value are counted by getDownloadFileSize.
     */
    private static final transient int TERMINAL_TYPE_MOBILE = 10;

    private String id;

    private String title;

    private String desp;

    private String tags;

    private List<Definition> definition;

    private int duration;

    private String category;

    private String image;

    private int imageindex;

    /**
     * Cache for getLargeImage; it stays null or empty until that method first runs unless the JSON
     * supplies it.
     */
    private String largeImageUrl;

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
     * The stored int is widened to long, so callers get the same number in a wider type.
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
     * Once largeImageUrl holds a value it is returned as is, so a later setImage does not change
     * the result.
     */
    public String getLargeImage() {
        if (TextUtils.isEmpty(largeImageUrl)) {
            // Every "-0.jpg" in image becomes "-1.jpg", e.g. "a/v-0.jpg" gives "a/v-1.jpg", and a
            // URL without that suffix is returned unchanged. image must be non-null here, because
            // replace is called on it.
            largeImageUrl = image.replace("-0.jpg", "-1.jpg");
        }
        return largeImageUrl;
    }

    public boolean dataIsValid() {
        // True only for http or https URLs, so an empty, null or relative image counts as invalid.
        return URLUtil.isNetworkUrl(image);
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
     * 将json字符串解析为{@link BokeccVideoInfo}对象
     *
     * @param str json字符串的数据,视频信息位于"video"字段中
     */
    public static BokeccVideoInfo objectFromData(String str) throws JSONException {
        // Throws JSONException if str is not valid JSON or has no "video" object. The sub-object
        // is turned back into text because Gson parses strings here, not JSONObject.
        JSONObject jsonObject = new JSONObject(str).getJSONObject("video");
        return new Gson().fromJson(jsonObject.toString(), BokeccVideoInfo.class);
    }

    /**
     * Returns the filesize of the first rendition whose level equals mDefinition and whose
     * terminal type is 10, or 0 when none matches. For example, with [{level 1, terminal 10, size
     * 500}, {level 2, terminal 20, size 900}], asking for 1 gives 500 and asking for 2 gives 0.
     */
    public long getDownloadFileSize(int mDefinition) {
        long filesize = 0;
        final List<Definition> definitionList = getDefinition();
        // A null or empty list gives 0 rather than an exception.
        if (!CollectionUtils.isNotEmpty(definitionList)) {
            return filesize;
        }
        for (Definition d : definitionList) {
            if (d.getDefinitionlevel() != mDefinition ||
                    d.getTerminaltype() != TERMINAL_TYPE_MOBILE) {
                continue;
            }
            filesize = d.filesize;
            break;
        }
        return filesize;
    }

    @Keep
    public static class Definition implements Serializable {

        private String definitiondesc;

        private int definitionlevel;

        private int filesize;

        private int terminaltype;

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
