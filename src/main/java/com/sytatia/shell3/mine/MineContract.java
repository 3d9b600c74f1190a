/*
 * Defines how the "mine" page presenter and view talk. The view receives user and product info,
 * then yes/no flags for private service, topic VIP, unread messages and a new app version. It also
 * receives counts of wrong questions, favourites, notes and unread messages. The presenter adds
 * observeCounts to start delivering the three set counts.
 */
package com.sytatia.shell3.mine;

import android.content.Context;

import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;

/**
 * "Mine" 页面 View 与 Presenter 的约定
 */
public interface MineContract {

    interface MineView extends BaseView {

        void onShowUserInfo(IUserInfoManager.IUserInfo userInfo, IProductInfoManager.IProductInfo productInfo);

        void onShowHasPrivateService(boolean hasPrivateService);

        void onShowIfTopicVip(boolean isTopicVip);

        void onShowHaveUnreadMessage(boolean haveUnread);

        void onShowHaveNewAppVersion(boolean hasNewVersion);

        void onWrongSetCountChange(int wrongCount);

        void onCollectionSetCountChange(int collectionCount);

        void onNoteSetCount(int noteCount);

        void onUnreadMessageCount(int count);
    }

    abstract class AbsMinePresenter extends BaseFragmentPresenter<MineView> {

        /**
         * The constructor is package-private, so only presenters in this package can extend this
         * class.
         */
        AbsMinePresenter(Context context, MineView view) {
            super(context, view);
        }

        /**
         * Starts pushing the wrong-set, favourite and note counts to the view.
         */
        abstract void observeCounts();
    }
}
