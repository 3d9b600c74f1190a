/*
 * Loads the subject's secret exam set for the logged-in user from the mobile API, then on an io
 * thread converts it and gives each chapter its question count and saved EXAM record from local
 * databases. The result is shown on the main thread by replacing the fl_papers container with an
 * AccurateFragment; any error on the way, network or parsing, shows a toast instead. The
 * subscription is handed to getOnDestoryCencelHelper(), tying it to this activity.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.Gson;
import com.tellenix.bean.AccurateTopic;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.shell_basic.ShellModule;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.AccurateFragment;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 精准押题: the chapters of the subject's secret pre-exam set in {@link AccurateFragment}, each with
 * its question count and the user's exam record. Opened by IPageNavigator.start_jinzhunyati.
 */
public class JingZhunYaTiActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, JingZhunYaTiActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_papers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setTitle(R.string.JingZhunYaTiActivity);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The mapping step runs on an io thread and may outlive the screen, so it works with the
        // application context rather than the activity.
        final Context context = getApplicationContext();
        final IAppInfoBridge appInfoBridge = AppComponent.obtain(this).getAppInfoBridge();
        final String username = appInfoBridge.getUserInfo().getUsername();
        // ShellModule is built here just to call its provider method; the service comes from
        // AppComponent's Retrofit builder.
        getOnDestoryCencelHelper().addSubscription(new ShellModule()
                .provideMobileApiService(AppComponent.obtain(this).getRetrofitBuilder())
                .getAccurateTopic(appInfoBridge.getProductInfo().getProductType(), username)
                .map(new Func1<Object, AccurateTopic>() {
                    @Override
                    public AccurateTopic call(Object served) {
                        // The served set, read as the list's own bean, with counts and records.
                        Gson gson = new Gson();
                        // Gson matches fields by JSON name, so a field present in only one of the
                        // two AccurateTopic classes is dropped or left at its default.
                        AccurateTopic topic = gson.fromJson(gson.toJson(served), AccurateTopic.class);
                        for (AccurateTopic.Unit unit : topic.getCharpters()) {
                            for (AccurateTopic.Unit.Chapter chapter : unit.getList()) {
                                // parseInt throws on a non-numeric chapter id, which ends the
                                // stream in onError with the no-set toast; the counter needs the
                                // int, while the record store takes the string.
                                int id = Integer.parseInt(chapter.getCharpterId());
                                chapter.setTotal(ChapterTopicCounter.countChapterTopics(context, id));
                                chapter.setDoTopicInfo(DatabaseHelper.getInstance(context).getChapterRecordStore()
                                        .load(username, DoTopicInfoSerializeType.EXAM, chapter.getCharpterId()));
                            }
                        }
                        return topic;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccurateTopic>() {
                    @Override
                    public void onNext(AccurateTopic topic) {
                        // commitAllowingStateLoss lets the replace go through even when the result
                        // arrives after the activity's state was saved.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fl_papers, AccurateFragment.newInstance(topic)).commitAllowingStateLoss();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil2.show("暂无押题密卷");
                    }
                }));
    }
}
