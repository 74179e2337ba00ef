/*
 * Binds BaseDbHelper to UserRongIM entities with Long keys, using the given DAO.
 */
package com.zendavel.say.data.db;

import com.zendavel.say.data.model.UserRongIM;

import org.greenrobot.greendao.AbstractDao;

public class UserHelper extends BaseDbHelper<UserRongIM, Long> {
    public UserHelper(AbstractDao dao) {
        super(dao);
    }
}
