// Stand-in for the CC video SDK: a player for either a video id of the video service or a local
// file. For an id, preparing asks the video service (HttpUtil, through the proxy setting) for the
// video's play info: its definitions and, for each, the play address on the main and the backup
// line. The address of the chosen definition and line then plays through the Vitamio stand-in.
// A service that cannot be reached is reported as NETWORK_ERROR, an unknown id as
// INVALID_REQUEST and an answer that cannot be read as PROCESS_FAIL.
package com.bokecc.sdk.mobile.play;

import android.content.Context;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.vov.vitamio.MediaPlayer;

public class DWMediaPlayer extends MediaPlayer {
    public static final int NORMAL_DEFINITION = 10;
    public static final int HIGH_DEFINITION = 20;

    private String videoId;
    private String userId;
    private String apiKey;
    /** The definition asked for; the one played when the video has it. */
    private int definition = NORMAL_DEFINITION;
    private int definitionCode = NORMAL_DEFINITION;
    /** Definition descriptions to their codes, in the service's order; null while unknown. */
    private Map<String, Integer> definitions;
    private boolean backupPlay;
    private boolean autoPlay = true;
    /** Counts the play info requests, so that an answer overtaken by a newer request is dropped. */
    private int requests;

    public DWMediaPlayer(Context context) {
        super(context);
    }

    /** Plays the video with this id from the video service; null goes back to a local source. */
    public void setVideoPlayInfo(String videoId, String userId, String token, Context context) {
        this.videoId = videoId;
        this.userId = userId;
        this.apiKey = token;
        definitions = null;
    }

    public void setDefaultDefinition(int definition) {
        this.definition = definition;
    }

    /** Switches an online video to this definition and prepares it again. */
    public void setDefinition(Context context, int definition) throws IOException {
        this.definition = definition;
        if (videoId != null) {
            prepareAsync();
        }
    }

    /** The definitions the video service offers for the current video; null while none are known. */
    public Map<String, Integer> getDefinitions() {
        return definitions;
    }

    public int getDefinitionCode() {
        return definitionCode;
    }

    /** Plays from the service's backup line (from the next prepare on). */
    public void setBackupPlay(boolean backupPlay) {
        this.backupPlay = backupPlay;
    }

    /** Hardware decoding: nothing is decoded, the choice is accepted as it is. */
    public void setHardwareDecodeEnable(boolean enable) {
    }

    /** Frames are dropped when late: nothing is decoded, so none are late. */
    public void frameDrop() {
    }

    /** Playback does not start by itself once prepared; start() is needed. */
    public void unablePreparedAutoPlay() {
        autoPlay = false;
    }

    /** Starts at this position (ms) once prepared. */
    public void seekAtStart(long position) {
        seekWhenPrepared = position;
    }

    public void resetAllListeners() {
        setOnPreparedListener(null);
        setOnErrorListener(null);
        setOnInfoListener(null);
        setOnVideoSizeChangedListener(null);
        setOnBufferingUpdateListener(null);
        setOnCompletionListener(null);
        setOnSeekCompleteListener(null);
    }

    @Override
    public void reset() {
        requests++;
        super.reset();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (autoPlay) {
            startWhenPrepared = true;
        }
        if (videoId == null) {
            super.prepareAsync();
            return;
        }
        final int request = ++requests;
        final String id = videoId;
        final String user = userId;
        final String key = apiKey;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer = HttpUtil.getPlayInfo(id, user, key);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request == requests) {
                            play(answer);
                        }
                    }
                });
            }
        }, "play info " + id).start();
    }

    private void play(String answer) {
        if (answer == null) {
            notifyError(ErrorCode.NETWORK_ERROR.Value(), 0);
            return;
        }
        try {
            JSONObject response = new JSONObject(answer).getJSONObject("response");
            if (response.getInt("result") != 1) {
                notifyError(ErrorCode.INVALID_REQUEST.Value(), 0);
                return;
            }
            Map<String, Integer> offered = new LinkedHashMap<>();
            Map<Integer, List<String>> addresses = new HashMap<>();
            JSONArray qualities = response.getJSONArray("qualities");
            for (int i = 0; i < qualities.length(); i++) {
                JSONObject quality = qualities.getJSONObject(i);
                offered.put(quality.getString("desp"), quality.getInt("quality"));
                List<String> lines = new ArrayList<>();
                JSONArray copies = quality.getJSONArray("copies");
                for (int j = 0; j < copies.length(); j++) {
                    lines.add(copies.getJSONObject(j).getString("playurl"));
                }
                addresses.put(quality.getInt("quality"), lines);
            }
            definitions = offered;
            definitionCode = offered.containsValue(definition) ? definition : offered.values().iterator().next();
            List<String> lines = addresses.get(definitionCode);
            super.setDataSource(lines.get(backupPlay && lines.size() > 1 ? 1 : 0));
            super.prepareAsync();
        } catch (JSONException | IOException | RuntimeException e) {
            notifyError(ErrorCode.PROCESS_FAIL.Value(), 0);
        }
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        if (videoId != null) {
            throw new IOException("video " + videoId + " is prepared asynchronously: it is asked for from the video service");
        }
        super.prepare();
    }
}
