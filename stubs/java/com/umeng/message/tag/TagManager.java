// Stand-in for the Umeng push SDK: the push service cannot be reached here, so every tag call
// reports failure to its callback at once.
package com.umeng.message.tag;

import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;

import java.util.Collections;
import java.util.List;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> tags);
    }

    public void addTags(TCallBack callBack, String... tags) {
        callBack.onMessage(false, new ITagManager.Result("fail", PushAgent.NOT_AVAILABLE));
    }

    public void deleteTags(TCallBack callBack, String... tags) {
        callBack.onMessage(false, new ITagManager.Result("fail", PushAgent.NOT_AVAILABLE));
    }

    public void getTags(TagListCallBack callBack) {
        callBack.onMessage(false, Collections.<String>emptyList());
    }
}
