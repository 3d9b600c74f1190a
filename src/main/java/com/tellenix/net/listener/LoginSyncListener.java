package com.tellenix.net.listener;

import android.content.Context;

import com.tellenix.contract.util.AppExecutors;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.SyncDataTask;
import com.tellenix.net.UserDataSyncTask;

import java.util.concurrent.FutureTask;

/**
 * On every login, sends the user data changes still waiting in the upload queue.
 */
public class LoginSyncListener implements UserInfoManager.LoginListener {

    private final Context context;

    public LoginSyncListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onLogin(UserInfoManager userInfoManager, boolean result) {
        AppExecutors.networkIO().execute(new FutureTask<>(
                new UserDataSyncTask(context, SyncDataTask.SyncType.UPLOAD)));
    }

    @Override
    public void onLogout(int logoutReason) {
        // The data is uploaded before logging out, by LogoutSyncTask.
    }
}
