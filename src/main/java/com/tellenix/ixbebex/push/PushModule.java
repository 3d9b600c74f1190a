package com.tellenix.ixbebex.push;

import android.content.Context;

/**
 * Gives the push message DAO of the Room database ixbebex_push.
 */
class PushModule {

    MessageDao provideMessageDao(Context context) {
        return MessageDatabase.getInstance(context.getApplicationContext()).messageDao();
    }
}
