/*
 * Keeps the play list and playback state for a player that holds many videos but plays only one at
 * a time, and turns numbered actions into numbered events. The constructor binds each action code
 * to a handler through addActionHandler. Each handler updates shared state such as the current and
 * last-tried video ids, the auto-play and resume flags, buffering and the player state. It then
 * forwards events to three receivers: the player, the view and the listener. Every player event
 * passes through sendPlayerEvent, which moves mCurrentPlayerState before forwarding. Action 9 must
 * load the play list before action 0 can find any video, and progress is saved to the record
 * database when playback switches, stops, fails or is destroyed.
 */
package com.oblelio.cvplayer;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import com.oblelio.cvplayer.action_generator.PlayerViewActionGenerator;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.event_receiver.PlayerEventReceiver;
import com.oblelio.cvplayer.event_receiver.PlayerListenerInfoEventReceiver;
import com.oblelio.cvplayer.event_receiver.PlayerViewEventReceiver;
import com.oblelio.cvplayer.imples.AbstractStateStore;
import com.oblelio.cvplayer.interfaces.IActionHandler;
import com.oblelio.cvplayer.interfaces.ICVPlayerInfoRecord;
import com.oblelio.cvplayer.interfaces.ILocalFileProcessor;
import com.oblelio.cvplayer.interfaces.IVideoRecordDB;
import com.oblelio.cvplayer.subtitle.SubtitleParser;
import com.oblelio.cvplayer.util.PlayTimeRecorder;
import com.oblelio.cvplayer.util.PlayerLog;
import com.oblelio.cvplayer.util.PlayerNetworkUtil;
import com.oblelio.cvplayer.util.PlayerUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 存储特定ID视频的播放状态的类，协调数据库保存与数据的更新
 * 支持多个视频播放，但是同时只能够播放一个视频
 */
public class PlayerStateStore extends AbstractStateStore {

	/**
	 * Activity states, stored by setActivityState from the lifecycle actions 1000, 1001, 1002 and
	 * 1006.
	 */
	public static final int ACTIVITY_STATE_CREATED = 0;
	public static final int ACTIVITY_STATE_ON_FRONT = 1;
	public static final int ACTIVITY_STATE_STOPED = 2;
	public static final int ACTIVITY_STATE_DESTROYED = 3;
	/**
	 * Player states. mCurrentPlayerState holds one of these, and only setCurrentPlayerState
	 * changes it.
	 */
	public static final int PLAYER_STATE_IDLE = 0;// IDLE 静止状态
	public static final int PLAYER_STATE_PREPARING = 1;// PREPARING 初始化播放器状态
	public static final int PLAYER_STATE_PREPARED = 2;// PREPARED 获取到视频资源，准备播放状态
	public static final int PLAYER_STATE_PLAYING = 3;// PLAYING 播放中状态
	public static final int PLAYER_STATE_PAUSE = 4;// PAUSE 暂停状态
	public static final int PLAYER_STATE_ERROR = 5;// ERROR 播放异常状态
	public static final String TAG = "PlayerStateStore";
	private final PlayerContext playerContext;
	/**
	 * True in PREPARED, PAUSE and PLAYING, false in IDLE, PREPARING and ERROR. It gates
	 * PlayerReadyActionHandler and ifPausePerformPlaying.
	 */
	private boolean mPlayerIsReady = false;
	/**
	 * Keeps the order of the last play list from action 9. getNextPlayId and the "index" extra
	 * depend on that order.
	 */
	private final Map<String, CVPlayerInfo> mVideoPlayBeanMap = Collections.synchronizedMap(new LinkedHashMap<String, CVPlayerInfo>());
	/**
	 * Set only when a play attempt actually starts, on the local or the network path.
	 * mTryPlayVideoId is set for every known id, even when the network checks block playback.
	 * Replay and error reports therefore use the try id.
	 */
	private volatile String mCurrentPlayerInfoId;
	private volatile String mTryPlayVideoId;
	private final PlayerEventReceiver mPlayerEventReceiver;
	private String mChapterName;
	/**
	 * Starts true in the constructor, so the first change to false emits view event 7.
	 * setPlayerIsBuffering only emits on a change.
	 */
	private volatile boolean mPlayerIsBuffering;
	/**
	 * mBufferedAutoPlay decides whether playback starts by itself after prepare (101) or after
	 * buffering (108). mNeedResumePlay lets the foreground or focus actions resume playback
	 * through ifPausePerformPlaying.
	 */
	private boolean mBufferedAutoPlay;
	private boolean mNeedResumePlay;
	/**
	 * Atomic so it can be toggled from any thread. While it is false, action 12 only logs the
	 * focus change.
	 */
	private AtomicBoolean mWindowFocusEventEnable = new AtomicBoolean(true);

