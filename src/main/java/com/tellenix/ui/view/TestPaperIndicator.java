/*
 * Two-tab switch, drawn on a canvas, for the daily competition and joined lists, kept in step with
 * a ViewPager. The pager's scroll callbacks store the position and offset and redraw, so a
 * highlight bitmap slides between the two halves and the label colors swap. A tap toggles the tab
 * and moves the pager. Measuring fixes the width from the highlight image, a size change then
 * derives the text positions and the scaled highlight from that width, and drawing uses those
 * values, so these steps must happen in that order. Rapid page selections are counted, and a toast
 * appears after enough of them.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

/**
 * Description : 试卷的切换
 */

public class TestPaperIndicator extends View  implements ViewPager.OnPageChangeListener {

  private Paint blueTextPaint;
  /**
   * Created in onSizeChanged; drawing needs it, so a draw before the first size change would have
   * nothing to paint.
   */
  private Bitmap scaledBitmap;
  private float textHeight;
  private float dailyTextWidth;
  private float joinedTextWidth;
  private Paint.FontMetrics fontMetrics;
  private float textBaseline;
  private int dailyTextOffset;
  private int joinedTextOffset;
  private static final String TITLE_DAILY_COMPETITION = "每日竞赛";
  private static final String TITLE_JOINED = "已参赛";
  private ViewPager viewPager;
  /**
   * 0 for daily and 1 for joined; added to positionOffset, it gives the slide position from 0 to
   * 1.
   */
  private int currentPosition;
  private float positionOffset;
  private Bitmap selectedBitmap;
  private Paint whiteTextPaint;
  private Paint bitmapPaint;
  /**
   * These hold the width computed in onMeasure and the height measured before the extra 2 pixels,
   * not the final measured size.
   */
  private int width;
  private int height;
  private long lastTapTime;
  private int rapidTapCount;
  private static final int SELECTED_INDEX = 1;

  /**
   * 设置当前栏目
   * @param currntIndex 0，代表每日竞赛，1，代表已参赛
   */
  public void setCurrentIndex(int currntIndex){
    this.currentPosition = currntIndex;
    invalidate();
  }
  public TestPaperIndicator(Context context) {
    this(context,null);
  }

  public TestPaperIndicator(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TestPaperIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  private void initPaints() {
    //初始化选中状态的Bitmap
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    // RGB_565 stores 2 bytes per pixel and keeps no alpha channel.
    selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_button_selected,options);
    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bitmapPaint.setColor(Color.WHITE);
    //未选中时的文字画笔（蓝色）
    blueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
    blueTextPaint.setTextSize(textSize);
    blueTextPaint.setColor(getResources().getColor(R.color.TextColorLightBlue));
    //选中时的文字画笔(白色)
    whiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    whiteTextPaint.setTextSize(textSize);
    whiteTextPaint.setColor(Color.WHITE);
    //获得文本高度
    fontMetrics = whiteTextPaint.getFontMetrics();
    // The int cast drops the fraction of the line height before the value is stored as a float.
    textHeight = (int) Math.abs(fontMetrics.bottom - fontMetrics.top);
    //获得文字宽度，固定的，提前计算
    dailyTextWidth = measureTextWidth(blueTextPaint, TITLE_DAILY_COMPETITION);
    joinedTextWidth = measureTextWidth(blueTextPaint, TITLE_JOINED);
  }

