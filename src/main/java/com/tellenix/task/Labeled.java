/*
 * Implementers return a String from getLabel; nothing here fixes its format.
 */
package com.tellenix.task;

/**
 * 带有标签的类型
 */
public interface Labeled {
    String getLabel();
}