	private final PlayTimeRecorder mPlayTimeRecorder;
	private final PlayerViewEventReceiver mPlayerViewEventReceiver;
	private final PlayerListenerInfoEventReceiver mPlayerListenerInfoEventReceiver;
	private boolean mIsLocalPlay;
	private final LocalFileEncoder localFileEncoder;
	private final PlayerViewActionGenerator playerViewActionGenerator;
	private final Bundle mPlayInfoBundle;
	private int mActivityState;
	private int mCurrentPlayerState;
	/**
	 * Action 0 starts a video. The message data carries "videoId", plus optional "useLocalFile"
	 * (default true), "enableMobileNet" (default false) and "seekAtStart" (default true).
	 */
	IActionHandler playVideoActionHandler = new IActionHandler() {
		@Override
		public boolean handleMessage(Message message) {
			// Saves the outgoing video's progress before the current id can change. With no
			// current video this logs a warning instead.
			savePlayInfo2DB(getCurrentCVPlayerInfo());
			Bundle bundle = message.getData();
			String videoId = bundle.getString("videoId");
			CVPlayerInfo videoPlayInfo = mVideoPlayBeanMap.get(videoId);

			// Unknown id: view event 3 shows the text, and no state or try id changes.
			if (videoPlayInfo == null) {
				bundle.putString("message", "空的视频Id");
				sendViewEvent(3, message);
			} else {
				message.obj = videoPlayInfo;
				localFileEncoder.encodeVideoFiles();
				IVideoRecordDB videoRecordDB = playerContext.getIVideoRecordDB();
				if (videoRecordDB != null) {
					// A stored record overrides the in-memory position and duration, so playback
					// resumes where the database says.
					ICVPlayerInfoRecord record=videoRecordDB.getPlayInfoFromDB(videoPlayInfo);
					if (record != null) {
						videoPlayInfo.setCurrentPosition(record.getCurrentPosition());
						videoPlayInfo.setDuration(record.getDuration());
					}
				}

				ILocalFileProcessor localFileProcessor = playerContext.getLocalFileProcessor();
				if (localFileProcessor != null) {
					videoPlayInfo.setLocalFilePath(localFileProcessor
							.getLocalVideoFilePath(videoId));
				}
				boolean useLocalFile = bundle.getBoolean("useLocalFile", true);
				boolean enableMobileNet = bundle.getBoolean("enableMobileNet", false);
				// The local file is used only when the info reports it can play locally and the
				// caller did not pass useLocalFile=false. Otherwise the network path runs.
				if (videoPlayInfo.canLocalPlay() && useLocalFile) {
					mCurrentPlayerInfoId = videoId;
					mBufferedAutoPlay = true;
					mNeedResumePlay = true;
					bundle.putString("fileFullName", videoPlayInfo.getLocalFilePath());
					bundle.putBoolean("isLocalPlay", true);
					mIsLocalPlay = true;
					// 已看完的视频从头开始播放
					if (videoPlayInfo.isCompleted()) {
						videoPlayInfo.setCurrentPosition(0L);
					}
					// Replay clears seekAtStart when resetPosition is set, so no "position" is
					// added here.
					if (bundle.getBoolean("seekAtStart", true)) {
						bundle.putLong("position", videoPlayInfo.getCurrentPosition());
					}
					bundle.putString("nextVideoId", getNextPlayId());
					// Zero-based place in play list order. For example, the third entry gives 2.
					bundle.putInt("index", new ArrayList<>(mVideoPlayBeanMap.values()).indexOf(videoPlayInfo));
					localFileEncoder.decodeVideoFile(videoId);
					// Player event 1001 (local) and 1000 (network) both move the state to
					// PREPARING. That sets buffering true (view event 6) and ready false.
					sendPlayerEvent(1001, message);
					sendViewEvent(1, message);
					sendPlayerListenerEvent(100, message);
					loadSubtitle(videoId);
				} else {
					if (!PlayerNetworkUtil.isNetworkAvailable(playerContext
							.getContext())) {
						// No network: event 1004 moves to IDLE and saves progress, and view event
						// 10 is sent. The current id is unchanged, so the save targets the
						// previous video.
						mBufferedAutoPlay = false;
						sendPlayerEvent(1004, message);
						sendViewEvent(10, message);
					} else if (!enableMobileNet
							&& PlayerNetworkUtil.isMobileDataEnable(playerContext
							.getContext())) {
						// Mobile data is in use and the caller did not allow it, so the same stop
						// is sent with view event 9 instead.
						mBufferedAutoPlay = false;
						sendPlayerEvent(1004, message);
						sendViewEvent(9, message);
					} else {
						mBufferedAutoPlay = true;
						mNeedResumePlay = true;
						mCurrentPlayerInfoId = videoId;
						bundle.putBoolean("isLocalPlay", false);
						mIsLocalPlay = false;
						if (videoPlayInfo.isCompleted()) {
							videoPlayInfo.setCurrentPosition(0L);
						}
						if (bundle.getBoolean("seekAtStart", true)) {
							bundle.putLong("position", videoPlayInfo.getCurrentPosition());
						}
						bundle.putString("nextVideoId", getNextPlayId());
						bundle.putInt("index", new ArrayList<>(mVideoPlayBeanMap.values()).indexOf(videoPlayInfo));
						sendPlayerEvent(1000, message);
						sendViewEvent(1, message);
						sendPlayerListenerEvent(100, message);
						loadSubtitle(videoId);
					}
				}
				mTryPlayVideoId = videoId;
			}
			return true;
		}
	};
	/**
	 * Action 10 replays the last attempted id through action 0. If no attempt was made, the id is
	 * null and action 0 reports the unknown-id message.
	 */
	private final IActionHandler replayActionHandler = new IActionHandler() {
		@Override
		public boolean handleMessage(Message message) {
			Bundle bundle = message.getData();
			bundle.putString("videoId", mTryPlayVideoId);
			// 通过seekAtStart参数控制是否进行跳转行为
			bundle.putBoolean("seekAtStart", !bundle.getBoolean("resetPosition", false));
			playVideoActionHandler.handleMessage(message);
			return true;
		}
	};

