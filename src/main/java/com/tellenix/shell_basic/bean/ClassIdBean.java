/*
 * Plain public fields for the class lookup of a video; classes carries the class id and the
 * chapter to open.
 */
package com.tellenix.shell_basic.bean;

/**
 * 课程对应的班级：code "200" 表示找到了。
 */
public class ClassIdBean {
    public String code;
    public ClassesBean classes;

    public static class ClassesBean {
        public String classId;
        /**
         * 要打开的章节，由调用者填入
         */
        public String chapterId;
    }
}
