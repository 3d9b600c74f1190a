/*
 * Turns question text with bracketed image names such as "[1.gif]" into TextView content: text
 * pieces are appended as they are, and each tag becomes an image span that loads in the
 * background, with an optional "查看图片" link after them. appendTopicText extracts the tags, maps
 * each to a local file URI or web URL through resolveImageUrl, splits the text at the tags and
 * appends the pieces in order. Each span's UrlImageGetter shows a placeholder at once, loads the
 * bitmap through Picasso on one shared background thread, then puts the bitmap in and re-sets the
 * view's text. Clicks and load results go to the registered listeners, and ImageLinkMovementMethod
 * turns touches on spans into clicks.
 */
package com.tellenix.business.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.LogUtil;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.Validate;

/**
 * 用于解析题目文本和图片
 * <p>
 */

@SuppressWarnings("deprecation")
public class TopicTextParser {
    private final static String TAG = "TopicTextParser";
    /**
     * 题目文本中图片标记被替换成的占位符
     */
    final static String IMAGE_PLACEHOLDER = "#2147483647#";
    /**
     * 考试题目图片链接解析正则
     */
    private static final String IMAGE_TAG_REGEX = "\\[{1}(\\S)*?\\.(gif|jpg|jpeg|png|bmp)\\]{1}";
    /**
     * 考试题目图片加载线程池，最多只有一个线程来负责加载所有图片
     */
    private static final Executor IMAGE_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * 考试题目图片链接解析正则模式
     */
    private static final Pattern IMAGE_PATTERN = Pattern.compile(IMAGE_TAG_REGEX, Pattern.CASE_INSENSITIVE);
    /**
     * 题目所包含的图片链接列表
     */
    private final List<String> imageUrls = new ArrayList<String>();
    private final Context context;
    /**
     * Only used to re-enable the view after a "查看图片" click; release clears its pending tasks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by release and read in load callbacks; once it is set, load results stop reaching
     * loadListener.
     */
    private volatile boolean released;
    private ImageClickListener clickListener;
    private ImageLoadListener loadListener;

    public TopicTextParser(Context context) {
        this.context = context;
    }

    /**
     * 替换题目文字描述里的图片链接为图片
     *
     * @param textView       当前Textview对象
     * @param topicText      题目文字描述
     * @param supportImgView 是否支持查看图片
     */
    public void setTopicText(TextView textView, String topicText, boolean supportImgView) {
        // 清空原先的题目内容
        textView.setText(null);
        // 追加TopicText
        appendTopicText(textView, topicText, supportImgView);
    }

