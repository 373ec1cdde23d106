/*
 * Maps StoreInfo objects to the STORE_INFO table through greenDAO's AbstractDao, keyed by a
 * nullable id in the _id column. Property ordinals set the column order used by createTable, by
 * both bindValues overloads (index ordinal plus one) and by both readEntity overloads (cursor
 * column offset plus ordinal). storeName is the only nullable value field, so it is the only value
 * the bind and read code checks for null besides the key. When an entity is inserted without an
 * id, SQLite assigns one and updateKeyAfterInsert copies it back.
 */
package com.bravovio.mcd.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bravovio.mcd.bean.StoreInfo;

/**
 * DAO for table "STORE_INFO".
 */
public class StoreInfoDao extends AbstractDao<StoreInfo, Long> {

    /**
     * createTable and dropTable spell this name again as a literal, so a rename must change all
     * three places.
     */
    public static final String TABLENAME = "STORE_INFO";

    /**
     * Properties of entity StoreInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the key, and STORE_ID has no unique constraint, so more than one row may carry
         * the same storeId.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StoreId = new Property(1, int.class, "storeId", false, "STORE_ID");
        public final static Property StoreName = new Property(2, String.class, "storeName", false, "STORE_NAME");
        public final static Property StoreLat = new Property(3, double.class, "storeLat", false, "STORE_LAT");
        public final static Property StoreLng = new Property(4, double.class, "storeLng", false, "STORE_LNG");
        /**
         * alreadyToShop is an int column, not a boolean: it is bound with bindLong and read with
         * getInt, so any int value round-trips.
         */
        public final static Property AlreadyToShop = new Property(5, int.class, "alreadyToShop", false, "ALREADY_TO_SHOP");
    }

    public StoreInfoDao(DaoConfig config) {
        super(config);
    }

    public StoreInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, creating an existing table fails; pass true when it may already exist.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes every new _id larger than any used before in this table, so the ids
        // of deleted rows never come back.
        db.execSQL("CREATE TABLE " + constraint + "\"STORE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STORE_ID\" INTEGER NOT NULL ," + // 1: storeId
                "\"STORE_NAME\" TEXT ," + // 2: storeName
                "\"STORE_LAT\" REAL NOT NULL ," + // 3: storeLat
                "\"STORE_LNG\" REAL NOT NULL ," + // 4: storeLng
                "\"ALREADY_TO_SHOP\" INTEGER NOT NULL);"); // 5: alreadyToShop
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STORE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StoreInfo entity) {
        // Clears all parameters to NULL so that an id or storeName skipped below is stored as NULL
        // and is not carried over from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStoreId());

        // A null storeName leaves bind index 3 NULL, and readEntity turns that back into null.
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(3, storeName);
        }
        // storeLat has ordinal 3 and bind index 4; every bind index is its ordinal plus one.
        stmt.bindDouble(4, entity.getStoreLat());
        stmt.bindDouble(5, entity.getStoreLng());
        stmt.bindLong(6, entity.getAlreadyToShop());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's statement type; edit both
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StoreInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStoreId());

        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(3, storeName);
        }
        stmt.bindDouble(4, entity.getStoreLat());
        stmt.bindDouble(5, entity.getStoreLng());
        stmt.bindLong(6, entity.getAlreadyToShop());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StoreInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 5 in Property order; with offset 0, storeName is
        // column 2 and alreadyToShop is column 5.
        StoreInfo entity = new StoreInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // storeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // storeName
            cursor.getDouble(offset + 3), // storeLat
            cursor.getDouble(offset + 4), // storeLng
            cursor.getInt(offset + 5) // alreadyToShop
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StoreInfo entity, int offset) {
        // Uses the same positions as the constructor overload, written through setters into an
        // existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStoreId(cursor.getInt(offset + 1));
        entity.setStoreName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStoreLat(cursor.getDouble(offset + 3));
        entity.setStoreLng(cursor.getDouble(offset + 4));
        entity.setAlreadyToShop(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(StoreInfo entity, long rowId) {
        // Stores the row id SQLite chose, which is the _id value, in the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StoreInfo entity) {
        // Returns null for a null entity; hasKey, by contrast, requires a non-null one.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StoreInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; the setter-based readEntity needs a mutable entity.
        return true;
    }

}
