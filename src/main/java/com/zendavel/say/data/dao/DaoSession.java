/*
 * Holds a greenDAO session for UserRongIM entities: the constructor builds the DAO from a cloned
 * config and registers it, and clear empties that DAO's entity cache.
 */
package com.zendavel.say.data.dao;

import com.zendavel.say.data.model.UserRongIM;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userRongIMDaoConfig;

    private final UserRongIMDao userRongIMDao;


    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);
        // The config is cloned so this session gets its own identity scope, not one shared with
        // other sessions built from the same map.
        userRongIMDaoConfig = daoConfigMap.get(UserRongIMDao.class).clone();
        userRongIMDaoConfig.initIdentityScope(type);

        userRongIMDao = new UserRongIMDao(userRongIMDaoConfig, this);

        // Registering lets the session's generic methods such as insert or load route UserRongIM
        // objects to this DAO.
        registerDao(UserRongIM.class, userRongIMDao);
    }

    public void clear() {
        userRongIMDaoConfig.clearIdentityScope();
    }

    public UserRongIMDao getUserRongIMDao() {
        return userRongIMDao;
    }

}
