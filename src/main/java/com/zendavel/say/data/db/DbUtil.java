/*
 * Lazily creates one UserHelper around the UserRongIMDao from DbCore.getDaoSession(), then reuses
 * it on every later call.
 */
package com.zendavel.say.data.db;

import com.zendavel.say.data.dao.UserRongIMDao;

public class DbUtil {
    private static UserHelper mUserHelper;

    private static UserRongIMDao getUserRongIMDao() {
        return DbCore.getDaoSession().getUserRongIMDao();
    }

    public static UserHelper getUserHelper() {
        if (mUserHelper == null) {
            mUserHelper = new UserHelper(getUserRongIMDao());
        }
        return mUserHelper;
    }
}
