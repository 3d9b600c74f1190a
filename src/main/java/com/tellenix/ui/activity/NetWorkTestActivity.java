/*
 * Runs a network diagnostic for one video ID and writes each finding as a line of text into a
 * scrolling log. The activity takes the ID from its launch intent or the edit box, and starting a
 * test cancels any running task before creating a new NetTestTask. That background task checks
 * connectivity, the public exit IP, a ping to the play API host and a signed play-info request.
 * Then, for each copy of the first quality, it runs a DNS lookup, a ping and a timed download,
 * reporting through publishProgress so that appendLog runs on the UI thread. A second button
 * copies the log, prefixed with the video ID, to the clipboard.
 */
package com.tellenix.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.util.HttpUtil;
import com.tellenix.bean.IpBean;
import com.tellenix.bean.NetWorkTestBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ListUtils;
import com.tellenix.util.NetUtil;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.DensityUtil;
import com.tellenix.video.util.NetworkUtil;
import com.sytatia.escode.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xbill.DNS.Address;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

/**
 * 网络测试页面
 */
public class NetWorkTestActivity extends BaseActivity {
    /**
     * Intent extra key that start writes and onCreate reads, so both sides must use this same
     * field.
     */
    private static String videoIdExtra = "video_id";

    /**
     * 监测日志
     * */
    @BindView(R.id.tv_result)
    public TextView tvResult;
    /**
     * The running diagnostic, kept so that a new test or a second click cancels it first; null
     * until the first test starts.
     */
    private InfiniteAsyncTask testTask;
    /**
     * Fetched lazily on the first copy click and reused afterwards.
     */
    private ClipboardManager clipboardManager;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_videoId)
    EditText mVideoEditText;
    /**
     * 开始测试
     * **/
    @BindView(R.id.btn_star_test)
    Button btnStarTest;
    /**复制测试结果**/
    @BindView(R.id.btn_copy_errorInfo)
    Button mCopyErroInfo;

    /**
     * Launches the screen with the given video ID; a non-empty ID makes onCreate start the test at
     * once.
     */
    public static void start(Context context,String videoId)
    {
        Intent intent = new Intent(context, NetWorkTestActivity.class);
        intent.putExtra(videoIdExtra,videoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_test);
        // Read before binding, but it is only used after ButterKnife.bind has filled
        // mVideoEditText.
        String videid = getIntent().getStringExtra(videoIdExtra);
        ButterKnife.bind(this);
        if(mToolbar != null)
        {
            mToolbar.inflateMenu(R.menu.menu_invite_friend);
            mToolbar.setNavigationIcon(R.drawable.fanhui);
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }
        // The ID must be in the edit box before performClick below, because onClick reads the ID
        // from the box and not from the intent.
        mVideoEditText.setText(videid);
        // Makes the log scrollable; appendLog depends on this to move to the newest line.
        tvResult.setMovementMethod(ScrollingMovementMethod.getInstance());
        if(!TextUtils.isEmpty(videid))
        {
            // Runs the same path as a manual tap on the start button, so an ID passed in the
            // intent starts the test without user action.
            btnStarTest.performClick();
        }
    }

    @OnClick({R.id.btn_star_test, R.id.btn_copy_errorInfo})
    public void onClick(View v)
    {
        // Read for both buttons: the start branch tests with it and the copy branch puts it in the
        // clipboard header.
        String videoId = mVideoEditText.getText().toString();
        switch (v.getId())
        {
            case R.id.btn_star_test:
                tvResult.setText("开始网络测试....");
                if(testTask != null)
                {
                    // Stops the previous run so that two tasks never write into the same log.
                    testTask.cancel();
                }

                if (!TextUtils.isEmpty(videoId))
                {
                    DensityUtil.setup(this);
                    testTask = new NetTestTask().startWork(videoId);
                    // Registers the task with the activity's helper so it can be cancelled when
                    // the screen is destroyed.
                    getOnDestoryCencelHelper().add(testTask);
                }
                else
                {
                    ToastUtil2.show("VideoID不能为空", Toast.LENGTH_SHORT);
                }

                break;
            case R.id.btn_copy_errorInfo:
            {
                if(clipboardManager == null)
                {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                // The check only fails before any test has been started, since the start button
                // always writes a first line into the log.
                if (StringUtils.isEmpty(tvResult.getText()))
                {
                    ToastUtil2.show("请点击测试后再进行复制",Toast.LENGTH_SHORT);
                }
                else
                {
                    // Label and clip text are built from the same string: a header, the current ID
                    // from the box, then the whole log.
                    ClipData data = ClipData.newPlainText("测试信息\nVideoID:" + videoId + "\n" + tvResult.getText(), "测试信息\nVideoID:" + videoId + "\n" + tvResult.getText());
                    clipboardManager.setPrimaryClip(data);
                    ToastUtil2.show("内容已经复制", Toast.LENGTH_SHORT);
                }
            }
            break;

        }
    }

    /**
     * 依次检测网络、出口IP、DNS、Ping以及视频流下载速度
     * */
    private class NetTestTask extends InfiniteAsyncTask<String, String, Boolean>
    {

        @Override
        protected Boolean doInBackground(String... args)
        {
            // The result is true when any check failed and false when all passed.
            return runTest(args);
        }

        @Override
        protected void onPostExecute(Boolean res)
        {
            onPostResult(res);
        }

        @Override
        protected void onProgressUpdate(String... log)
        {
            appendLog(log);
        }

        /**
         * Shows only log[0], because every publishProgress call in runTest and pingHost passes a
         * single string. A cancelled task or an unbound view writes nothing.
         */
        protected void appendLog(String... log)
        {
            if(!isCancel() && tvResult != null)
            {
                tvResult.append("\n" + log[0]);
                //自动滚动到最底部
                int scrollAmount = tvResult.getLineCount() * tvResult.getLineHeight();
                if (scrollAmount > tvResult.getHeight())
                    tvResult.scrollTo(0, scrollAmount - tvResult.getHeight());
            }
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        protected void onPostResult(Boolean res)
        {
            // Hands the result to the base class's onPostExecute; no UI change is made here.
            super.onPostExecute(res);
        }


        /**
         * true表示有错误，false表示没有错误
         */
        protected Boolean runTest(String... args)
        {
            // Accumulates errors from checks that let the test go on; checks that can't continue
            // return true at once.
            boolean netError = false;
            String videoId = args[0];
            if(TextUtils.isEmpty(videoId))
            {
                publishProgress("初始化错误！视频ID获取为空");
                netError = true;
            }
            // With no network every later step would fail, so the task stops here.
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext()))
            {
                publishProgress("网络未开启,请检查是否已经开启");
                return true;
            }
            else
            {
                if (NetworkUtil.isMobileDataEnable(getApplicationContext()))
                {
                    publishProgress("当前使用的网络 : MOBILE");
                }
                else
                {
                    publishProgress("当前网络是 : WIFI");
                }
            }


            try
            {
                String info = NetUtil.getDefaultInstance().fetchString(NetUtil.CacheType.NetOnly, "http://pv.sohu.com/cityjson?ie=utf-8");
                if(TextUtils.isEmpty(info))
                {
                    publishProgress("获取IP地址失败,请检查网络是否联通");
                    return true;
                }
                else
                {
                    // Turns the response into plain JSON by cutting off the script assignment
                    // prefix and removing every semicolon before IpBean parses it.
                    info = info.replace("var returnCitySN = ", "").replace(";", "");
                    IpBean ipBean = IpBean.objectFromData(info);
                    publishProgress("本地出口ip:" + ipBean.getCip() + "\t" + ipBean.getCname() + "\n");
                }

            }
            catch (Exception e)
            {
                publishProgress("获取IP地址失败,请检查网络是否联通");
                return true;
            }

            String playApiUrl = "p.bokecc.com";
            publishProgress("访问 " + playApiUrl);
            // The ping result is OR-ed into netError, because pingHost returns the flag it
            // received unless the ping itself fails.
            netError = pingHost(netError, playApiUrl);

            try
            {
                NetWorkTestBean videoInfo = null;
                long serverTime = 0;
                serverTime = HttpUtil.getServerTime(true);
                // A failed time fetch is only flagged; the play-info request below is still sent
                // with the zero time.
                if (serverTime == 0)
                {
                    publishProgress("获取服务器时间失败..");
                    netError = true;
                }

                // The request is signed with the play API secret and the server time; getMap
                // builds its parameters, with the API key as the user ID.
                String result = HttpUtil.getResult("https://p.bokecc.com/servlet/app/playinfo", getMap
                        (videoId, AppComponent.getInstance().getAppStaticConfig().getBokeccPlayApiKey(), NetWorkTestActivity.this), AppComponent.getInstance().getAppStaticConfig().getBokeccPlayApiSecret(), serverTime);
                if (!TextUtils.isEmpty(result))
                {
                    try
                    {
                        // A parse failure leaves videoInfo null, so the null check below ends the
                        // test.
                        videoInfo = NetWorkTestBean.objectFromData(result);
                    } catch (Exception e)
                    {
                        publishProgress("视频json解析发生错误");
                    }
                }

                if (videoInfo == null)
                {
                    publishProgress("视频结果为空");
                    return true;
                }

                if (videoInfo.getResponse() == null)
                {
                    publishProgress("response error");
                    return true;
                }
                // A result of 0 means the server did not accept the video ID, so there is nothing
                // to download.
                if (videoInfo.getResponse().getResult() == 0)
                {
                    publishProgress("VideoID解析无效");
                    return true;
                }

                if(ListUtils.isEmpty(videoInfo.getResponse().getQualities()))
                {
                    publishProgress("视频列表为空");
                    return true;
                }


                // Only the first quality is tested; each of its copies is one delivery node,
                // checked in turn.
                List<NetWorkTestBean.ResponseBean.QualitiesBean.CopiesBean> copies = videoInfo.getResponse().getQualities().get(0).getCopies();
                for(int i = 0; i < copies.size(); i++)
                {
                    publishProgress("第" + (i + 1) + "个节点的视频信息");
                    String playUrl = copies.get(i).getPlayurl();
                    // The host alone, whether the scheme is http or https and with or without a path.
                    String hosnName = Uri.parse(playUrl).getHost();
                    publishProgress("视频信息 " + videoInfo.getResponse().getVideo().getTitle());
                    publishProgress("正在检查与服务器 " + hosnName + " 的网络状况");
                    publishProgress("查询远程DNS地址中");
                    Lookup dnsLookup = new Lookup(hosnName, Type.A);
                    dnsLookup.run();
                    // A failed lookup is flagged but the loop goes on, so the ping and download
                    // for this node still run.
                    if (dnsLookup.getResult() != Lookup.SUCCESSFUL)
                    {
                        publishProgress("DNS解析错误");
                        netError = true;
                    }
                    Record[] res = dnsLookup.getAnswers();
                    if (res != null)
                    {
                        for (Record ss : res)
                        {
                            String ms = ss.toString();
                            // Keeps the text after "IN\tA" in the record's string, which is the
                            // resolved address.
                            publishProgress("DNS 地址为: " + ms.substring(ms.indexOf("IN\tA") + 4, ms.length()));
                        }
                    }

                    publishProgress("正在查询Ping信息");
                    netError = pingHost(netError, hosnName);

                    String videoUrl = playUrl;
                    publishProgress("正在获取视频流信息..");

                    InputStream inputStream = null;
                    try
                    {
                        URL StrURL = new URL(videoUrl);
                        URLConnection connection = StrURL.openConnection();
                        connection.setUseCaches(false);
                        inputStream = connection.getInputStream();
                        publishProgress("视频流获取成功. 开始块读写");
                        int downloaded = 0;
                        int length;
                        byte[] buffer = new byte[512];
                        int i_downloaded = 0;
                        long oldtime = System.currentTimeMillis();
                        // 采样三次下载速度后结束
                        while ((i_downloaded < 3) && ((length = inputStream.read(buffer)) != -1))
                        {
                            downloaded += length;
                            if (System.currentTimeMillis() - oldtime > 1000)
                            {
                                i_downloaded++;
                                // The elapsed time is cut to whole seconds; since over 1000 ms
                                // have passed it is at least 1. Example: 300000 bytes in 1500 ms
                                // gives 300000 / 1 = 300000 bytes per second.
                                long speed = downloaded / ((System.currentTimeMillis() - oldtime) / 1000);
                                publishProgress(Formatter.formatFileSize(getApplicationContext(), speed) + "/s");
                                // Resets the byte count and start time so that each sample covers
                                // only its own interval.
                                downloaded = 0;
                                oldtime = System.currentTimeMillis();
                            }

                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        publishProgress("下载错误");
                        netError = true;
                    } finally
                    {
                        // Closes the stream whether the reads ended or threw, so one failing node
                        // does not leave its connection open.
                        if (inputStream != null)
                        {
                            try
                            {
                                inputStream.close();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Skipped when a JSON or DNS name parse exception jumps to the handlers below,
                // which only print the stack trace and return the flags so far.
                publishProgress("测试结束\n\n");
            } catch (JSONException e1)
            {
                e1.printStackTrace();
            } catch (TextParseException e1)
            {
                e1.printStackTrace();
            }

            return netError;
        }

        /**
         * @param netError 之前是否已经出现错误
         * @param hosnName 要ping的主机
         * @return 是否出现错误
         */
        private boolean pingHost(boolean netError, String hosnName)
        {
            try
            {
                // The address comes from the same name lookup as the DNS check, so the ping
                // reaches the host that lookup names.
                String mSrvHost = Address.getByName(hosnName).getHostAddress();
                // -c 3 makes ping exit after three probes, so readLine below reaches end of
                // stream.
                String mPingComm = "ping -c 3 " + mSrvHost;
                {
                    Runtime rt = Runtime.getRuntime();
                    Process p = rt.exec(mPingComm);
                    BufferedReader input = null;
                    input = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;
                    while ((line = input.readLine()) != null)
                    {
                        if(line.isEmpty()) {
                            continue;
                        }
                        // Reply lines begin with the byte count. For "64 bytes from HOST:
                        // icmp_seq=1 ttl=55 time=12.3 ms" this gives length "64", address "HOST"
                        // (between "from" and the first colon) and time "12.3".
                        if (line.startsWith("64") || line.startsWith("32"))
                        {
                            String length = line.substring(0, 2);
                            String time1 = line.substring(line.indexOf("time=") + 5, line.indexOf("ms")).trim();
                            String address = line.substring(line.indexOf("from") + 4, line.indexOf(":")).trim();
                            publishProgress("发送" + length + "字节至 " + address + " 耗时 " + time1 + " ms");

                        }else if(line.startsWith("3")){
                            publishProgress(line);
                        }
                    }
                }

            }
            catch (IOException e1)
            {
                // Covers both a failed address lookup and a failed ping process, since both throw
                // IOException.
                e1.printStackTrace();
                publishProgress("ping " + hosnName + "发生错误");
                netError = true;
            }
            return netError;
        }


    }


    /**
     * Builds the query parameters for the play-info request: the API version, the video and user
     * IDs, device model, SDK level, screen size and the sn value. Every value is a string.
     */
    public Map<String, String> getMap(String videoId, String userId, Context context)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", "20140214");
        params.put("videoid", videoId);
        params.put("userid", userId);
        String info = Build.MODEL;
        if(info.contains("+"))
        {
            // Keeps only the part of the model name before the first '+'; for example "ABC+XYZ"
            // becomes "ABC".
            info = (String) info.subSequence(0, info.indexOf("+"));
        }
        params.put("dt", info);
        params.put("osversion", Build.VERSION.SDK_INT + "");
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Uses the default display's size as reported by WindowManager for this context.
        int swidth = windowManager.getDefaultDisplay().getWidth();
        int sheight = windowManager.getDefaultDisplay().getHeight();
        params.put("sw", swidth + "");
        params.put("sh", sheight + "");
        // getSn always returns an empty string, so the sn parameter is sent empty.
        params.put("sn", getSn());
        // 是否支持hls
        params.put("hlssupport", "0");

        return params;
    }

    private String getSn()
    {
        return "";
    }
}
