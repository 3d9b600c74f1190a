/*
 * Holds a parsed test-paper response and derives display values from it. objectFromData builds the
 * whole tree through Gson, which fills each field from the JSON key of the same name, so the
 * nested beans and the entry list are populated in one pass. The summary getters then read the
 * last result, the running totals, the ranking record and the prize list. They return 0 or "0"
 * when a part is absent instead of failing.
 */
package com.tellenix.bean;

import com.google.gson.Gson;
import com.tellenix.util.ListUtils;
import com.tellenix.util.DiscountFormatter;

import java.util.List;

public class TestPaperBean extends God {
  /**
   * 每日一练的状态关闭抽象
   */
  private static final int DAILY_TRAIN_CLOSE = 20;

  /**
   * A new Gson instance is made on each call. Gson maps keys by field name, so renaming any field
   * below without a matching annotation stops that key from being read.
   */
  public static TestPaperBean objectFromData(String str) {

    return new Gson().fromJson(str,TestPaperBean.class);
  }
  private String basepath;
  private LastBean last;
  private TotalBean total;
  private LastrBean lastr;
  private long now;
  private int code;
  private List<PrizesBean> prizes;
  /**
   * Each entry is a ListBean, so it carries the item fields and the view-state logic of
   * TestPaperItemBean; getTodayState and getTodayTotal read only the first entry.
   */
  private List<ListBean> list;
  public String getBasepath() {
    return basepath;
  }
  public void setBasepath(String basepath) {
    this.basepath = basepath;
  }
  public LastBean getLast() {
    return last;
  }
  public void setLast(LastBean last) {
    this.last = last;
  }
  public TotalBean getTotal() {
    return total;
  }
  public void setTotal(TotalBean total) {
    this.total = total;
  }
  public LastrBean getLastr() {
    return lastr;
  }
  public void setLastr(LastrBean lastr) {
    this.lastr = lastr;
  }
  public long getNow() {
    return now;
  }
  public void setNow(long now) {
    this.now = now;
  }
  public int getCode() {
    return code;
  }
  /**
   * True only when code equals DAILY_TRAIN_CLOSE (20); any other code gives false, including the
   * default 0 when the key was missing.
   */
  public boolean getDailyTraingStateClose(){
    return getCode() == DAILY_TRAIN_CLOSE;

  }
  public void setCode(int code) {
    this.code = code;
  }
  public List<PrizesBean> getPrizes() {
    return prizes;
  }
  public void setPrizes(List<PrizesBean> prizes) {
    this.prizes = prizes;
  }
  public List<ListBean> getList() {
    return list;
  }
  public void setList(List<ListBean> list) {
    this.list = list;
  }


  /**
   * Scans every prize and keeps the largest require value, starting from 0. A null or empty prize
   * list, or one with only non-positive requirements, therefore yields 0. Example: requires 10, 30
   * and 20 give 30.
   */
  public int getMaxPresent() {
    int maxPresent = 0;
    if (getPrizes() != null) {
      for (PrizesBean prize : getPrizes()) {
        maxPresent = maxPresent < prize.getRequire() ? prize.getRequire() : maxPresent;
      }
    }
    return maxPresent;
  }

  /**
   * Returns 0 when there is no ranking record; getUserRankRate treats 0 as "no rank".
   */
  public int getLastRUserRank() {
    return getLastr() != null ? getLastr().getRanking() : 0;
  }

  public int getLastUserTotal() {
    return getLastr() != null ? getLastr().getTotal() : 0;
  }

  /**
   * 获取用户排名的百分比
   */
  public float getUserRankRate() {

    // Percentage of users ranked below this one, rounded up, or 0 when rank or total is 0.
    // Example: rank 30 of 200 gives (200 - 30) / 200 * 100 = 85; rank 1 of 3 gives 66.67, ceiled
    // to 67.
    return (getLastRUserRank() == 0 || getLastUserTotal() == 0) ? 0 : (
        float) Math.ceil((getLastUserTotal() - getLastRUserRank()) * 1.0f / getLastUserTotal() * 100.0f);
  }

  public String getLastRate() {
    // Correct-answer percentage of the last attempt: rights / numbers * 100, rounded to the
    // nearest integer and returned as text. Example: 7 right of 10 gives "70". Returns "0" when
    // last is null or its total is 0.
    return getLast() == null || getLast().getTotal() == 0 ? "0"
        : String.valueOf(Math.round((float) getLast().getRights() / getLast().getNumbers() * 100));
  }

  public String getTotalRate() {
    // Same calculation on the cumulative totals, e.g. 45 of 60 gives "75".
    return getTotal() == null || getTotal().getTotal() == 0 ? "0"
        : String.valueOf(Math.round((float) getTotal().getRights() / getTotal().getNumbers() * 100));
  }

