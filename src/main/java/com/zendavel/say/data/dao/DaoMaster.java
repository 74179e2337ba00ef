/*
 * Entry point of the greenDAO schema. createAllTables builds every table, here only USER_RONG_IM.
 * The constructor registers each dao class so the newSession overloads can build sessions holding
 * matching daos. OpenHelper calls createAllTables when the database is first created.
 */
package com.zendavel.say.data.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1), in the shape greenDAO generates.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Written into the database when it is created; raising it makes SQLite call the helper's
     * onUpgrade on next open.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        UserRongIMDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserRongIMDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With Session scope, loading the same row twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false means no IF NOT EXISTS, since onCreate runs only for a new, empty database.
            createAllTables(db, false);
        }
    }
}
