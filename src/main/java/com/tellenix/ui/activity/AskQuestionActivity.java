/*
 * Lets a user write a question in a local HTML editor shown in a WebView, attach images and, for a
 * new question, pick a class and chapter before sending it. Native buttons call JavaScript
 * functions in the page, and the page answers through the bridge registered as "Android". Those
 * answers arrive off the UI thread and are posted back to it. The bridge also holds the chosen
 * class and chapter ids, which the chapter dialog writes and the missing-class check and
 * submission read. Submission compresses and uploads each image, turns the returned paths into img
 * tags, and sends one of two requests depending on whether a question id was passed in.
 */
package com.tellenix.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.oblelio.views.LoadingDialog;
import com.tellenix.bean.CodeBean;
import com.tellenix.bean.ImageResponse;
import com.tellenix.contract.util.DeviceUtil;
import com.tellenix.func.answerboard.AnswerBoardChapterSelectDialog;
import com.tellenix.func.image.ImageBrowserActivity;
import com.tellenix.func.image.ImageSelectionDialogFragment;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.NetRequestManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ApkFileUtils;
import com.tellenix.util.StatusBarUtil;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 提问界面
 */
public class AskQuestionActivity extends BaseActivity implements ImageSelectionDialogFragment.OnPhotoSelectedCallback {
  /**
   * Limits the submitted HTML length and turns the counter red; the "/500" text in getTextCount is
   * hard-coded, so changing this value means changing that text too.
   */
  private static final int MAX_LENGTH = 500;
  private static final String EDITOR_URL = "file:///android_asset/editor.html";
  /**
   * Intent extra key; when it is absent the value is -1, which means a new question and shows the
   * class picker.
   */
  public static final String QUESTION_ID = "question_id";
  public static final int REQUEST_CODE_SELECT = 19;
  /**
   * Posted on the default EventBus after a successful submit.
   */
  public static final String POST_QUESTION_SUCCESS = "post_question_success";

  @BindView(R.id.tv_submit)
  TextView mTvSubmit;
  /** 数量变化 */
  @BindView(R.id.mTextCount)
  TextView mTextCount;
  @BindView(R.id.tv_cancel)
  TextView mTvCancel;
  @BindView(R.id.mWebView)
  WebView mWebView;
  @BindView(R.id.mRvImages)
  RecyclerView mRvImages;
  @BindView(R.id.mFrameSelectedClass)
  FrameLayout mFrameSelectedClass;
  @BindView(R.id.tv_select_class)
  TextView mTvSelectedClass;


  /**
   * Exposed to page scripts and also stores the class and chapter chosen in the dialog.
   */
  private final JsBridge jsBridge = new JsBridge();

  /** 不等于-1时隐藏课程选择 */
  private int questionId = -1;
  /**
   * The first adapter item is the "file0" placeholder added in initWebView, so click positions
   * include that item.
   */
  private final PicSelectedAdapter imageAdapter = new PicSelectedAdapter(new ImageGridListener() {
    @Override
    public void onDeleteClick(int position) {
      imageAdapter.remove(position);
    }

    @Override
    public void onImageClick(int position) {
      ArrayList<Uri> uris = new ArrayList<>(imageAdapter.getSelectedUris());
      // Position is shifted by one against getSelectedUris: tapping position 1 opens uris.get(0).
      Uri uri = uris.get(position - 1);
      ImageBrowserActivity.start(AskQuestionActivity.this, uri, uris);
    }

    @Override
    public void onAddClick() {
      // Asks for images at 800 by 800; the chosen file comes back through onSelected.
      ImageSelectionDialogFragment.newInstance(800, 800)
          .show(getSupportFragmentManager(), "image_selection");
    }

  });

  public static class RequestException extends RuntimeException {

    public RequestException(Throwable cause) {
      super(cause);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    StatusBarUtil.setColor(this, Color.BLACK);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ask_question);
    ButterKnife.bind(this);
    // Read before initWebView, which uses it to decide whether the class picker is visible.
    questionId = getIntent().getIntExtra(QUESTION_ID, -1);
    initWebView();
  }