  /**
   * True when a last result exists and the first list entry has ustatus 1, the value
   * TestPaperItemBean treats as "user has joined".
   */
  public boolean getTodayState() {
    return getLast() != null && getList().get(0).getUstatus() == 1;
  }

  /**
   * This getter and the two after it turn counts into text, with "0" when the source bean is null.
   */
  public String getTotalCount() {
    return getTotal() == null ? "0" : getTotal().getTotal() + "";
  }

  public String getTotalRights() {
    return getTotal() == null ? "0" : getTotal().getRights() + "";
  }

  public String getLastRight() {
    return getLast() == null ? "0" : getLast().getRights() + "";
  }

  /**
   * The stored duration is multiplied by 1000 before formatting. With no last result the literal
   * "0" is returned rather than a formatted zero.
   */
  public String getLastDuration() {
    return getLast() == null ? "0" : DiscountFormatter.formatDuration(getLast().getDuration() * 1000);
  }

  public String getTotalDuration() {
    return getTotal() == null ? "0" : DiscountFormatter.formatDuration(getTotal().getDuration() * 1000);
  }


  /**
   * Total of the first list entry, or 0 when ListUtils reports the list empty or the first element
   * is null.
   */
  public int getTodayTotal() {
    return ListUtils.isEmpty(getList()) ? 0 : (getList().get(0) == null ? 0 : getList().get(0).getTotal());
  }

  /**
   * Result of the most recent attempt. Its rights, numbers, total and duration feed the getLast*
   * getters above.
   */
  public class LastBean extends God {

    private String beginTime;
    private int duration;
    private int numbers;
    private int rights;
    private int total;



    public int getTotal() {
      return total;
    }

    public void setTotal(int total) {
      this.total = total;
    }

    public int getDuration() {
      return duration;
    }

    public void setDuration(int duration) {
      this.duration = duration;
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

  }

  /**
   * Cumulative counterpart of LastBean, without a begin time; it feeds getTotalRate and the other
   * getTotal* getters.
   */
  public class TotalBean extends God {

    private int duration;
    private int numbers;
    private int rights;
    private int total;


    public int getTotal() {
      return total;
    }

    public void setTotal(int total) {
      this.total = total;
    }

    public int getDuration() {
      return duration;
    }

    public void setDuration(int duration) {
      this.duration = duration;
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

  }

  /**
   * Ranking record; its total and ranking feed getUserRankRate through getLastUserTotal and
   * getLastRUserRank.
   */
  public class LastrBean extends God {

    private int total;
    private String beginTime;
    private int ranking;
    private int goal;
    private int prize;
    private int tgoal;

    public int getTotal() {
      return total;
    }

    public void setTotal(int total) {
      this.total = total;
    }

    public int getPrize() {
      return prize;
    }

    public void setPrize(int prize) {
      this.prize = prize;
    }

    public int getTgoal() {
      return tgoal;
    }

    public void setTgoal(int tgoal) {
      this.tgoal = tgoal;
    }

    public String getBeginTime() {
      return beginTime;
    }

    public void setBeginTime(String beginTime) {
      this.beginTime = beginTime;
    }

    public int getRanking() {
      return ranking;
    }

    public void setRanking(int ranking) {
      this.ranking = ranking;
    }

    public int getGoal() {
      return goal;
    }

    public void setGoal(int goal) {
      this.goal = goal;
    }

  }

  /**
   * Empty subclass, so list entries are deserialized with every TestPaperItemBean field.
   */
  public static class ListBean extends TestPaperItemBean {
  }


  /**
   * One prize tier; require is the value getMaxPresent maximizes.
   */
  public class PrizesBean extends God {

    private int require;
    private int prizeNum;
    private int prizeGet;
    private String prizeDesc;
    private int id;
    private int stage;
    private Object prizeImg;

    public int getRequire() {
      return require;
    }

    public void setRequire(int require) {
      this.require = require;
    }

    public int getPrizeNum() {
      return prizeNum;
    }

    public void setPrizeNum(int prizeNum) {
      this.prizeNum = prizeNum;
    }

    public int getPrizeGet() {
      return prizeGet;
    }

    public void setPrizeGet(int prizeGet) {
      this.prizeGet = prizeGet;
    }

    public String getPrizeDesc() {
      return prizeDesc;
    }

    public void setPrizeDesc(String prizeDesc) {
      this.prizeDesc = prizeDesc;
    }

    public Object getPrizeImg() {
      return prizeImg;
    }

    public void setPrizeImg(Object prizeImg) {
      this.prizeImg = prizeImg;
    }

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public int getStage() {
      return stage;
    }

    public void setStage(int stage) {
      this.stage = stage;
    }

  }
}
