/*
 * Lazily opens say.db and keeps one DaoSession for the whole process. init must run before the
 * first getDaoSession call, because that call builds its helper from the stored context.
 */
package com.zendavel.say.data.db;

import android.content.Context;

import com.zendavel.say.data.dao.DBHelper;
import com.zendavel.say.data.dao.DaoMaster;
import com.zendavel.say.data.dao.DaoSession;

/**
 * Holds the one DaoSession, opened on first use.
 */
public class DbCore {

    private static final String DB_NAME = "say.db";
    private static Context mContext;
    private static DaoSession daoSession;

    private DbCore() {
    }

    public static void init(Context context) {
        // Keeps the application context, so holding it in a static field does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
    }

    /**
     * synchronized so that two threads calling at the same time cannot both open a session.
     */
    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(new DBHelper(mContext, DB_NAME).getWritableDb()).newSession();
        }
        return daoSession;
    }
}
