/*
 * Describes one test-paper entry and maps its test status and the user's participation status to
 * an ItemStatus object for display. getViewState first chooses by status (0 finished, 1 running, 2
 * not started). It then checks ustatus, the login state from UserInfoManager and the optional
 * answer-sheet data in doTopicInfo, including whether that sheet has timed out.
 */
package com.tellenix.bean;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.func.testpaper.state.ItemStatus;
import com.tellenix.func.testpaper.state.JoinState;
import com.tellenix.func.testpaper.state.ContinueStatus;
import com.tellenix.func.testpaper.state.ContestStatus;
import com.tellenix.func.testpaper.state.NotJoinedStatus;
import com.tellenix.func.testpaper.state.NotStartedStatus;
import com.tellenix.func.testpaper.state.SubmitStatus;
import com.tellenix.func.testpaper.state.TimeoutStatus;
import com.tellenix.global.UserInfoManager;

/**
 * 测试卷的单项内容
 * 
 */
public class TestPaperItemBean extends God {
  /**
   * 测试已结束
   */
  private static final int TEST_HAS_OVER = 0;
  /**
   * 测试当前进行中
   */
  private static final int TEST_CURRENT = 1;
  /**
   * 测试尚未开始
   */
  private static final int TEST_NOT_BEGIN = 2;
  /**
   * 用户已经参与考试
   */
  private static final int USER_HAS_JOIN = 1;
  /**
   * 用户还未开始考试 ，或未参加考试
   */
  private static final int USER_NOT_JOIN = 0;

  /**
   * 记录试卷的"题目总数"
   */
  protected int total;
  protected int duration;
  protected String testName;
  protected String testId;
  protected int status;
  protected int numbers;
  protected long beginTime;
  protected long endTime;
  protected int ustatus;

  /**
   * 答题卡的相关数据
   */
  @Nullable
  public DoTopicInfo doTopicInfo;

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public int getDuration() {
    return duration;
  }

  /**
   * 得到考试总的时长
   */
  public long getDurationMillisecond(){
    // Treats duration as minutes: 90 becomes 90 * 60 * 1000 = 5,400,000 ms.
    return duration * 60 * 1000;
  }


  public void setDuration(int duration) {
    this.duration = duration;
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

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }



  public int getNumbers() {
    return numbers;
  }

  public void setNumbers(int numbers) {
    this.numbers = numbers;
  }


  public long getBeginTime() {
    return beginTime;
  }

  public void setBeginTime(long beginTime) {
    this.beginTime = beginTime;
  }

  public int getUstatus() {
    return ustatus;
  }

  public void setUstatus(int ustatus) {
    this.ustatus = ustatus;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  /**
   * True only for a running test (status 1) that the user has not joined (ustatus 0).
   */
  public boolean isCurrentNotAttach(){
    return 	(getUstatus() == USER_NOT_JOIN) && (getStatus() == TEST_CURRENT);
  }
  /**
   * 得到试题的状态显示
   */
  public ItemStatus getViewState(Context context) {
    int userStates = getUstatus();
    // The public field is read once into a local, so the null check and the calcIsTimeOut call
    // below see the same object.
    final DoTopicInfo doTopicInfo = this.doTopicInfo;

    ItemStatus itemType = null;
    // A status outside 0, 1 and 2 leaves itemType null, so callers receive null.
    switch (getStatus()) {
      case TEST_HAS_OVER:
        // For a finished test, joined users get JoinState. Otherwise a timed-out answer sheet
        // gives TimeoutStatus, and every other case gives NotJoinedStatus.
        if (ustatus == USER_HAS_JOIN) {
          itemType = new JoinState();
        } else {
          if (doTopicInfo != null && doTopicInfo.calcIsTimeOut()) {
            itemType = new TimeoutStatus();
          } else {
            itemType = new NotJoinedStatus();
          }
        }
        break;
      case TEST_CURRENT:
        // Login is checked first, so a logged-out user gets ContestStatus even when ustatus says
        // joined.
        if (!UserInfoManager.getDefaultInstance().hasLogin2()) {
          itemType = new ContestStatus();
          break;
        } else if (userStates == USER_HAS_JOIN) {
          itemType = new JoinState();
        } else if (doTopicInfo != null) {
          if (doTopicInfo.calcIsTimeOut()) {
            itemType = new SubmitStatus();
          } else {
            itemType = new ContinueStatus();
          }
        } else {
          itemType = new ContestStatus();
        }
        break;
      case TEST_NOT_BEGIN:
        itemType = new NotStartedStatus();
        break;
      default:
       break;
    }
    return itemType;
  }

}
