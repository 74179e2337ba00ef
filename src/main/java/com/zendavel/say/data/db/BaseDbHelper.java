/*
 * Generic wrapper that gives one dao a save-or-update call for entities of type T with keys of
 * type K.
 */
package com.zendavel.say.data.db;

import org.greenrobot.greendao.AbstractDao;

/**
 * Database helper over one greenDAO dao.
 */
public class BaseDbHelper<T, K> {

    private AbstractDao<T, K> mDao;

    @SuppressWarnings("unchecked")
    public BaseDbHelper(AbstractDao dao) {
        mDao = dao;
    }

    public void saveOrUpdate(T item) {
        // A row with the same key is replaced. An entity with a null key is inserted as a new row.
        mDao.insertOrReplace(item);
    }
}