	/**
	 * The handlers read the receivers and context assigned at the end of this constructor, so they
	 * rely on running only after construction.
	 */
	PlayerStateStore(PlayerContext playerContext, PlayerEventReceiver playerEventReceiver, PlayerViewEventReceiver mPlayerViewEventReceiver, PlayerListenerInfoEventReceiver playerListenerInfoEventReceiver, LocalFileEncoder localFileEncoder) {
		mBufferedAutoPlay = false;
		mIsLocalPlay = false;
		mCurrentPlayerInfoId = null;
		mTryPlayVideoId = null;
		mChapterName = null;
		mPlayerIsBuffering = true;
		mPlayInfoBundle = new Bundle();
		mActivityState = ACTIVITY_STATE_CREATED;
		mCurrentPlayerState = PLAYER_STATE_IDLE;

		// 播放准备
		addActionHandler(0, playVideoActionHandler);
		// 重连
		addActionHandler(10, replayActionHandler);
		// Action 1 pauses. When the player is not ready, it only cancels pending auto-play and
		// leaves the message unconsumed. When ready, it clears both resume flags, so coming to the
		// front or regaining focus will not restart a pause the caller asked for.
		addActionHandler(1, new PlayerReadyActionHandler() {
			@Override
			protected boolean doOnPlayerNotReady(Message message) {
				mBufferedAutoPlay = false;
				return false; // 不消耗该消息
			}

			@Override
			protected boolean doOnPlayerReady(Message message) {
				mBufferedAutoPlay = false;
				mNeedResumePlay = false;
				sendPlayerEvent(1003, message);
				sendViewEvent(5, message);
				message.getData().putString("videoId", getCurrentPlayerInfoId());
				sendPlayerListenerEvent(103, message);
				return true;
			}

		});


		// Action 2 moves the state to PLAYING only when the player is ready. It leaves the
		// auto-play and resume flags untouched.
		addActionHandler(2, new PlayerReadyActionHandler() {
			@Override
			protected boolean doOnPlayerNotReady(Message message) {
				return false;
			}

			@Override
			protected boolean doOnPlayerReady(Message message) {
				sendPlayerEvent(1002, message);
				sendViewEventShowPlaying(message);
				sendPlayerListenerEvent(104, message);
				return true;
			}
		});
		// Action 4 marks buffering (view event 6 if it changed) and sets mBufferedAutoPlay so that
		// action 108 resumes playback afterwards.
		addActionHandler(4, new PlayerReadyActionHandler() {

			@Override
			protected boolean doOnPlayerNotReady(Message message) {
				return false;
			}

			@Override
			protected boolean doOnPlayerReady(Message message) {
				setPlayerIsBuffering(true, message);
				sendPlayerEvent(1005, message);
				mBufferedAutoPlay = true;
				return true;
			}
		});
		addActionHandler(7, new IActionHandler() {
			@Override
			public boolean handleMessage(Message message) {
				sendPlayerEvent(1007, message);
				return true;
			}

		});
		addActionHandler(8, new IActionHandler() {

			@Override
			public boolean handleMessage(Message message) {
				sendPlayerEvent(1006, message);
				return true;
			}

		});

		// Actions 5 and 6 attach the current video's position when there is one. Action 6 returns
		// false, leaving the message unconsumed.
		addActionHandler(5, new IActionHandler() {
			@Override
			public boolean handleMessage(Message message) {
				CVPlayerInfo playerInfo = getCurrentCVPlayerInfo();
				if (playerInfo != null) {
					message.getData().putLong("position", playerInfo.getCurrentPosition());
				}
				sendPlayerEvent(1008, message);
				return true;
			}
		});

		addActionHandler(6, new IActionHandler() {
			@Override
			public boolean handleMessage(Message message) {
				CVPlayerInfo playerInfo = getCurrentCVPlayerInfo();
				if (playerInfo != null) {
					message.getData().putLong("position", playerInfo.getCurrentPosition());
				}
				sendPlayerEvent(1009, message);
				return false;
			}
		});

		// 更新播放列表，保留已有的播放信息
		addActionHandler(9, new IActionHandler() {
			@Override
			public boolean handleMessage(Message message) {
				mChapterName = message.getData().getString("chapterName");
				Map<String, CVPlayerInfo> oldMap = new LinkedHashMap<>(mVideoPlayBeanMap);
				List<CVPlayerInfo> list = (List<CVPlayerInfo>) message.obj;
				if (list != null && !list.isEmpty()) {
					mVideoPlayBeanMap.clear();
					for (CVPlayerInfo videoPlayInfo : list) {
						CVPlayerInfo oldPlayBean = oldMap.get(videoPlayInfo
								.getVideoId());
						if (oldPlayBean != null) {
							mVideoPlayBeanMap.put(videoPlayInfo.getVideoId(),
									oldPlayBean);
						} else {
							mVideoPlayBeanMap.put(videoPlayInfo.getVideoId(),
									videoPlayInfo);
						}
					}
				}
				return true;
			}
		});

		addActionHandler(11, new IActionHandler() {
			@Override
			public boolean handleMessage(Message message) {
				sendPlayerEvent(1011, message);
				return true;
			}
		});

		// 窗口焦点变化
		addActionHandler(12, new IActionHandler() {
			@Override
			public boolean handleMessage(Message message) {
				// A missing "focus" key reads as false, so it pauses.
				boolean focus = message.getData().getBoolean("focus");
				if (mWindowFocusEventEnable.get()) {
					if (focus) {
						ifPausePerformPlaying(message);
					} else {
						ifPlayingPreformPause(message);
					}
				} else {
					PlayerLog.d(TAG, "window focus event unable miss:focus" + focus);
				}
				return true;
			}
		});

		addActionHandler(13, new IActionHandler() {

			@Override
			public boolean handleMessage(Message message) {
				return true;
			}

		});
		addActionHandler(14, new IActionHandler() {

			@Override
			public boolean handleMessage(Message message) {
				return true;
			}
		});

		// 播放出错
		addActionHandler(100,
				new IActionHandler() {
					@Override
					public boolean handleMessage(Message message) {
						setCurrentPlayerState(PLAYER_STATE_ERROR, message);
						CVPlayerInfo videoPlayInfo = mVideoPlayBeanMap
								.get(mTryPlayVideoId);
						if (videoPlayInfo != null) {
							message.getData().putString("videoId",
									videoPlayInfo.getVideoId());
							message.getData().putString("videoTitle",
									videoPlayInfo.getTitle());
							message.getData().putString("reportDetail",
									videoPlayInfo.getLevelLowId());
						}
						sendViewEvent(2, message);
						sendPlayerListenerEvent(101, message);
						return true;
					}
				});
		// 播放器准备完成
		addActionHandler(101,
				new IActionHandler() {
					@Override
					public boolean handleMessage(Message message) {
						// Definition data is stored only for network play, so
						// sendViewEventShowPlaying finds none for local files.
						if (getCurrentCVPlayerInfo() != null) {
							getCurrentCVPlayerInfo().setDuration(
									message.getData().getLong("duration"));
							Bundle bundle = getCurrentCVPlayerInfo().getBundle();
							if (!mIsLocalPlay) {
								bundle.putSerializable(
										"definitionsMap",
										message.getData().getSerializable(
												"definitionsMap"));
								bundle.putInt("definitionCode", message.getData()
										.getInt("definitionCode"));
							}
						}
						setCurrentPlayerState(PLAYER_STATE_PREPARED, message);
						sendViewEventShowPlaying(message);
						// Starts playback by itself only if no pause or stop cleared
						// mBufferedAutoPlay while preparing.
						if (mBufferedAutoPlay)
							sendPlayerEvent(1002, message);
						// For role type 1, the view is shown the watch limit, formatted by
						// PlayerUtil.ms2SHI_FEN.
						if (getCurrentCVPlayerInfo() != null
								&& getCurrentCVPlayerInfo().getRoleType() == 1) {
							message.getData().putString(
									"message",
									MessageFormat.format("试听{0}", PlayerUtil
											.ms2SHI_FEN(getCurrentCVPlayerInfo()
													.getLimitWatchPosition())));
							sendViewEvent(3, message);
						}
						return true;
					}
				});
		// 播放完成
		addActionHandler(103, new IActionHandler() {
			@Override
			public boolean handleMessage(Message message) {
				// Marking the video completed makes the next play of it restart from zero.
				// "nextPlayInfo" is null when there is no playable next entry.
				if (getCurrentCVPlayerInfo() != null) {
					getCurrentCVPlayerInfo().setCompleted(true);
				}
				setCurrentPlayerState(PLAYER_STATE_IDLE, message);
				message.getData().putParcelable("nextPlayInfo", getVideoPlayBeanMap().get(getNextPlayId()));
				sendViewEvent(8, message);
				sendPlayerListenerEvent(107, message);
				return true;
			}
		});

		addActionHandler(105,
				new IActionHandler() {
					@Override
					public boolean handleMessage(Message message) {
						sendViewEvent(11, message);
						return true;
					}
				});

		// 播放进度更新
		addActionHandler(104,
				new IActionHandler() {
					@Override
					public boolean handleMessage(Message message) {

						// Looks up the video named in the message, not the current one, so late
						// updates for another id still record that id's position.
						final String playerInfoId = message.getData().getString("videoId");
						CVPlayerInfo playerInfo = mVideoPlayBeanMap.get(playerInfoId);
						if (playerInfo != null) {
							long currentPosition = message.getData().getLong("position");
							playerInfo.setCurrentPosition(currentPosition);
							controlAudition(message);
							sendViewEvent(12,
									message);
							sendPlayerListenerEvent(
									106, message);
							// Refreshed on every progress tick.
							mPlayTimeRecorder.refreshToday();
							// The subtitle is shown only after the parser created by loadSubtitle
							// reports ready. Until then, view event 19 reports it disabled.
							if (playerInfo.subtitleParser != null
									&& playerInfo.subtitleParser.isReady()) {
								String content = playerInfo.subtitleParser
										.getSubtitleByTime(currentPosition);
								message.getData().putString("content", content);
								message.getData().putBoolean("enable", true);
								// 字幕变化
								sendViewEvent(18,
										message);
								// 是否可用
								sendViewEvent(19,
										message);
							} else {
								message.getData().putBoolean("enable", false);
								sendViewEvent(19,
										message);
							}
						}
						return true;
					}

					/**
					 * 试听功能
					 */
					private void controlAudition(final Message message) {
						if (getCurrentCVPlayerInfo().getRoleType() == 1
								&& getCurrentCVPlayerInfo().getCurrentPosition() >= getCurrentCVPlayerInfo()
								.getLimitWatchPosition()) {
							sendPlayerEvent(1003, message);
							sendViewEvent(5, message);
							sendViewEvent(20, message);
							mBufferedAutoPlay = false;
							mNeedResumePlay = false;
						}
					}

				});

		addActionHandler(107, new IActionHandler() {

			@Override
			public boolean handleMessage(Message message) {
				sendViewEvent(13, message);
				return true;
			}
		});

		addActionHandler(106, new IActionHandler() {

			@Override
			public boolean handleMessage(Message message) {
				sendViewEvent(6, message);
				return true;
			}
		});

		// Action 108 sends view event 7, then pauses if auto-play was cancelled. Otherwise it
		// starts playback unless the player is already PLAYING.
		addActionHandler(108, new IActionHandler() {

			@Override
			public boolean handleMessage(Message message) {
				sendViewEvent(7, message);
				if (!mBufferedAutoPlay) {
					sendViewEvent(5, message);
					sendPlayerEvent(1003, message);
				} else {
					if (getCurrentPlayerState() != PLAYER_STATE_PLAYING) {
						sendViewEventShowPlaying(message);
						sendPlayerEvent(1002, message);
					}

				}
				return true;
			}
		});
		addActionHandler(109, new IActionHandler() {

			@Override
			public boolean handleMessage(Message message) {
				sendViewEvent(16, message);
				return true;
			}
		});

		// 发生错误，尝试重连
		addActionHandler(110,
				new IActionHandler() {
					@Override
					public boolean handleMessage(Message message) {
						replayActionHandler.handleMessage(message);
						Bundle bundle = message.getData();
						String code = bundle.getInt("what") + "," + bundle.getInt("extra");
						bundle.putString("message", "网络异常，正在重连,code:" + code);
						sendViewEvent(3, message);

						CVPlayerInfo videoPlayInfo = mVideoPlayBeanMap
								.get(mTryPlayVideoId);
						if (videoPlayInfo != null) {
							message.getData().putString("videoId",
									videoPlayInfo.getVideoId());
							message.getData().putString("videoTitle",
									videoPlayInfo.getTitle());
							message.getData().putString("reportDetail",
									videoPlayInfo.getLevelLowId());
						}
						message.getData().putSerializable("cvErrorCode",
								CVErrorCode.ROUTE_ERROR);
						sendPlayerListenerEvent(101,
								message);
						return true;
					}
				});

		// 界面生命周期 created
		addActionHandler(1000,
				new IActionHandler() {
					@Override
					public boolean handleMessage(Message message) {

						setActivityState(ACTIVITY_STATE_CREATED);
						return true;
					}
				});

		// 界面生命周期 stopped
		addActionHandler(
				1001,
				new IActionHandler() {
					@Override
					public boolean handleMessage(Message message) {
						// mNeedResumePlay keeps its value here. ifPlayingPreformPause below sets it
						// when something was playing, so a video paused before stop stays paused
						// on the next 1002 (on front).
						mBufferedAutoPlay = false;
						// 尝试保存正在播放的视频
						savePlayInfo2DB(getCurrentCVPlayerInfo());
						setActivityState(ACTIVITY_STATE_STOPED);
						// 后台之前，需要暂停播放视频
						ifPlayingPreformPause(message);
						return true;
					}
				});

		// 界面生命周期 on front
		addActionHandler(
				1002,
				new IActionHandler() {
					// Resumes only if the player is ready and one of the flags was left set.
					@Override
					public boolean handleMessage(Message message) {
						setActivityState(ACTIVITY_STATE_ON_FRONT);
						ifPausePerformPlaying(message);
						return true;
					}
				});
		// 界面生命周期 destroyed
		addActionHandler(
				1006,
				new IActionHandler() {
					// Saves directly, then event 1004 moves to IDLE and saves once more.
					@Override
					public boolean handleMessage(Message message) {
						savePlayInfo2DB(getCurrentCVPlayerInfo());
						setActivityState(ACTIVITY_STATE_DESTROYED);
						sendPlayerEvent(1004, message);
						return true;
					}
				});
		addActionHandler(
				1003,
				new IActionHandler() {
					@Override
					public boolean handleMessage(Message message) {
						return true;
					}
				});

		// 在播放期间触发了home事件作为view的回调
		addActionHandler(10011,
				new IActionHandler() {
					@Override
					public boolean handleMessage(Message message) {
						ifPlayingPreformPause(message);
						return true;
					}
				});
		// 在播放期间触发了锁屏事件作为view的回调
		addActionHandler(10012,
				new IActionHandler() {
					@Override
					public boolean handleMessage(Message message) {
						ifPlayingPreformPause(message);
						return true;
					}
				});
		addActionHandler(10013,
				new IActionHandler() {
					@Override
					public boolean handleMessage(Message message) {
						return true;
					}
				});

		// Returning false leaves these messages unconsumed.
		addActionHandler(10000,
				new IActionHandler() {

					@Override
					public boolean handleMessage(Message message) {
						return false;
					}

				});

		addActionHandler(10002, new IActionHandler() {

			@Override
			public boolean handleMessage(Message message) {
				return false;
			}
		});

		addActionHandler(10001, new IActionHandler() {

			@Override
			public boolean handleMessage(Message message) {
				return false;
			}
		});

		this.playerContext =  playerContext;
		mPlayerEventReceiver = playerEventReceiver;
		this.mPlayerViewEventReceiver = mPlayerViewEventReceiver;
		mPlayerListenerInfoEventReceiver = playerListenerInfoEventReceiver;
		mPlayTimeRecorder = new PlayTimeRecorder(playerContext, playerContext);
		this.localFileEncoder = localFileEncoder;
		playerViewActionGenerator = playerContext.getPlayerViewActionGenerator();
	}

