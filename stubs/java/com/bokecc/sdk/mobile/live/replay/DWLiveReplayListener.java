// Stand-in for the CC live SDK: what a replay session delivers besides the video.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.TreeSet;

public interface DWLiveReplayListener {
    void onChatMessage(TreeSet<ReplayChatMsg> messages);

    void onQuestionAnswer(TreeSet<ReplayQAMsg> questions);

    void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> messages);

    void onPageInfoList(ArrayList<ReplayPageInfo> pageInfos);

    void onPageChange(String docId, String docName, int pageNum, int docTotalPage);

    void onException(DWLiveException exception);

    void onInitFinished();
}