  public void setViewPager(ViewPager viewPager) {
    if(viewPager == null){
      // Fails at once, because performClick later calls into the pager.
      throw new NullPointerException("viewpager not be null, please check");
    }
    this.viewPager = viewPager;
    // Removing first keeps a repeated call from registering this listener twice.
    this.viewPager.removeOnPageChangeListener(this);
    this.viewPager.addOnPageChangeListener(this);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    width = getMeasuredWidth();
    height = getMeasuredHeight();
    //强制对Indicator进行宽度测量
    width = selectedBitmap.getWidth() * height / selectedBitmap.getHeight() * 2;
    // For width 600 and height 90, the measured size is 601 by 92, while the fields keep 600 and
    // 90.
    setMeasuredDimension((int)(width + 1.5f), height + 2);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    //计算文字垂直基准线的Y坐标
    textBaseline = ((float)height + textHeight) / 2 - Math.abs(fontMetrics.bottom - getBaseline());
    //计算文字的偏移位置、
    dailyTextOffset = (int) ((width / 2 - dailyTextWidth) / 2f);
    // Each label is centered in its half: with width 600 and a 60 px label, (300 - 60) / 2 = 120
    // px from that half's left edge. The baseline above subtracts the distance from the font
    // bottom to getBaseline(), which this class does not override, so View's default of -1 is
    // used.
    joinedTextOffset = (int) ((width / 2 - joinedTextWidth ) / 2f);
    //将selectedBitmap缩放为高度和View一样高，宽度与View1/2等宽
    scaledBitmap = scaleBitmap(
        selectedBitmap, selectedBitmap.getWidth() * height / selectedBitmap.getHeight(), height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.       onDraw(canvas);
    drawIndicator(canvas);
    drawTitles(canvas);

  }

  /**
   * 绘制文本值
   * @param canvas
   */
  private void drawTitles(Canvas canvas) {
    // Labels switch color once the slide passes 0.618 rather than at the halfway point. Page 0
    // with offset 0.5 keeps daily white, while 0.7 makes joined white.
    if (currentPosition + positionOffset <= 0.618) {
      //设置文字的颜色，间隔进行切换
      canvas.drawText(TITLE_DAILY_COMPETITION,
          dailyTextOffset, textBaseline, whiteTextPaint);
      canvas.drawText(TITLE_JOINED,
          width / 2 + joinedTextOffset, textBaseline, blueTextPaint);
    } else {
      canvas.drawText(TITLE_DAILY_COMPETITION,
          dailyTextOffset, textBaseline, blueTextPaint);
      canvas.drawText(TITLE_JOINED,
          width / 2 + joinedTextOffset, textBaseline, whiteTextPaint);
    }
  }

  /**
   * 绘制Indicator位图
   */
  private void drawIndicator(Canvas canvas) {
    //清除锯齿
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    // The highlight's left edge moves from 0 to width/2 as position plus offset goes from 0 to 1;
    // offset 0.5 on page 0 with width 600 draws it at 150.
    canvas.drawBitmap(scaledBitmap,(width/2)*(positionOffset + currentPosition),0,bitmapPaint);
  }

  /**
   * Bitmap缩放方法
   * @param origin 原始图片
   * @param newWidth 新的宽度
   * @param newHeight 新的高度
   * @return 缩放后的图片
   */
  public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
    // Every call scales to the requested size; the source bitmap is kept for later sizes.
    return Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
  }

  @Override
  public boolean performClick() {
    // Toggles between exactly two tabs and needs setViewPager to have been called first. The
    // pager's callbacks then update the drawn position.
    currentPosition = currentPosition == 0 ? 1 : 0;
    viewPager.setCurrentItem(currentPosition);
    return super.performClick();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning true for every event keeps the gesture coming to this view; only ACTION_UP
    // triggers the toggle.
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        performClick();
        break;
    }
    return true;
  }

  /**
   * 利用getTextWidths()方法获了文字的宽度，包括小数点后的所有数字
   *
   * @param paint Paint
   * @param text  要测量的文字
   * @return 文字的宽度数值
   */
  public static int measureTextWidth(Paint paint, String text) {
    // Returns 0 for null or empty text.
    if ((null != text) && (text.length() > 0)) {
      int len = text.length();
      float widths[] = new float[len];
      paint.getTextWidths(text, widths);
      int textWidth = 0;
      for (int j = 0; j < len; j++) {
        // Rounding each glyph up makes the sum at least the exact width; for example, two glyphs
        // of 14.2 give 30 rather than 28.4.
        textWidth += (int) (Math.ceil(widths[j]));
      }
      return textWidth;
    } else {
      return 0;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Called repeatedly during a drag or settle. position is the left page, so going from page 1
    // back to 0 reports position 0 with the offset falling from 1.
    this.currentPosition = position;
    this.positionOffset = positionOffset;
    invalidate();
  }

  @Override
  public void onPageSelected(int position) {
    // Each page selection counts as a tap for the rapid-tap counter.
    handleRapidTap();
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  private void handleRapidTap(){
    long currentTimeMillis = SystemClock.elapsedRealtime()    ;
    // Only selections less than 250 ms apart add to the count. Slower ones just update the time
    // without clearing the count, so quick selections add up over the whole life of the view.
    if(currentTimeMillis - lastTapTime < 250)
      rapidTapCount ++ ;
    lastTapTime = currentTimeMillis;
    // The sixteenth quick selection brings the count above 15, shows the toast and resets the
    // count to zero.
    if(rapidTapCount> 15){
      ToastUtil2.showToastForDuration("星题库和你一起进步哦~" , Toast.LENGTH_SHORT);
      rapidTapCount = 0;
    }
  }
}
