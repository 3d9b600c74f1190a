/*
 * Parses news search results with Gson into the same shape as the news list bean: a status code, a
 * basepath string and a list of NewsFgtBean.NewsItemBean entries.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 资讯中的搜索结果
 */
public class NewsSearchBean extends God {

    /**
     * code : 0
     */

    private String basepath;
    private int code;
    private List<NewsFgtBean.NewsItemBean> list;

    /**
     * A missing list key leaves getList null, not empty, so callers need a null check; malformed
     * JSON throws JsonSyntaxException.
     */
    public static NewsSearchBean objectFromData(String str)
    {

        return new Gson().fromJson(str, NewsSearchBean.class);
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

    public List<NewsFgtBean.NewsItemBean> getList()
    {
        return list;
    }

    public void setList(List<NewsFgtBean.NewsItemBean> list)
    {
        this.list = list;
    }

}
