/*
 * Maps DeliveryStoreInfo objects to the DELIVERY_STORE_INFO table through greenDAO's AbstractDao,
 * keyed by a nullable id held in the _id column. Properties gives each field a column ordinal, and
 * createTable, both bindValues overloads and both readEntity overloads follow that order. Values
 * are bound at index ordinal plus one and read at cursor column offset plus ordinal. When an
 * entity is inserted without an id, SQLite assigns one, and updateKeyAfterInsert copies it back so
 * later updates and deletes can find the row.
 */
package com.bravovio.mcd.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bravovio.mcd.bean.DeliveryStoreInfo;

/**
 * DAO for table "DELIVERY_STORE_INFO".
 */
public class DeliveryStoreInfoDao extends AbstractDao<DeliveryStoreInfo, Long> {

    public static final String TABLENAME = "DELIVERY_STORE_INFO";

    /**
     * Properties of entity DeliveryStoreInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a separate _id column, and STORE_ID has no unique constraint, so several rows
         * may share the same storeId.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StoreId = new Property(1, int.class, "storeId", false, "STORE_ID");
        public final static Property StoreLat = new Property(2, double.class, "storeLat", false, "STORE_LAT");
        public final static Property StoreLng = new Property(3, double.class, "storeLng", false, "STORE_LNG");
        /**
         * Ordinal 4 is the last column, so one entity spans cursor positions offset through offset
         * + 4 and bind indexes 1 through 5.
         */
        public final static Property Distance = new Property(4, int.class, "distance", false, "DISTANCE");
    }

    public DeliveryStoreInfoDao(DaoConfig config) {
        super(config);
    }

    public DeliveryStoreInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, creating a table that already exists fails; pass true when the schema may
        // already be present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before in this table, so
        // the ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_STORE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STORE_ID\" INTEGER NOT NULL ," + // 1: storeId
                "\"STORE_LAT\" REAL NOT NULL ," + // 2: storeLat
                "\"STORE_LNG\" REAL NOT NULL ," + // 3: storeLng
                "\"DISTANCE\" INTEGER NOT NULL);"); // 4: distance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_STORE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryStoreInfo entity) {
        // Resets every parameter to NULL first, so a null id left unbound below is inserted as
        // NULL and SQLite assigns the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are one-based: storeId has ordinal 1 and is bound at index 2.
        stmt.bindLong(2, entity.getStoreId());
        stmt.bindDouble(3, entity.getStoreLat());
        stmt.bindDouble(4, entity.getStoreLng());
        stmt.bindLong(5, entity.getDistance());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's statement type; keep the two identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryStoreInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStoreId());
        stmt.bindDouble(3, entity.getStoreLat());
        stmt.bindDouble(4, entity.getStoreLng());
        stmt.bindLong(5, entity.getDistance());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column is returned as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeliveryStoreInfo readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through the cursor row; with offset 0,
        // id is column 0 and distance is column 4.
        DeliveryStoreInfo entity = new DeliveryStoreInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // storeId
            cursor.getDouble(offset + 2), // storeLat
            cursor.getDouble(offset + 3), // storeLng
            cursor.getInt(offset + 4) // distance
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeliveryStoreInfo entity, int offset) {
        // Fills an existing instance through its setters, using the same positions as the
        // constructor overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStoreId(cursor.getInt(offset + 1));
        entity.setStoreLat(cursor.getDouble(offset + 2));
        entity.setStoreLng(cursor.getDouble(offset + 3));
        entity.setDistance(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeliveryStoreInfo entity, long rowId) {
        // Stores SQLite's new row id, which is the _id value, in the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeliveryStoreInfo entity) {
        // Returns null for a null entity, while hasKey needs a non-null one.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeliveryStoreInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; the setter-based readEntity relies on the entity being mutable.
        return true;
    }

}
