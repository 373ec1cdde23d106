/*
 * Maps Function objects to the three-column FUNCTION table through greenDAO's AbstractDao: a
 * nullable id key, an int type and a nullable name. Property ordinals set the column order, and
 * createTable, both bindValues overloads and both readEntity overloads follow it, binding at
 * ordinal plus one and reading at cursor offset plus ordinal. An entity inserted without an id
 * gets SQLite's row id, which updateKeyAfterInsert writes back.
 */
package com.bravovio.mcd.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bravovio.mcd.bean.Function;

/**
 * DAO for table "FUNCTION".
 */
public class FunctionDao extends AbstractDao<Function, Long> {

    public static final String TABLENAME = "FUNCTION";

    /**
     * Properties of entity Function.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }

    public FunctionDao(DaoConfig config) {
        super(config);
    }

    public FunctionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the row id: a NULL id gets a
        // new value, and ids freed by deletes can be used again.
        db.execSQL("CREATE TABLE " + constraint + "\"FUNCTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"NAME\" TEXT);"); // 2: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FUNCTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Function entity) {
        // Resets every parameter to NULL first, so a skipped id or name is written as NULL and
        // does not keep a value from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());

        String name = entity.getName();
        // A null name leaves the column NULL, and readEntity returns it as null again.
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    /**
     * Binds the same values as the overload above, but for Android's statement type; the two must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Function entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Function readEntity(Cursor cursor, int offset) {
        // Reads columns offset, offset + 1 and offset + 2; name is checked with isNull so that a
        // NULL column becomes null.
        Function entity = new Function( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Function entity, int offset) {
        // Uses the same mapping as the constructor overload, written through setters into an
        // existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Function entity, long rowId) {
        // rowId is the _id value SQLite assigned to the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Function entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Function entity) {
        // Needs a non-null entity, unlike getKey, which returns null when given one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; the setter-based readEntity needs a mutable entity.
        return true;
    }

}