	/**
	 * Each play replaces the video's parser with a new one that the subtitle getter fills in. Any
	 * earlier subtitles for that id are dropped.
	 */
	private void loadSubtitle(String videoId) {
		CVPlayerInfo playerInfo = mVideoPlayBeanMap.get(videoId);
		if (playerInfo != null) {
			playerInfo.subtitleParser = new SubtitleParser();
			playerContext.getSubtitleTextGetter()
					.getSubtitle(videoId, playerInfo.getSubtitleDownloadUrl(),
							playerInfo.subtitleParser);
		}
	}

	/**
	 * 发送播放中的view事件，附带当前视频的清晰度信息
	 */
	private void sendViewEventShowPlaying(Message message) {
			if(getCurrentCVPlayerInfo()!=null){
				Bundle bundle=getCurrentCVPlayerInfo().getBundle();//当前视频信息的bundle
				Bundle msgData = message.getData();//播放器传递消息的bundle
				msgData.putSerializable("definitionsMap",
						bundle.getSerializable("definitionsMap"));
				msgData.putInt("definitionCode", bundle
						.getInt("definitionCode"));
			}
			sendViewEvent(4, message);
	}

	/**
	 * 如果播放器已准备好且需要继续播放，则开始播放
	 */
	private void ifPausePerformPlaying(Message message) {
		// Does not clear the flags, so the same conditions can resume playback again later.
		if (isPlayerReady() && (mBufferedAutoPlay || mNeedResumePlay)) {
			sendPlayerEvent(1002, message);
			sendViewEventShowPlaying(message);
			sendPlayerListenerEvent(104, message);
		}
	}

