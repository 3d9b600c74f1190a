/*
 * Paper node of the catalogue: the shared TopicChapter attributes plus feature, hardness and
 * score, and the Test sets under it. The parser sets the extra attributes and appends each Test to
 * getTests. tests starts as an empty list, and setTests replaces it wholesale.
 */
package com.tellenix.bean.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟考试、历年真题或考前押题中的一份试卷，含若干套题。
 */
public class Exam extends TopicChapter {
    private String feature;
    /**
     * 难度
     */
    private double hardness;
    /**
     * 总分
     */
    private int score;
    private List<Test> tests = new ArrayList<>();

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public double getHardness() {
        return hardness;
    }

    public void setHardness(double hardness) {
        this.hardness = hardness;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<Test> getTests() {
        return tests;
    }

    public void setTests(List<Test> tests) {
        this.tests = tests;
    }
}
