/*
 * Maps UserRongIM objects to rows of a three-column SQLite table and back for greenDAO.
 * createTable defines the columns. Both bindValues methods write an entity into an insert or
 * update statement. readKey and both readEntity methods read rows from a cursor, and the key
 * methods tie the entity's id to the row id. Property ordinals 0 to 2, bind indexes 1 to 3 and
 * cursor offsets 0 to 2 must all name the columns in the same order.
 */
package com.zendavel.say.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zendavel.say.data.model.UserRongIM;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_RONG_IM", in the shape greenDAO generates.
 */
public class UserRongIMDao extends AbstractDao<UserRongIM, Long> {

    public static final String TABLENAME = "USER_RONG_IM";

    /**
     * Properties of entity UserRongIM.
     */
    public static class Properties {
        /**
         * Primary key stored in column _id; a null id means the entity has not been saved yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property AvatarUrl = new Property(2, String.class, "avatarUrl", false, "AVATAR_URL");
    }

    public UserRongIMDao(DaoConfig config) {
        super(config);
    }

    public UserRongIMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert with a NULL id gets a new
        // one.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_RONG_IM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"NICK_NAME\" TEXT," +
                "\"AVATAR_URL\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserRongIM entity) {
        // Statements are reused, and a null field skips its bind. Clearing first makes that slot
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Statement indexes start at 1, so column ordinal n binds at index n plus 1.
            stmt.bindLong(1, id);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(3, avatarUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserRongIM entity) {
        // Same binding as the method above but for the platform statement type; the two must stay
        // in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(3, avatarUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UserRongIM readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, because getLong would turn NULL into 0; a missing
        // id therefore stays null.
        return new UserRongIM(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, UserRongIM entity, int offset) {
        // Fills an existing object in place rather than creating a new one.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatarUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserRongIM entity, long rowId) {
        // Writes the new rowid back into the entity; since _id is the rowid, key and row id are
        // the same number.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserRongIM entity) {
        // Returns null for a null entity, while hasKey below expects a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserRongIM entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits update calls for this entity type.
        return true;
    }
}