	/**
	 * 如果播放器正在播放，则暂停播放
	 */
	private void ifPlayingPreformPause(Message message) {
		// Only PLAYING counts. A video that is preparing or buffering is left alone.
		if (isPlaying()) {
			sendViewEvent(5, message);
			sendPlayerEvent(1003, message);
			mBufferedAutoPlay = false;
			mNeedResumePlay = true;
		}
	}

	private void setPlayerIsBuffering(boolean isBuffering, Message message) {
		if (mPlayerIsBuffering != isBuffering) {
			mPlayerIsBuffering = isBuffering;
			sendViewEvent(
					isBuffering ? 6
							: 7,
					message);
		}
	}

	public PlayerStateStore setActivityState(int activityState) {
		mActivityState = activityState;
		return this;
	}

	/**
	 * 保存进度到数据库
	 */
	private void savePlayInfo2DB(CVPlayerInfo playerInfo) {
		IVideoRecordDB iVideoRecordDB = playerContext.getIVideoRecordDB();
		if (iVideoRecordDB != null && playerInfo != null) {
			PlayerLog.d(TAG, "save playInfo" + iVideoRecordDB.putPlayInfo2DB(playerInfo));
		} else {
			PlayerLog.w(TAG, "u forget set mIVideoRecordDB");
		}
	}

