package com.tellenix.contract_impl;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPushComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.communicate.IUserPermissionManager;
import com.tellenix.ixbebex.push.UmengPushComponent;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 推送组件：未读消息数由 com.tellenix.ixbebex.push 从本地的推送消息库（Room ixbebex_push）计数。
 */
@Route(name = "推送组件", path = "/basic_function/push_component")
public class PushComponentImpl implements IPushComponent {

    private Context context;
    private final UmengPushComponent pushComponent = new UmengPushComponent();

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The push side counts for the user last given to UmengPushComponent.onUserLogin, so each
     * change of user, product or service is handed to it first and the count starts again for
     * that user. Logged out there is nothing unread.
     */
    @Override
    public Observable<Integer> observeUnreadMsgCount() {
        IAppInfoBridge appInfoBridge = AppComponent.obtain(context).getAppInfoBridge();
        return Observable.combineLatest(appInfoBridge.observeUserAndProduct(), appInfoBridge.observeUserPermission(),
                new Func2<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>, IUserPermissionManager.IUserPermission, PushUser>() {
                    @Override
                    public PushUser call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userAndProduct,
                                         IUserPermissionManager.IUserPermission permission) {
                        IUserInfoManager.IUserInfo user = userAndProduct.first;
                        if (user == null || !user.hasLogin()) {
                            return PushUser.LOGGED_OUT;
                        }
                        return new PushUser(userAndProduct.second.getProductType(), user.getUsername(),
                                permission.havePrivateService());
                    }
                })
                .distinctUntilChanged()
                .switchMap(new Func1<PushUser, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(PushUser pushUser) {
                        if (pushUser == PushUser.LOGGED_OUT) {
                            return Observable.just(0);
                        }
                        UmengPushComponent.onUserLogin(context, pushUser.productType, pushUser.username, pushUser.hadService);
                        return pushComponent.observableUnreadCount(context);
                    }
                })
                .distinctUntilChanged();
    }

    /**
     * Whose messages are counted: product, username and whether the user has the private service.
     */
    private static final class PushUser {
        static final PushUser LOGGED_OUT = new PushUser(null, null, false);

        final String productType;
        final String username;
        final boolean hadService;

        PushUser(String productType, String username, boolean hadService) {
            this.productType = productType;
            this.username = username;
            this.hadService = hadService;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PushUser)) {
                return false;
            }
            PushUser other = (PushUser) o;
            return TextUtils.equals(productType, other.productType)
                    && TextUtils.equals(username, other.username)
                    && hadService == other.hadService;
        }

        @Override
        public int hashCode() {
            int result = productType == null ? 0 : productType.hashCode();
            result = 31 * result + (username == null ? 0 : username.hashCode());
            return 31 * result + (hadService ? 1 : 0);
        }
    }
}
