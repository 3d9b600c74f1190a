/*
 * Holds a result code and a list of answer records, each with a right count, a question count,
 * timing and chapter data. Records compare by chapterId, so sorting a list puts empty chapter ids
 * first and the rest in numeric order.
 */
package com.tellenix.bean;

import android.text.TextUtils;

import com.tellenix.util.LogUtil;

import java.util.List;

public class TopicRecordBean extends God {

  private int code;
  private List<TopicRecordItem> list;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public List<TopicRecordItem> getList() {
    return list;
  }

  public void setList(List<TopicRecordItem> list) {
    this.list = list;
  }

  public static class TopicRecordItem extends God implements Comparable<TopicRecordItem>{

    private int rights;
    private int numbers;
    private String beginTime;
    private String testName;
    private String chapterId;

    private String testId;
    private int df;
    private int duration;

    public int getDuration() {
      return duration;
    }

    public void setDuration(int duration) {
      this.duration = duration;
    }

    public int getDf() {
      return df;
    }

    public void setDf(int df) {
      this.df = df;
    }

    public String getChapterId() {
      return chapterId;
    }

    public String getTestName() {
      return testName;
    }

    public void setTestName(String testName) {
      this.testName = testName;
    }

    public String getTestId() {
      return testId;
    }

    public void setTestId(String testId) {
      this.testId = testId;
    }

    public int getNumbers() {
      return numbers;
    }

    public void setNumbers(int numbers) {
      this.numbers = numbers;
    }

    public int getRights() {
      return rights;
    }

    public void setRights(int rights) {
      this.rights = rights;
    }

    public String getBeginTime() {
      return beginTime;
    }

    public void setBeginTime(String beginTime) {
      this.beginTime = beginTime;
    }

    @Override public int compareTo(TopicRecordItem o) {
      // TextUtils.isEmpty covers null and "". Empty ids sort before numeric ones and tie with each
      // other.
      final boolean xEmpty = TextUtils.isEmpty(chapterId);
      final boolean yEmpty = TextUtils.isEmpty(o.getChapterId());
      if(xEmpty & !yEmpty) {
        return -1;
      }else if(!xEmpty & yEmpty){
        return 1;
      }else if(xEmpty & yEmpty){
        return 0;
      }else{
        // Parsed as integers so "3" sorts before "12", which string order would reverse. A
        // non-numeric chapterId makes parseInt throw NumberFormatException. Each numeric
        // comparison is logged.
        int xNumber = Integer.parseInt(chapterId);
        int yNumber = Integer.parseInt(o.getChapterId());
        LogUtil.d(getClass().getSimpleName(),"x:"+xNumber+" y:" +yNumber);
        return xNumber < yNumber?-1:xNumber==yNumber?0:1;
      }
    }
  }
}