	/**
	 * Adjusts the ready and buffering flags first. It then compares against the old state, so the
	 * assignment must stay last. Entering PLAYING from another state resets the start time. Any
	 * other real change, such as PLAYING to PAUSE, resets the end time. Repeating the same state
	 * touches neither.
	 */
	private void setCurrentPlayerState(int newPlayerState, Message message) {
		switch (newPlayerState) {
			case PLAYER_STATE_IDLE:
				setPlayerIsBuffering(false, message);
				setPlayerIsReady(false);
				break;
			case PLAYER_STATE_PREPARING:
				setPlayerIsReady(false);
				setPlayerIsBuffering(true, message);
				break;
			case PLAYER_STATE_PREPARED:
				setPlayerIsReady(true);
				setPlayerIsBuffering(false, message);
				break;
			case PLAYER_STATE_PAUSE:
				setPlayerIsReady(true);
				sendViewEvent(
						14,
						message);

				break;
			case PLAYER_STATE_PLAYING:
				setPlayerIsReady(true);
				setPlayerIsBuffering(false, message);
				sendKeepScreenOn(message, true);
				break;
			case PLAYER_STATE_ERROR:
				setPlayerIsBuffering(false, message);
				setPlayerIsReady(false);
				sendKeepScreenOn(message, false);
				break;
			default:
				break;
		}
		if (getCurrentPlayerState() != newPlayerState) {
			if (newPlayerState == PLAYER_STATE_PLAYING) {
				mPlayTimeRecorder.resetStartTime();
			} else {
				mPlayTimeRecorder.resetEndTime();
			}
		}
		mCurrentPlayerState = newPlayerState;
	}

