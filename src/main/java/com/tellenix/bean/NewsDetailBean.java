/*
 * Parses a news-detail response carrying the article content plus one attached ad whose concrete
 * type depends on adtype. objectFromData first lets Gson fill all fields, then reparses the same
 * text with org.json and, for adtype COURSE or AD, replaces adinfo with a PricesBean or
 * BannerItemBean built from the adinfo object; when that step fails it keeps the Gson result.
 * getAdInfo returns the object, while getAdinfo serializes the bean back to JSON and returns only
 * the adinfo part as text.
 */
package com.tellenix.bean;

import com.google.gson.Gson;
import com.tellenix.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailBean extends God
{

    /**
     * content : {"id":13901,"title":"卫生部关于印发《医疗机构在线约诊管理暂行规范》的通知","stype":9,"description":"","img":"","pdate":"2017-09-09 22:00:00","comments":null,"feedId":"2","ztype":3}
     * adtype : AD
     * adinfo : {"id":1383,"title":"实习考试攻略全解，暑期实习社招一网打尽","img":"20170901/20170901180109270014.jpg"}
     */

    private ContentBean content;
    private String adtype;
    private String basepath;
    private BaseAdInfo adinfo;
    private int code;

    public static NewsDetailBean objectFromData(String json)
    {

        // Gson builds adinfo from its declared type BaseAdInfo, not from adtype, which is why the
        // switch below rebuilds it as a concrete subclass. Malformed JSON throws from Gson here,
        // before the try, and is not caught.
        NewsDetailBean newsDetailBean = new Gson().fromJson(json, NewsDetailBean.class);

        try {
            JSONObject jsonObject = new JSONObject(json);
            // valueOf matches the constant name, so adtype must be exactly COURSE or AD. Any other
            // text throws IllegalArgumentException, which is caught below and leaves the bean as
            // Gson built it. A missing key throws JSONException instead.
            AdType type = AdType.valueOf(jsonObject.getString("adtype"));

            // A missing or non-object adinfo throws JSONException here, so the adinfo from Gson is
            // kept and the error is logged.
            jsonObject = jsonObject.getJSONObject("adinfo");
            switch (type)
            {
                case COURSE:
                    // Each branch re-serializes the adinfo object and hands the text to the
                    // subclass's own parser, so the subclass can read fields BaseAdInfo does not
                    // declare.
                    newsDetailBean.adinfo = PricesBean.objectFromData(jsonObject.toString());
                    break;
                case AD:
                    newsDetailBean.adinfo = BannerItemBean.objectFromData(jsonObject.toString());
                    break;
                // Not reached with the two constants AdType has; adinfo would stay as Gson built
                // it.
                default:
                    break;
            }

        } catch (JSONException e) {
            LogUtil.logError(NewsDetailBean.class,e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return newsDetailBean;
    }

    public String getAdtype()
    {
        return adtype;
    }

    public void setAdtype(String adtype)
    {
        this.adtype = adtype;
    }

    public ContentBean getContent()
    {
        return content;
    }

    public void setContent(ContentBean content)
    {
        this.content = content;
    }

    public String getBasepath()
    {
        return basepath;
    }

    public void setBasepath(String basepath)
    {
        this.basepath = basepath;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public BaseAdInfo getAdInfo()
    {
        return adinfo;
    }

    /**
     * Serializes the whole bean with Gson and cuts out the adinfo object as a JSON string. Gson
     * omits null fields by default, so when adinfo is null the key is absent, getJSONObject
     * throws, and the method returns null.
     */
    public String getAdinfo()
    {
        String json=null;
        try {
            json = new Gson().toJson(this);
            return new JSONObject(json).getJSONObject("adinfo").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Article body of the response. Gson leaves a primitive field at its default when the JSON
     * value is null, so the sample's comments : null reads 0 through getComments.
     */
    public static class ContentBean extends BaseAdInfo
    {

        /**
         * id : 13901
         * title : 卫生部关于印发《医疗机构在线约诊管理暂行规范》的通知
         * stype : 9
         * description :
         * img :
         * pdate : 2017-09-09 22:00:00
         * comments : null
         * feedId : 2
         * ztype : 3
         */

        private int id;
        private String title;
        private int stype;
        private String description;
        private String img;
        /**
         * Stays as the text received; nothing here parses it.
         */
        private String pdate;
        private int comments;
        private String feedId;
        private String url;
        private int ztype;

        public static ContentBean objectFromData(String str)
        {

            return new Gson().fromJson(str, ContentBean.class);
        }

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public String getFeedId()
        {
            return feedId;
        }

        public void setFeedId(String feedId)
        {
            this.feedId = feedId;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public int getStype()
        {
            return stype;
        }

        public void setStype(int stype)
        {
            this.stype = stype;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        public String getImg()
        {
            return img;
        }

        public void setImg(String img)
        {
            this.img = img;
        }

        public String getPdate()
        {
            return pdate;
        }

        public void setPdate(String pdate)
        {
            this.pdate = pdate;
        }

        public int getComments()
        {
            return comments;
        }

        public void setComments(int comments)
        {
            this.comments = comments;
        }

        public int getZtype()
        {
            return ztype;
        }

        public void setZtype(int ztype)
        {
            this.ztype = ztype;
        }

        public String getUrl()
        {
            return url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }
    }

    enum AdType {
        /**
         * 01 and 02 are octal int literals because of the leading zero and equal 1 and 2; a
         * literal such as 08 would not compile.
         */
        COURSE(01,"推荐课程"),AD(02,"推荐资讯");

        private int id;
        private String desc;

        AdType(int id,String desc){
            this.id = id;
            this.desc = desc;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
