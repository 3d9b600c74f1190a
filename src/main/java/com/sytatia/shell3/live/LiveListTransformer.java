/*
 * Turns a stream of live page responses into their item lists and fixes up each item on the way.
 * For every page it resolves item URLs against the page base path and links each item to the test
 * topic with the same id. It also reads a query parameter from the resolved URL and lets the item
 * update its teaching status from the page's class ids. Items are changed in place, and the page's
 * own list object is what gets emitted.
 */
package com.sytatia.shell3.live;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tellenix.shell_basic.bean.LivePageBean;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.functions.Func1;

class LiveListTransformer implements Observable.Transformer<LivePageBean, List<LivePageBean.LiveItemBean>> {


    @Override
    public Observable<List<LivePageBean.LiveItemBean>> call(Observable<LivePageBean> livePageBeanObservable) {
        return toItemList(livePageBeanObservable);
    }

    /**
     * Mutates the bean in place and is not idempotent: running it twice prefixes the base path
     * twice, so base "/b/" and url "v" become "/b/v" and then "/b//b/v". Topics are indexed by id
     * first, so each item lookup is a SparseArray get. An item with no matching topic gets null,
     * and duplicate topic ids keep the last one.
     */
    void resolveUrls(LivePageBean livePageBean) {
        final SparseArray<LivePageBean.LiveTestTopicBean> topicBeanSparseArray = new SparseArray<>();
        if (CollectionUtils.isNotEmpty(livePageBean.getKslist())) {
            for (final LivePageBean.LiveTestTopicBean topicBean : livePageBean.getKslist()) {
                topicBeanSparseArray.put(topicBean.getId(), topicBean);
            }
        }
        if (CollectionUtils.isNotEmpty(livePageBean.getList())) {
            for (LivePageBean.LiveItemBean liveItemBean : livePageBean.getList()) {
                // baseUrl is set even when url and surl are empty; the prefix step is skipped for
                // empty or null values, so they stay as they were.
                liveItemBean.baseUrl = livePageBean.getBasepath();
                if (!TextUtils.isEmpty(liveItemBean.getUrl())) {
                    liveItemBean.setUrl(livePageBean.getBasepath() + liveItemBean.getUrl());
                }
                if (!TextUtils.isEmpty(liveItemBean.getSurl())) {
                    liveItemBean.setSurl(livePageBean.getBasepath() + liveItemBean.getSurl());
                }
                liveItemBean.setLiveTestTopicBean(topicBeanSparseArray.get(liveItemBean.getId()));
                // Reads the URL after prefixing, so the parameter comes from the full address; a
                // blank URL skips the lookup and the item keeps its previous value.
                final String url = liveItemBean.getUrl();
                if (StringUtils.isNotBlank(url)) {
                    liveItemBean.setRecommendEverstarPriceId(Uri.parse(url).getQueryParameter(""));
                }
                liveItemBean.ensureTeachCastStatus(livePageBean.getClassIds());
            }
        }
    }

    public Observable<List<LivePageBean.LiveItemBean>> toItemList(Observable<LivePageBean> livePageBeanObservable) {
        return livePageBeanObservable
                .map(new Func1<LivePageBean, List<LivePageBean.LiveItemBean>>() {
                    @Override
                    public List<LivePageBean.LiveItemBean> call(LivePageBean livePageBean) {
                        resolveUrls(livePageBean);

                        // Emits the same list object the page holds, which may be null or empty
                        // when the page has no items.
                        return livePageBean.getList();
                    }
                });
    }
}