	private void sendViewEvent(int what, Message message) {
		sendMsgAndCopyData(mPlayerViewEventReceiver.obtainMessage(what), message);
	}

	/**
	 * Writes into the shared message data, so later events sent with this message carry the same
	 * key.
	 */
	private void sendKeepScreenOn(Message message, boolean on) {
		message.getData().putBoolean("keepScreenOn", on);
		sendViewEvent(14, message);
	}

	private void sendPlayerListenerEvent(int what, Message message) {
		sendMsgAndCopyData(mPlayerListenerInfoEventReceiver.obtainMessage(what), message);
	}

	/**
	 * 获取当前章节名称
	 */
	public String getChapterName() {
		return mChapterName;
	}

	/**
	 * Null before any play starts, or after action 9 drops the current id.
	 */
	@Nullable
	public CVPlayerInfo getCurrentCVPlayerInfo() {
		return mVideoPlayBeanMap.get(mCurrentPlayerInfoId);
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface PlayerState {
	}

	@Nullable
	public String getCurrentPlayerInfoId() {
		return mCurrentPlayerInfoId;
	}

	public String getTryPlayVideoId() {
		return mTryPlayVideoId;
	}

	public boolean isPlaying() {
		return getCurrentPlayerState() == PLAYER_STATE_PLAYING;
	}

	/**
	 * Looks only one entry ahead and does not skip unplayable ones. For example, in [a,b,c] with b
	 * current, this gives c if c is playable, otherwise null. With c current it gives null.
	 */
	@Nullable
	public String getNextPlayId() {
		CVPlayerInfo current = getCurrentCVPlayerInfo();
		if (current != null) {
			ArrayList<CVPlayerInfo> values = new ArrayList<>(mVideoPlayBeanMap.values());
			int index = values.indexOf(current);
			if (index >= 0 && index < values.size() - 1) {
				String videoId = values.get(index + 1).getVideoId();
				CVPlayerInfo videoPlayInfo = mVideoPlayBeanMap.get(videoId);
				if(videoPlayInfo!=null&&videoPlayInfo.isPlayable()){
					return videoId;
				}
			}
		}
		return null;
	}

	/**
	 * 缓存播放信息的bundle
	 */
	public Bundle getPlayerInfoBundle() {
		return mPlayInfoBundle;
	}

	public Map<String, CVPlayerInfo> getVideoPlayBeanMap() {
		return mVideoPlayBeanMap;
	}

	private void setPlayerIsReady(boolean isReady) {
		mPlayerIsReady = isReady;
	}

	/**
	 * The state changes before forwarding, so the receiver and later code see the new state. Event
	 * 1004 also saves the current video's progress.
	 */
	private void sendPlayerEvent(int what, Message message) {
		switch (what) {
			case 1000:
			case 1001:
				setCurrentPlayerState(PLAYER_STATE_PREPARING, message);
				break;
			case 1002:
				setCurrentPlayerState(PLAYER_STATE_PLAYING, message);
				break;
			case 1003:
				setCurrentPlayerState(PLAYER_STATE_PAUSE, message);
				break;
			case 1004:
				setCurrentPlayerState(PLAYER_STATE_IDLE, message);
				savePlayInfo2DB(getCurrentCVPlayerInfo());
				break;
			default:
				break;
		}
		sendMsgAndCopyData(mPlayerEventReceiver.obtainMessage(what), message);
	}

	/**
	 * 返回播放器是否准备完毕
	 */
	public boolean isPlayerReady() {
		return mPlayerIsReady;
	}

	public long getTodayPlayDuration() {
		return mPlayTimeRecorder.getTodayPlayDuration();
	}

	public void setWindowFocusEventEnable(boolean enable) {
		mWindowFocusEventEnable.set(enable);
	}

	public void destroy() {
		savePlayInfo2DB(getCurrentCVPlayerInfo());
	}

	public int getCurrentPlayerState() {
		return mCurrentPlayerState;
	}

	/**
	 * Chooses a branch on readiness at dispatch time. Subclasses can decide whether the message is
	 * consumed when the player is not ready.
	 */
	abstract class PlayerReadyActionHandler implements IActionHandler {

		@Override
		final public boolean handleMessage(Message message) {
			if (isPlayerReady()) {
				return doOnPlayerReady(message);
			} else {
				return doOnPlayerNotReady(message);
			}
		}

		protected abstract boolean doOnPlayerNotReady(Message message);

		protected abstract boolean doOnPlayerReady(Message message);

	}
}