  @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
  private void initWebView() {
    // The editor page and every bridge callback depend on JavaScript.
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.loadUrl(EDITOR_URL);
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs only after the page has loaded, when its script functions are defined.
        mWebView.loadUrl("javascript:getContentLength()");
      }
    });
    // Only methods marked @JavascriptInterface are callable from the page under the name
    // "Android".
    mWebView.addJavascriptInterface(jsBridge, "Android");
    mRvImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    imageAdapter.bindToRecyclerView(mRvImages);
    // Placeholder first item; picked images are appended after it in onSelected.
    imageAdapter.addData(Uri.parse("file0"));

    if (questionId != -1) {
      mFrameSelectedClass.setVisibility(View.GONE);
    } else {
      mFrameSelectedClass.setVisibility(View.VISIBLE);
    }
  }

  private class JsBridge {

    /**
     * 请求js回调#getContentText()
     */
    private void requestContentText() {
      // Asynchronous: the page's reply arrives in onReceiveContentText, which decides whether to
      // close.
      mWebView.loadUrl("javascript:getContentText()");
    }

    /**
     * 请求js回调#submitContent()
     */
    private void requestSubmit() {
      // Asynchronous: the page's reply arrives in onReceiveContent, which validates and submits.
      mWebView.loadUrl("javascript:submitContent()");
    }

    /**
     * 接收提交内容
     *
     * @param content 提交的内容
     */
    @JavascriptInterface
    public void onReceiveContent(final String content, final String text) {
      // Bridge methods run on a WebView background thread, so view and dialog work is posted to
      // the UI thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          checkAndSubmit(content, text);
        }
      });
    }

    /**
     * 接收页面内所有文字
     *
     * @param textContent 页内所有文字
     */
    @JavascriptInterface
    public void onReceiveContentText(final String textContent) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Any text in the editor asks for confirmation; an empty editor closes at once.
          if (!TextUtils.isEmpty(textContent)) {
            new AlertDialog.Builder(AskQuestionActivity.this)
                .setMessage("正在编辑问题，确认退出么?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    finish();
                  }
                }).setNegativeButton(android.R.string.cancel, null).show();
          } else {
            finish();
          }
        }
      });
    }

    /**
     * 获取字符数量
     *
     * @param count 字符数量
     */
    @JavascriptInterface
    public void getTextCount(final int count) {
      runOnUiThread(new Runnable() {
        @SuppressLint({"StringFormatMatches", "SetTextI18n"})
        @Override
        public void run() {
          // Above 500 the number is drawn red at size 14, for example 523 shows a red "523"
          // followed by "/500".
          if (count > MAX_LENGTH) {
            mTextCount.setText(StringUtils.createSpan(String.valueOf(count), 14, getResources().getColor(R.color.textColorRed)).append("/500"));
          } else {
            mTextCount.setText(count + "/500");
          }
        }
      });
    }

    private String classId;
    private String chapterId;

    public String getClassId() {
      return classId;
    }

    public void setClassId(String classId) {
      this.classId = classId;
    }

    private String getChapterId() {
      return chapterId;
    }

    void setChapterId(String chapterId) {
      this.chapterId = chapterId;
    }
  }

  /**
   * Pass -1 as questionId for a new question; the caller receives RESULT_OK on success.
   */
  public static void start(Activity activity, int requestCode, int questionId) {
    Intent intent = new Intent(activity, AskQuestionActivity.class);
    intent.putExtra(QUESTION_ID, questionId);
    activity.startActivityForResult(intent, requestCode);
  }

  @OnClick({R.id.tv_cancel, R.id.tv_submit, R.id.tv_select_class})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_cancel:
        // Closing is decided later in onReceiveContentText once the page reports its text.
        jsBridge.requestContentText();
        break;
      case R.id.tv_select_class:
        showChapterDialog();
        break;
      case R.id.tv_submit:
        // Checked before contacting the page, so a submission without class and chapter never
        // starts.
        if (isClassMissing()) {
          Toast.makeText(AskQuestionActivity.this, "别忘记选择课程的列表哦~", Toast.LENGTH_SHORT).show();
          return;
        }
        jsBridge.requestSubmit();
        break;
    }
  }

  private boolean isClassMissing() {
    // Class and chapter are required only for a new question; with a question id this is always
    // false.
    return questionId == -1 && (TextUtils.isEmpty(jsBridge.getChapterId()) || TextUtils.isEmpty(jsBridge.getClassId()));

  }

  private void showChapterDialog() {

    // Passes the current chapter id, null until one has been chosen.
    AnswerBoardChapterSelectDialog.showDialog(this, jsBridge.getChapterId(), new AnswerBoardChapterSelectDialog.ChapterSelectListener() {
      @SuppressLint("SetTextI18n")
      @Override
      public void onChapterSelected(@NonNull String chapterId,
                                    @NonNull String key,
                                    @NonNull String questionClassId,
                                    @NonNull String questionClassName) {
        jsBridge.setClassId(questionClassId);
        jsBridge.setChapterId(chapterId);
        // Label text, then a tab, then the class name in black at size 14.
        SpannableStringBuilder ssb = new SpannableStringBuilder("请选择提问的章节\t");
        ssb.append(StringUtils.createSpan(questionClassName, 14, getResources().getColor(R.color.textColorBlack)));
        mTvSelectedClass.setText(ssb);
      }

      @Override
      public void onUnselected() {
      }
    });
  }

  /**
   * Checks run on the HTML string, not the plain text, so tags count toward the 5 and 500 limits:
   * "<p>ab</p>" has length 9 and passes. The empty check must come first because
   * TextUtils.isDigitsOnly returns true for an empty string.
   */
  private void checkAndSubmit(String html, String text) {
    if (TextUtils.isEmpty(html)) {
      ToastUtil2.show("请输入内容", true);
    } else if (TextUtils.isDigitsOnly(html)) {
      Toast.makeText(mActivity, "不允许仅发纯数字问题", Toast.LENGTH_SHORT).show();
    } else if (html.length() < 5) {
      Toast.makeText(mActivity, "请尽量详细描述您的问题", Toast.LENGTH_SHORT).show();
    } else if (html.length() > MAX_LENGTH) {
      Toast.makeText(mActivity, "字数过多", Toast.LENGTH_SHORT).show();
    } else {
      submitQuestion(html, text);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first back event goes through the same confirm path as cancel; repeats return false
    // without calling super.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      jsBridge.requestContentText();
      return true;
    }
    return false;
  }

  @Override
  public void onSelected(@NonNull ImageSelectionDialogFragment.SelectedImage selectedImage) {
    // Builds a file Uri; the compression step later reads it back with getPath().
    Uri uri = Uri.fromFile(selectedImage.getFile());
    imageAdapter.addData(uri);
  }

  private void submitQuestion(final String content, String contentText) {
    final LoadingDialog mDialog = new LoadingDialog(this, "问题提交中...");
    // Holds compressed copies of the images and is deleted when the chain terminates.
    final File tempDir = new File(DeviceUtil.getCacheDir(this), "tempPic");
    if (!tempDir.exists()) tempDir.mkdirs();


    // Each selected Uri is compressed, uploaded, parsed and turned into an img tag; toList then
    // gathers the tags into one list.
    Observable.from(imageAdapter.getSelectedUris())
        .flatMap(new Func1<Uri, Observable<File>>() {
          @Override
          public Observable<File> call(Uri o) {
            try {
              // Luban writes the compressed copy into tempDir and the first output file is used.
              final File file = top.zibin.luban.Luban.with(getApplicationContext())
                  .setTargetDir(tempDir.getAbsolutePath())
                  .load(new File(o.getPath()))
                  .get()
                  .get(0);
              return Observable.just(file);
            } catch (IOException e) {
              e.printStackTrace();
              // An error from any image ends the whole chain in onError, so nothing is submitted.
              return Observable.error(e);
            }
          }
        })
        .flatMap(new Func1<File, Observable<String>>() {
          @Override
          public Observable<String> call(File file) {

            try {
              String value = NetRequestManager.uploadFile(file, ApiUrls.getAppImageUrl());
              return Observable.just(value);
            } catch (IOException e) {
              e.printStackTrace();
              return Observable.error(e);
            }
          }
        })
        .flatMap(new Func1<String, Observable<ImageResponse>>() {
          @Override
          public Observable<ImageResponse> call(String s) {
            // Parses the upload response body into an ImageResponse whose path becomes the image
            // source.
            return Observable.just(new Gson().fromJson(s, ImageResponse.class));
          }
        })
        .map(new Func1<ImageResponse, String>() {
          @Override
          public String call(ImageResponse imageResponse) {
            return imgTag(imageResponse.getPath());
          }
        })
        .toList()
        .flatMap(new Func1<List<String>, Observable<CodeBean>>() {
          @Override
          public Observable<CodeBean> call(List<String> strings) {
            Observable<CodeBean> codeBeanObservable;
            // With no images toList emits an empty list, so joinString is "" and the body is just
            // the paragraph.
            String joinString = org.apache.commons.lang3.StringUtils.join(strings, "");
            // With a question id, queryCodeBean is sent with that id and the login name; otherwise
            // a new record is sent with the chosen class and chapter.
            if (questionId != -1) {
              Log.d(TAG, "call: " + pTag(content) + org.apache.commons.lang3.StringUtils.defaultString(joinString));
              codeBeanObservable = NetRequestManager
                  .queryCodeBean(pTag(content) + org.apache.commons.lang3.StringUtils.defaultString(joinString),
                      questionId,
                      UserInfoManager.getDefaultInstance().getLoginName(),
                      content);
            } else {
              codeBeanObservable = NetRequestManager
                  .submitAnswerRecord(ApiUrls.getProductType(),
                      UserInfoManager.getDefaultInstance().getUsername2(),
                      null,
                      pTag(content) + joinString,
                      content,
                      jsBridge.getClassId(),
                      jsBridge.getChapterId());
            }
            return codeBeanObservable;
          }
        })
        .map(new Func1<CodeBean, Boolean>() {
          @Override
          public Boolean call(CodeBean codeBean) {
            // Success is only a response code exactly equal to "200"; any other code shows the
            // failure toast.
            return TextUtils.equals(codeBean.getCode(), "200");
          }
        })
        .subscribeOn(Schedulers.io())
        .doOnTerminate(new Action0() {
          @Override
          public void call() {
            // Placed before observeOn, so the temp folder is deleted on the io thread after
            // success or error.
            ApkFileUtils.deleteFile(tempDir, true);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(new Action0() {
          @Override
          public void call() {
            // Runs on the subscribing thread, which here is the UI thread.
            mDialog.show();
          }
        })
        .doOnTerminate(new Action0() {
          @Override
          public void call() {
            // Placed after observeOn, so the dialog is dismissed on the main thread.
            mDialog.dismiss();
          }
        })
        .toSingle()
        .subscribe(new SingleSubscriber<Boolean>() {
          @Override
          public void onSuccess(Boolean value) {
            if (value) {
              Toast.makeText(AskQuestionActivity.this, "提交成功~", Toast.LENGTH_SHORT).show();
              EventBus.getDefault().post(POST_QUESTION_SUCCESS);
              // Lets the activity that called start() see the success result.
              AskQuestionActivity.this.setResult(RESULT_OK);
              finish();
            } else {
              Toast.makeText(AskQuestionActivity.this, "提交失败~", Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onError(Throwable error) {
            if (error instanceof RequestException) {
              error.printStackTrace();
            } else {
              error.printStackTrace();
            }
            // Shows the error's own message to the user.
            ToastUtil2.show(error.getMessage(), true);
          }
        });
  }

  /**
   * Builds the img tag appended after the question paragraph.
   */
  private String imgTag(String url) {
    return "<img  src=\"" + url + "\" />";
  }

  /**
   * Wraps text in a paragraph without escaping it.
   */
  private String pTag(String tag) {
    return "<p>" + tag + "</p>";
  }
}
