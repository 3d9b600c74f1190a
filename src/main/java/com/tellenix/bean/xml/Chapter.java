/*
 * Catalogue part filled by ChapterCacheManager.parseChapters. type and name come from the Chapter
 * element, and Unit or Exam children are appended to the live lists returned by getSections and
 * getExams. Both lists start empty and have no setters, so they are never null.
 */
package com.tellenix.bean.xml;

import com.tellenix.bean.God;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库的一个部分（PageSet：章节练习、模拟考试、历年真题、考前押题）。章节练习由单元组成
 * (sections)，其余部分由试卷组成 (exams).
 */
public class Chapter extends God {
    /**
     * PageSet 的值
     */
    private int type;
    private String name;
    private List<UnitTopicBean> sections = new ArrayList<>();
    private List<Exam> exams = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<UnitTopicBean> getSections() {
        return sections;
    }

    public List<Exam> getExams() {
        return exams;
    }
}
