/*
 * Wraps a price response holding a status code, a base path and one PriceBean, parsed from JSON by
 * objectFromData. PriceBean adds getDescribes, which reads its memo as a JSON list of Describe
 * name and description pairs through the static parseJsonToList.
 */
package com.tellenix.shell_basic.bean;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@Keep
public class TopicPriceBean {

    private int code;
    private String basepath;
    private PriceBean price;

    public static TopicPriceBean objectFromData(String str) {

        return new Gson().fromJson(str, TopicPriceBean.class);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public PriceBean getPrice() {
        return price;
    }

    public void setPrice(PriceBean price) {
        this.price = price;
    }

    public static class PriceBean extends PricesBean {

        /**
         * memo 字段中存放的是套餐描述列表的 JSON，
         * 这里用 parseJsonToList(String str, Type type) 解析为列表，解析失败时返回 null
         */

        public List<Describe> getDescribes() {
            // Stays null, not an empty list, when memo is null or empty.
            List<Describe> list = null;
            if (!TextUtils.isEmpty(getMemo())) {
                try {
                    // The anonymous TypeToken subclass keeps the generic List<Describe> type at
                    // runtime, so Gson builds Describe objects rather than plain maps.
                    java.lang.reflect.Type type1 = new TypeToken<List<Describe>>() {
                    }.getType();
                    list = (List<Describe>) TopicPriceBean.parseJsonToList(getMemo(), type1);
                } catch (Exception e) {
                }
            }
            return list;
        }


    }

    public static class Describe {
        private String name;
        private String desc;


        public static Describe objectFromData(String str) {

            return new Gson().fromJson(str, Describe.class);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Returns whatever Gson builds for the given Type without checking it against List; malformed
     * JSON throws JsonSyntaxException, which getDescribes catches.
     */
    public static List<?> parseJsonToList(String str, java.lang.reflect.Type type) {

        return new Gson().fromJson(str, type);
    }
}
