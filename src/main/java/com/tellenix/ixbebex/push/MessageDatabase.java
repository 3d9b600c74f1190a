/*
 * Holds one process-wide Room database of Message rows at schema version 2 and exposes its DAO;
 * getInstance builds it on the first call.
 */
package com.tellenix.ixbebex.push;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.Keep;

@Database(entities = {Message.class},version = 2)
@Keep
abstract class MessageDatabase extends RoomDatabase{
    // volatile, so a thread that sees a non-null instance sees it fully built; the second null
    // check inside the lock stops two threads from both building one.
    private static volatile MessageDatabase instance;

    public static MessageDatabase getInstance(Context context){
        if ( instance == null ) {
            synchronized (MessageDatabase.class){
                if (instance == null) {
                    instance = createDatabase(context);
                }
            }
        }
        return instance;
    }

    private static MessageDatabase createDatabase(Context context) {
        // Opens the database file named ixbebex_push.
        return Room.databaseBuilder(context, MessageDatabase.class,"ixbebex_push").build();
    }

    abstract MessageDao  messageDao();
}
