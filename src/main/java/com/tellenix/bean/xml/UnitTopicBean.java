/*
 * Unit node whose items list collects its TKItem chapters; the parser appends to it, and setItems
 * replaces it.
 */
package com.tellenix.bean.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习的一个单元，含若干章节。
 */
public class UnitTopicBean extends TopicChapter {
    private List<TKItem> items = new ArrayList<>();

    public List<TKItem> getItems() {
        return items;
    }

    public void setItems(List<TKItem> items) {
        this.items = items;
    }
}
