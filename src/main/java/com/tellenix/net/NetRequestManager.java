/*
 * Static request helpers built on the mobile and web services from BaseApiManager. Most methods
 * return RxJava Observable or Single streams with the current user name and product type filled
 * in, so the caller subscribes and, except where a method sets its own threads, picks them. Some
 * streams also change local state after a successful reply, such as clearing wrong topics or
 * saving daily-training answers. submitFeedback subscribes by itself, showing a loading dialog and
 * an error toast. uploadFile sends one file as a blocking multipart POST over HttpURLConnection.
 */
package com.tellenix.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.oblelio.views.LoadingDialog;
import com.tellenix.bean.AnswerBoardCollectionResponse;
import com.tellenix.bean.AnswerBoardPageBean;
import com.tellenix.bean.AnswerFeedBean;
import com.tellenix.bean.Code;
import com.tellenix.bean.CodeBean;
import com.tellenix.bean.ShareContentResponse;
import com.tellenix.bean.SubmitDailyTrainResponse;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.UserLocationBean;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.contract.AppComponent;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.database.store.AnswerStore;
import com.tellenix.database.store.PracticeRecordCounter;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.ui.fragment.AnswerMainBean;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.rx.CancelableSubscriber;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetRequestManager extends BaseApiManager{

    public static final String TAG = "NetRequestManager";

    /**
     * Asks the server to clear every wrong topic, with an empty third argument and "all". It emits
     * true only for a non-null, successful code. The request runs on io, and results arrive on the
     * Android main thread.
     */
    public static Observable<Boolean> refreshWrongTopics() {
        return ServiceFactory.getWebService().clearWrongTopics(getUsername(), getProductType(), "", "all")
                .subscribeOn(Schedulers.io())
                .map(new Func1<Code, Boolean>() {
                    @Override
                    public Boolean call(Code code) {
                        return code != null && code.isSuccess();
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // Local wrong topics and REDO_WRONG chapter records are deleted only after
                        // the server confirms. This runs on the io thread, because doOnNext comes
                        // before observeOn.
                        if (result){
                            //删除本地错题
                            PracticeRecordCounter.clearWrongTopics();
                            DatabaseHelper.getInstance(getContext()).getChapterRecordStore().delete(getUsername(), DoTopicInfoSerializeType.REDO_WRONG, null);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Blocking, so it must not run on the Android main thread. It sends a single part named upload
     * and returns the response body as UTF-8 text. A null file returns null before anything is
     * written.
     */
    public static String uploadFile(File file, String url) throws IOException {

        // A random UUID serves as the boundary, which makes a clash with the file's bytes
        // unlikely.
        final String boundary = UUID.randomUUID().toString();

        HttpURLConnection connection = null;
        InputStream is = null;
        DataOutputStream ds = null;
        InputStream responseStream = null;
        String result = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read timeouts are both 10 seconds.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "utf-8");
            connection.setRequestProperty("connection", "keep-alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // On this early return the finally block still disconnects the connection.
            if (file == null) {
                return result;
            }

            //获取输出流
            ds = new DataOutputStream(connection.getOutputStream());
            StringBuffer sb = new StringBuffer();

            // Part header: the boundary line, a disposition carrying the file's name, the
            // octet-stream type, then the blank line that must come before the raw bytes.
            sb.append("--").append(boundary).append("\r\n").
                    append("Content-Disposition: form-data; name=\"upload\"; filename=\"" + file.getName() + "\"" + "\r\n").
                    append("Content-Type: application/octet-stream; charset=" + "utf-8" + "\r\n").
                    append("\r\n");
            //将抬头写入输出流
            ds.write(sb.toString().getBytes());

            //写入文件内容
            is = new FileInputStream(file);
            // The file is copied in 1 KB chunks, writing only len bytes of each read, so the last
            // partial chunk is not padded.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                ds.write(buffer, 0, len);
            }
            is.close();
            // A CRLF ends the file data, and the closing boundary with two trailing dashes marks
            // the end of the body.
            ds.write("\r\n".getBytes());

            //写入此次请求的结束数据段
            String end_data = ("--" + boundary + "--" + "\r\n");
            ds.write(end_data.getBytes());
            ds.flush();


            // These calls make the connection send the request and read the status line. Their
            // return values are not used.
            connection.getResponseMessage();
            connection.getResponseCode();
            int i;
            // For error statuses HttpURLConnection throws an IOException here, which the catch
            // below rethrows.
            responseStream = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The body is collected byte by byte and decoded as UTF-8 only once it is complete, so
            // multi-byte characters are never split.
            while ((i = responseStream.read()) != -1) {
                bos.write(i);
            }
            result = bos.toString("UTF-8");
            System.out.println(result);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The finally block releases the streams and the connection on every path, including
            // the null-file return and thrown errors.
            if (responseStream != null) {
                responseStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (ds != null) {
                ds.close();
            }
        }
        return result;
    }


    /**
     * chapterIds is passed through as given. The company from the static config is lowercased
     * before it is sent.
     */
    public static Observable<ShareContentResponse> getShareContent(@NonNull String chapterIds){
        return getMobileService()
        .fetchShareContent(chapterIds,getProductType(), AppComponent.getInstance().getAppStaticConfig().getCompany().toLowerCase());
    }

    /**
     * Shows a loading dialog at once, sends the feedback on io and handles the reply on the main
     * thread. The caller gets no result or handle back.
     */
    public static void submitFeedback(Context context, String content) {
        final LoadingDialog dialog = LoadingDialog.show(context);
        getWebService().submitFeedback(getUsername(), getProductType(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        dialog.dismiss();
                    }
                })
                .subscribe(new CancelableSubscriber<Code>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Code code) {
                        // Only failures reach the user as a toast; a successful code shows
                        // nothing.
                        checkResult(code);
                    }


                    @Override
                    public void onError(Throwable e) {
                        // The superclass handler runs first, then the failure toast.
                        super.onError(e);
                        showUploadError();
                    }

                    private void showUploadError() {
                        ToastUtil2.show("上传失败",true);
                    }

                    public void checkResult(Code code) {
                        if (!code.isSuccess()) {
                            showUploadError();
                        }
                    }
                });
    }


    /**
     * observeOn(io) delivers the result on an io thread, not on the main thread.
     */
    public static Observable<AnswerMainBean> getAnswerMain(){
        return  getMobileService()
                .fetchAnswerMain(getProductType(), getUsername())
                .observeOn(Schedulers.io());
    }



    /**
     * 获取考友圈列表
     */
    public static Observable<AnswerBoardPageBean> queryAnswerBoard(String pageNo, String 专业ID,
                                                                   String currentAnswerBoardId, String timeStart, String timeEnd,
                                                                   String answerBoardId, String enabled, String page, Boolean isFollow){

        // The arguments follow the product type in the same order. Nulls pass through for filters
        // a caller leaves unset.
        return  getMobileService()
                .fetchAnswerBoard(getProductType(), pageNo, 专业ID, currentAnswerBoardId,
                        timeStart, timeEnd, answerBoardId, enabled, page, isFollow);

    }

    /**
     * Turns one page for the given board id into a stream of single feed items.
     */
    public static Observable<AnswerFeedBean> getAnswerFeeds(String currentAnswerBoardId){
        return queryAnswerBoard(null, null, currentAnswerBoardId, null, null, null, null, null, false)
                .map(new Func1<AnswerBoardPageBean, List<AnswerFeedBean>>() {
                    @Override
                    public List<AnswerFeedBean> call(AnswerBoardPageBean pageBean) {

                        // A null list becomes an empty one, so the stream completes with no items
                        // instead of failing inside Observable.from.
                        List<AnswerFeedBean> res = pageBean.getRes();
                        if (res == null)
                            res = new ArrayList<>();
                        return res;
                    }
                })
                .flatMap(new Func1<List<AnswerFeedBean>, Observable<AnswerFeedBean>>() {
                    @Override
                    public Observable<AnswerFeedBean> call(List<AnswerFeedBean> items) {
                        return Observable.from(items);
                    }
                })
        ;
    }

    /**
     * The page's list is emitted unchanged, null included.
     */
    public static Observable<List<AnswerFeedBean>> getAnswerFeedsByRange(String timeStart, String timeEnd) {
        return queryAnswerBoard(null, null, null, timeStart, timeEnd, null, null, null, false)
                .flatMap(new Func1<AnswerBoardPageBean, Observable<List<AnswerFeedBean>>>() {
                    @Override
                    public Observable<List<AnswerFeedBean>> call(AnswerBoardPageBean pageBean) {
                        return Observable.just(pageBean.getRes());
                    }
                })
                ;
    }

    /**
     * The search key goes in the second position, the slot named 专业ID in queryAnswerBoard.
     */
    public static Observable<List<AnswerFeedBean>> getAnswerFeedsByKey(String searchKey) {
        return queryAnswerBoard(null, searchKey, null, null, null, null, null, null, false)
                .flatMap(new Func1<AnswerBoardPageBean, Observable<List<AnswerFeedBean>>>() {
                    @Override
                    public Observable<List<AnswerFeedBean>> call(AnswerBoardPageBean pageBean) {
                        return Observable.just(pageBean.getRes());
                    }
                })
                ;
    }

    /**
     * Maps paging onto queryAnswerBoard: currentPage becomes pageNo, id becomes
     * currentAnswerBoardId and timeType becomes timeStart. page is null when needCacheCount is 0
     * and "1" otherwise. For example, (id, t, 3, 0) sends pageNo 3 and no page.
     */
    public static Observable<AnswerBoardPageBean> queryAnswerBoardPage(String id, String timeType, int currentPage, int needCacheCount) {
        String page = needCacheCount == 0 ? null : String.valueOf(1);
        return queryAnswerBoard(String.valueOf(currentPage), null, null, id, timeType, null, null, page, false);
    }


    /**
     * 收藏考友圈
     */
    public static Single<Boolean> addFavoriteItem(int answerboardId) {
        // Success means the JSON code field reads 200. A reply without a code field makes the map
        // throw, so the Single signals an error.
        return getMobileService()
                .addAnswerBoardFavorite(getUsername(), getProductType(), answerboardId)
                .map(new Func1<JsonObject, Boolean>() {
                    @Override
                    public Boolean call(JsonObject jsonObject) {
                        return TextUtils.equals(jsonObject.get("code").getAsString(), "200");
                    }
                })
                ;
    }


    /**
     * 取消收藏 考友圈
     */
    public static Single<Boolean> removeFavoriteItem(int answerboardId) {
        // Uses the same success rule as addFavoriteItem: the code field must read 200.
        return getMobileService()
                .removeAnswerBoardFavorite(getUsername(), getProductType(), answerboardId)
                .map(new Func1<JsonObject, Boolean>() {
                    @Override
                    public Boolean call(JsonObject jsonObject) {
                        return TextUtils.equals(jsonObject.get("code").getAsString(), "200");
                    }
                })
                ;
    }


    /**
     * Fetches all of the user's board favorites and checks whether this id is among them. A null
     * response or a null list yields false.
     */
    public static Single<Boolean> isTopicCollected(final int answerboardId) {
        return getMobileService()
                .fetchAnswerBoardFavorites(getUsername(), getProductType())
                .map(new Func1<AnswerBoardCollectionResponse, Boolean>() {
                    @Override
                    public Boolean call(AnswerBoardCollectionResponse answerboardCollectionResponse) {
                        boolean isCollected = answerboardCollectionResponse != null &&
                                answerboardCollectionResponse.getRes() != null &&
                                answerboardCollectionResponse.getRes().contains(answerboardId);
                        return isCollected;
                    }
                })
                ;
    }


    /**
     * 提交答案的记录
     */
    public static Observable<CodeBean> submitAnswerRecord(String answerboardId, String longContent, String username, String productType,
                                                          String imgList, String answerboardAnswerId, String title) {
        // The service takes the parameters in a different order: username and productType first,
        // then board id, answer id, title, content and images.
        return getMobileService()
                .submitAnswer(username, productType, answerboardId, answerboardAnswerId, title, longContent, imgList)
                .observeOn(Schedulers.io());
    }


    /**
     * 获取某一条记录
     */
    public static Observable<CodeBean> getCodeBeanById(int answerboardId){
        // The lookup uses the current user name, not a passed one.
        return getMobileService()
                .fetchAnswerById(getUsername(), answerboardId)
                .observeOn(Schedulers.io());
    }



    /**
     * A direct pass-through that sets no scheduler, so the subscriber chooses the threads.
     */
    public static Observable<CodeBean> queryCodeBean(String  company, int 专业ID, String productType, String versionCode) {
        return getMobileService()
                .fetchCodeBean(company, 专业ID, productType, versionCode);
    }

    /**
     * 每日一练接口调用
     */
    public static Observable<SubmitDailyTrainResponse> submitDailyTrain(String averageCorRate,
                                                                        final String spendTime,
                                                                        String paperId,
                                                                        String accNum,
                                                                        final List<TopicEntity> answers) {

        // Answers are serialized when the method is called, before subscription, so a
        // serialization error surfaces right away.
        String answerJson = TopicDataHelper.serializeAnswers(answers,TopicAnswerSerializeType.DAILY_TRAINING);

        // averageCorRate and the product type each fill two parameters of the service call.
        return getWebService()
                .submitDailyTrain(getProductType(), averageCorRate, averageCorRate,
                        getUsername(), getProductType(),
                        spendTime, paperId, accNum, answerJson)
                .doOnNext(new Action1<SubmitDailyTrainResponse>() {
                    @Override
                    public void call(SubmitDailyTrainResponse response) {
                        // Answers are saved locally as DAILY_TRAINING with the true flag, only on
                        // success, before the flatMap below can turn a failure into an error.
                        if (response.isSuccess()) {
                            AnswerStore.saveAnswers(getContext(),answers,TopicAnswerSerializeType.DAILY_TRAINING,true);
                        }
                    }
                })
                .flatMap(new Func1<SubmitDailyTrainResponse, Observable<SubmitDailyTrainResponse>>() {
                    @Override
                    public Observable<SubmitDailyTrainResponse> call(SubmitDailyTrainResponse dailyTrainResponse) {
                        // A reply that is not successful becomes an error carrying its code; for
                        // example, code 500 gives "code:500". Subscribers therefore see failures
                        // only in onError.
                        if (dailyTrainResponse.isSuccess()) {
                            return Observable.just(dailyTrainResponse);
                        } else {
                            return Observable.error(new Throwable("code:" + dailyTrainResponse.getCode()));
                        }
                    }
                });
    }

    /**
     * ip may be null and is passed through unchanged.
     */
    public static Observable<UserLocationBean> getUserLocation(@Nullable String ip){
        return getWebService().fetchUserLocation(getUsername(), getProductType(), ip);
    }

}