    /**
     * 追加TopicText,将题目文字中的[1.gif]标记替换为Span对象
     */
    public void appendTopicText(final TextView textView, String topicText, final boolean supportImgView) {
        // 题目文本的所有图片链接地址
        List<String> imageTags = extractImageTags(topicText);
        // 题目文本的所有图片链接地址(真实URL)
        final List<String> imageUrls = resolveImageUrls(imageTags);

        // 如果是纯文本,直接显示题目
        if (imageUrls.isEmpty()) {
            // With no image tags the text is appended unchanged and no movement method is set.
            textView.append(topicText);
        } else {
            // 将图片的链接添加到当前对象中的集合中
            this.imageUrls.addAll(imageUrls);
            // 分别获取题目文本和图片占位符，如原文为“AB[1.jpg]CD[2.jpg]EF”,则该List中的内容为"AB",占位符,"CD",占位符,"EF"
            List<String> tmpList = splitTextAndImages(topicText);

            // Placeholders and URLs come from the same pattern in the same order, so the n-th
            // placeholder takes entry n of this call's local imageUrls. The field of the same name
            // also holds URLs from earlier calls and is not cleared by setTopicText.
            int imageIndex = 0;
            //遍历每一段
            for (String tmp : tmpList) {
                //匹配到图片占位符
                if (TextUtils.equals(tmp, IMAGE_PLACEHOLDER)) {
                    // 使用<img/>标签，配合ImageGetter，返回Drawable图片显示题目文字描述中嵌套的图片
                    final SpannableString spanText = createImageSpan(textView, supportImgView, imageIndex, imageUrls);
                    textView.append(spanText);
                    imageIndex++;
                } else {
                    //没匹配到图片占位符将文字直接显示
                    textView.append(tmp);
                }
            }

            // 如果图片链接列表不为空，则在题目底部加一条“查看图片”链接，点击查看题目相关的所有图片
            if (!imageUrls.isEmpty() && supportImgView) {
                textView.append("    ");
                textView.append(createViewImagesSpan(textView, imageUrls));
                // Without this movement method the ClickableSpans would not react to touches.
                textView.setMovementMethod(ImageLinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * 根据原始图片链接，将其转换成用于加载图片的链接地址，处理了本地图片流程
     *
     * @param context 当前上下文
     * @param url     原始图片链接地址
     * @return 用于图片加载的链接地址
     */
    private static String resolveImageUrl(Context context, String url) {
        // A value that StringUtils.isUrl accepts is returned unchanged. Any other name becomes the
        // file: URI of the product's local copy when that file exists, else the web page URL that
        // ApiUrls builds from the product type and the name.
        AppProduct product = AppProductManager.getInstance(context).getCurrentProduct();
        String productType = product.getProductType();

        /**
         * 进行本地图片查找，如果本地图片存在，则启用本地图片路径，便于离线展示，否则启用在线图片url
         */
        File image = product.getFileIndex(context).getFile(url);
        // 已是完整链接时直接使用
        if (!StringUtils.isUrl(url)) {
            if (image.exists()) {
                url = image.toURI().toString();
            } else {
                url = ApiUrls.getWebqPageUrl(productType, url);
            }
        }
        return url;
    }

    @NonNull
    private SpannableString createImageSpan(final TextView textView, final boolean supportImgView
            , final int index, final List<String> imageUrls) {
        final String realUrl = imageUrls.get(index);
        final String template = "<img src='$url' />";

        // Html.fromHtml asks the getter for the drawable of the img src and wraps it in an image
        // span; the getter starts the download and returns a placeholder that is filled in later.
        final String html = template.replace("$url", realUrl);
        Spanned spanned = Html.fromHtml(html, new UrlImageGetter(textView) {
            @Override
            protected void onLoadResult(boolean successOrFail) {
                // After release the result is dropped here, although the drawable and the view are
                // still updated.
                if (!released) {
                    if (null != loadListener) {
                        loadListener.onImageLoaded(index, realUrl, successOrFail);
                    }
                }
            }
        }, null);
        final SpannableString spanText = new SpannableString(spanned);

        if (supportImgView) {
            // 获取当前url在整个题目图片链接中的位置,这样点击查看大图
            spanText.setSpan(new ImageClickSpan(realUrl) {
                @Override
                public void onClick(View widget) {
                    if (null != clickListener) {
                        clickListener.onImageClick(widget, index, imageUrls);
                    }
                }
            }, 0, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanText;
    }

    @NonNull
    private SpannableString createViewImagesSpan(final TextView textView, final List<String> imageUrls) {
        final String viewUrl = "查看图片";
        final SpannableString viewText = new SpannableString(viewUrl);
        final ClickableSpan spanViewImages = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                // The link always opens the viewer at the first image.
                if (null != clickListener) {
                    clickListener.onImageClick(widget, 0, imageUrls);
                }
                // The clicked view is disabled and re-enabled 50 ms later through mainHandler.
                widget.setEnabled(false);

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        widget.setEnabled(true);
                    }
                }, 50);
            }
        };
        // Underline, blue colour and the click span all cover the whole label.
        viewText.setSpan(new UnderlineSpan(), 0, viewText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewText.setSpan(new ForegroundColorSpan(textView.getResources().getColor(R.color.blue)), 0, viewText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewText.setSpan(spanViewImages, 0, viewText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return viewText;
    }

    public List<String> getImageUrls() {
        // Returns the live list, not a copy.
        return imageUrls;
    }

    public void release() {
        // Only listener callbacks and mainHandler tasks stop; image loads already queued still run
        // and update their views.
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 根据图片标记的位置,将题目文本分割成图文穿插的列表
     * ["tmp1",IMAGE_PLACEHOLDER,"tmp2"]
     *
     * @param topicText
     * @return
     */
    public static List<String> splitTextAndImages(String topicText) {
        // Every tag matched by IMAGE_PATTERN (a bracketed name without whitespace ending in .gif,
        // .jpg, .jpeg, .png or .bmp, in any letter case) is first replaced by IMAGE_PLACEHOLDER,
        // then the text is cut at each placeholder. Empty pieces before a placeholder are skipped
        // and a trailing piece is dropped when blank, so "AB[1.jpg][2.jpg] " gives "AB",
        // placeholder, placeholder. Null or empty text gives an empty list.
        List<String> tmpList;
        if (!org.apache.commons.lang3.StringUtils.isEmpty(topicText)) {
            tmpList = new ArrayList<>();
            String tmpText = IMAGE_PATTERN.matcher(topicText).replaceAll(IMAGE_PLACEHOLDER);
            int position;
            while ((position = tmpText.indexOf(IMAGE_PLACEHOLDER)) >= 0) {
                if (position != 0) {
                    //在position之前的内容
                    tmpList.add(tmpText.substring(0, position));
                }
                //分隔符
                tmpList.add(IMAGE_PLACEHOLDER);
                //截取出占位符之后的内容
                tmpText = tmpText.substring(position + IMAGE_PLACEHOLDER.length());
            }
            if (org.apache.commons.lang3.StringUtils.isNotBlank(tmpText)) {
                tmpList.add(tmpText);
            }
        } else {
            return new ArrayList<>();
        }
        return tmpList;
    }

    /**
     * 获取题目的所有图片标记
     *
     * @param topicText 题目文字描述
     * @return 去掉方括号后的图片名列表
     */
    @NonNull
    public static List<String> extractImageTags(String topicText) {
        // Tags come out in text order with every bracket removed and trimmed. Only the upper-case
        // .GIF, .PNG and .JPG endings are lowered, so "[Pic.PNG]" gives "Pic.png" while
        // "[Pic.JPEG]" or "[Pic.Jpg]" keep their case. Null or empty text gives an empty list.
        final List<String> imageTags = new ArrayList<String>();
        if (!org.apache.commons.lang3.StringUtils.isEmpty(topicText)) {
            // 对题目描述中的链接地址进行匹配
            final Matcher matcher = IMAGE_PATTERN.matcher(topicText);
            while (matcher.find()) {
                // 去除首尾的"[" 和 "]"，只保留图片名字
                imageTags.add(matcher.group().replace("[", "").replace("]", "").replace(".GIF", ".gif").replace(".PNG", ".png").replace(".JPG", ".jpg").trim());
            }
        }
        return imageTags;
    }

    private List<String> resolveImageUrls(List<String> imageTags) {
        // One URL per tag, in the same order, so indexes match the placeholders.
        final List<String> realUrls = new ArrayList<>();
        for (String tag : imageTags) {
            realUrls.add(resolveImageUrl(context, tag));
        }
        return realUrls;
    }

    public void setClickListener(ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLoadListener(ImageLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 图片点击回调
     */
    public interface ImageClickListener {
        /**
         * 图片内容被点击时回调
         *
         * @param widget    被点击的View对象
         * @param imgIndex  被点击的图片在当前题目所有图片链接列表中的索引，也就是查看所有图片时应该显示的初始索引
         * @param imageUrls 题目包含的所有图片链接列表
         */
        void onImageClick(View widget, int imgIndex, List<String> imageUrls);
    }

    public interface ImageLoadListener {
        /**
         * 图片加载结束时回调
         *
         * @param index
         * @param url
         * @param successOrFail 是否成功
         */
        void onImageLoaded(int index, String url, boolean successOrFail);
    }

    /**
     * Rescales images relative to a 1.5 density: on a 3.0 screen a 200x100 source becomes 400x200.
     * If the result is wider than the screen width minus 30 dp, it is fitted to that width with
     * the aspect ratio kept: with a 1080 px width at density 3 the limit is 990, so a 600x300
     * source (1200x600 after scaling) becomes 990x495. At density 1.5 the source is returned
     * unchanged, without the width limit.
     */
    static final class ImageScaleTransformation implements Transformation {
        public static final float BASE_DENSITY = 1.5f;
        private final String key;
        private final DisplayMetrics metrics;

        public ImageScaleTransformation(DisplayMetrics metrics, String url) {
            key = url;
            this.metrics = metrics;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            float density = metrics.density;
            if (density != BASE_DENSITY) {
                int width = (int) (source.getWidth() / BASE_DENSITY * density);
                int height = (int) (source.getHeight() / BASE_DENSITY * density);

                int maxWidth = (int) ((metrics.widthPixels - 10 * 3 * metrics.density));
                if (width > maxWidth) {
                    height = source.getHeight() * maxWidth / source.getWidth();
                    width = maxWidth;
                }
                // With filtering off, scaling picks the nearest pixels.
                Bitmap resizeBitmap = Bitmap.createScaledBitmap(source, width, height, false);
                // Picasso requires a transformation that returns a new bitmap to recycle the
                // source; when createScaledBitmap hands back the source itself, it must be kept.
                if (resizeBitmap != source) {
                    source.recycle();
                }
                return resizeBitmap;
            }
            return source;
        }

        /**
         * Picasso adds this key to the cache key of the request.
         */
        @Override
        public String key() {
            return key;
        }
    }

    /**
     * Starts out holding the placeholder resource with bounds sized to it; setBitmap swaps in the
     * loaded or error image and resizes the bounds, so a refreshed TextView lays out the span at
     * the new size. draw paints the held bitmap at the origin.
     */
    static final class ImagePlaceholderDrawable extends BitmapDrawable {
        private Bitmap bitmap = null;

        public ImagePlaceholderDrawable(Context context) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder_in_topic_img);
            setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (null != bitmap) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }

        public void setBitmap(Bitmap src) {
            this.bitmap = src;
            setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    static class ImageLoadTask extends AsyncTask {
        @SuppressLint("StaticFieldLeak")
        private final Context context;

        public ImageLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the String[] passed to executeOnExecutor; only its first entry is loaded.
            return loadBitmap((String[]) params);
        }

        protected Bitmap loadBitmap(String... params) {
            Bitmap loadedBitmapImg = null;
            try {
                String url = params[0];
                ImageScaleTransformation transformation = new ImageScaleTransformation(context.getResources().getDisplayMetrics(), url);
                // get loads synchronously on this background thread; an IOException is logged and
                // null is returned, which leads to the error image.
                loadedBitmapImg = Picasso.with(context).load(url)
                        .transform(
                                transformation
                        )
                        .get();
            } catch (IOException exception) {
                LogUtil.logError(TAG, exception);
            }
            return loadedBitmapImg;
        }
    }

    /**
     * A new getter is made for each image span, so currentUrl and the placeholder belong to one
     * image. The view is held weakly, so the getter itself does not keep it alive, and the
     * placeholder returned to Html is changed in place once the load ends.
     */
    static class UrlImageGetter implements Html.ImageGetter {
        private static final String LOG_TAG = "TopicURLImageParser";
        private final Context appContext;
        private final WeakReference<TextView> viewRef;
        private String currentUrl;
        private final ImagePlaceholderDrawable placeholderDrawable;

        public UrlImageGetter(TextView view) {
            Validate.notNull(view);
            appContext = view.getContext().getApplicationContext();
            placeholderDrawable = new ImagePlaceholderDrawable(view.getContext());
            this.viewRef = new WeakReference<>(view);
        }

        private void refreshTextView() {
            final TextView textView = viewRef.get();
            if (null != textView) {
                // Setting the same text again makes the TextView lay it out again, so the
                // drawable's new bounds and bitmap show.
                textView.setText(textView.getText());
                LogUtil.log(LOG_TAG, "refreshTextView:" + System.currentTimeMillis());
            }
        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public Drawable getDrawable(String url) {
            // Html.fromHtml calls this on the calling thread; the placeholder is returned at once
            // while the task loads on IMAGE_EXECUTOR, one image at a time across all parsers, and
            // onPostExecute runs on the main thread.
            currentUrl = url;

            new ImageLoadTask(appContext) {
                @Override
                protected void onPostExecute(Object o) {
                    onBitmapLoaded((Bitmap) o);
                }

                protected void onBitmapLoaded(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // A null bitmap means the load failed: the error image is shown and
                    // onLoadResult gets false.
                    if (null != bitmap) {
                        onImageLoaded(bitmap);
                    } else {
                        onImageError();
                    }
                    onLoadResult(null != bitmap);
                }
            }.executeOnExecutor(IMAGE_EXECUTOR, new String[]{url});
            LogUtil.log(LOG_TAG, "getDrawable:" + url);
            return placeholderDrawable;
        }

        private void onImageLoaded(Bitmap bitmap) {
            LogUtil.log(LOG_TAG, "url:" + currentUrl + " onSuccess:" + System.currentTimeMillis());
            placeholderDrawable.setBitmap(bitmap);

            refreshTextView();
        }

        /**
         * Empty hook; createImageSpan overrides it to forward results to loadListener.
         */
        protected void onLoadResult(boolean successOrFail) {

        }

        private void onImageError() {
            LogUtil.log(LOG_TAG, "url:" + currentUrl + " onError:" + System.currentTimeMillis());

            Bitmap errorBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.error_in_topic_img);
            placeholderDrawable.setBitmap(errorBitmap);

            refreshTextView();
        }
    }

    /**
     * Handles clicks on ClickableSpans itself. A DOWN on a span selects the span's text and stamps
     * the time; an UP on a span clicks the first span there only within 500 ms of the last DOWN,
     * so a DOWN at t followed by an UP at t+600 ms does nothing. The shared instance keeps one
     * lastClickTime for every TextView using it.
     */
    public static class ImageLinkMovementMethod extends LinkMovementMethod {
        private static final long CLICK_INTERVAL_MS = 500;
        private static ImageLinkMovementMethod instance;
        private long lastClickTime;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean cancel = false;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turns view coordinates into layout coordinates by removing padding and adding
                // scroll, so the offset lookup matches the text under the finger.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // 按下后在间隔内抬起才视为点击
                        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
                            link[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));

                        lastClickTime = System.currentTimeMillis();
                    }
                    cancel = true;
                }else{
                    Selection.removeSelection(buffer);
                }
            }

            // MOVE, CANCEL and other actions, and a DOWN or UP away from every span, fall through
            // to LinkMovementMethod.
            return cancel || super.onTouchEvent(widget, buffer, event);
        }

        public static ImageLinkMovementMethod getInstance() {
            if (null == instance) {
                instance = new ImageLinkMovementMethod();
            }
            return instance;
        }
    }

    /**
     * 考试题目的图片点击效果
     */
    abstract static class ImageClickSpan extends ClickableSpan {
        /**
         * Keeps the image URL for callers of getUrl; subclasses supply onClick.
         */
        private final String url;
        public ImageClickSpan(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
