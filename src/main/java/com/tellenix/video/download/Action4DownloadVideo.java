/*
 * Defines two serializable enums of actions for the video download service, one for a single file
 * and one for all files. Each constant carries an int value and a short string. The values are not
 * contiguous, so callers should use getValue and getStr rather than ordinal() or name().
 */
package com.tellenix.video.download;

import java.io.Serializable;

/**
 * 该类用于定义需要传给{@link com.tellenix.service.VideoDownloadService}的一些action
 */
public class Action4DownloadVideo implements Serializable {
    /**
     * 针对单个资源的操作
     */
     public enum SingleFile implements Serializable {
        Download(0,"Add2Queue"),//"单个资源加入下载队列");
        Pause(1,"Pause"),//"单个资源从下载队列中暂停");
        Resume(2,"Resume"),//"单个资源从下载队列中恢复");
        /**
         * Values skip 3 and 4, so Cancel has ordinal 3 but value 5, and ErrorRetry has ordinal 4
         * but value 6.
         */
        Cancel(5,"Cancel"),//"单个资源取消");
        ErrorRetry(6,"ErrorRetry");//"单个下载资源，失败重试";
        private int mValue;
        private String mStr;

        private SingleFile(int value,String str){
            mValue = value;
            mStr = str;
        }

        public int getValue(){
            return mValue;
        }

        public String getStr(){
            return mStr;
        }
    }

    /**
     * 针对所有资源的可执行操作
     */
    public  enum AllFiles implements Serializable{
        StartAll(0,"StartAll"),//开始所有
        PauseAll(1,"PauseAll"),//暂停所有
        /**
         * AllFiles also skips value 2, so CancelAll has ordinal 2 but value 3. Its string
         * "CancleAll" is not equal to its name(), so matching must go through getStr.
         */
        CancelAll(3,"CancleAll");//取消所有
        private int mValue;
        private String mStr;

        private AllFiles(int value,String str){
            mValue = value;
            mStr = str;
        }

        public int getValue(){
            return mValue;
        }
        public String getStr(){
            return mStr;
        }
    }

}
