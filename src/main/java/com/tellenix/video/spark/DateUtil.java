/*
 * Formats time values as text: the current moment as a date-time stamp, and a count of seconds as
 * a zero-padded clock string.
 */
package com.tellenix.video.spark;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String getDateFormatter(){
        //获取当前时间
        Date now = new Date();

        /**创建日期转换对象*/
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String creatTime=dateFormat.format(now);

        return creatTime;

    }

    /**
     * Splits the seconds into hours, minutes and seconds and pads each value below 10 with a
     * leading zero, so 3725 gives 1, 2 and 5, which becomes "01:02:05"; hours are not capped, so
     * 360000 gives "100:00:00".
     */
    public static String turnSecondsToTimestring(int seconds){


        int hour = seconds/3600;//小时

        int minute = (seconds-hour*3600)/60;//分钟

        int second = seconds-hour* 3600-minute* 60;//秒


        String time="";
        if(hour< 10){
            time += "0"+hour+":";

        }else{
            time += hour+":";
        }


        if(minute< 10){
            time += "0"+minute+":";

        }else{
            time += minute+":";
        }


        if(second< 10){
            time += "0"+second;

        }else{
            time += second;
        }

        return time;


    }

    public static void main(String args[]) {

        System.out.println(turnSecondsToTimestring(61));

    }
}
