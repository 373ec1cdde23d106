/*
 * Maps InlineStoreInfo objects to the INLINE_STORE_INFO table through greenDAO's AbstractDao,
 * keyed by a nullable id in the _id column. Each field has a Property ordinal that fixes its place
 * in createTable, its bind index (ordinal plus one) in both bindValues overloads, and its cursor
 * column (offset plus ordinal) in both readEntity overloads. extStoreId and storeName are the
 * nullable value fields, so they are the ones the bind and read code checks for null. An entity
 * inserted without an id receives SQLite's new row id through updateKeyAfterInsert.
 */
package com.bravovio.mcd.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bravovio.mcd.bean.InlineStoreInfo;

/**
 * DAO for table "INLINE_STORE_INFO".
 */
public class InlineStoreInfoDao extends AbstractDao<InlineStoreInfo, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so a rename must change all three
     * places.
     */
    public static final String TABLENAME = "INLINE_STORE_INFO";

    /**
     * Properties of entity InlineStoreInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a separate _id column, so storeId carries no uniqueness here and several rows
         * may share it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StoreId = new Property(1, int.class, "storeId", false, "STORE_ID");
        /**
         * The two String properties are the only nullable value columns; their columns have no NOT
         * NULL, which matches the null checks in bindValues and readEntity.
         */
        public final static Property ExtStoreId = new Property(2, String.class, "extStoreId", false, "EXT_STORE_ID");
        public final static Property StoreName = new Property(3, String.class, "storeName", false, "STORE_NAME");
        public final static Property StoreLat = new Property(4, double.class, "storeLat", false, "STORE_LAT");
        public final static Property StoreLng = new Property(5, double.class, "storeLng", false, "STORE_LNG");
        /**
         * Ordinal 6 is the last column, so one entity spans cursor positions offset through offset
         * + 6 and bind indexes 1 through 7.
         */
        public final static Property Distance = new Property(6, int.class, "distance", false, "DISTANCE");
    }

    public InlineStoreInfoDao(DaoConfig config) {
        super(config);
    }

    public InlineStoreInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, creating an existing table fails; pass true when the schema may already
        // exist.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows; each new id is larger
        // than any used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"INLINE_STORE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STORE_ID\" INTEGER NOT NULL ," + // 1: storeId
                "\"EXT_STORE_ID\" TEXT ," + // 2: extStoreId
                "\"STORE_NAME\" TEXT ," + // 3: storeName
                "\"STORE_LAT\" REAL NOT NULL ," + // 4: storeLat
                "\"STORE_LNG\" REAL NOT NULL ," + // 5: storeLng
                "\"DISTANCE\" INTEGER NOT NULL);"); // 6: distance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is skipped without error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INLINE_STORE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InlineStoreInfo entity) {
        // Every parameter becomes NULL here, so any nullable field skipped below is stored as NULL
        // rather than a value from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStoreId());

        // A null extStoreId leaves index 3 NULL, and readEntity maps that back to null.
        String extStoreId = entity.getExtStoreId();
        if (extStoreId != null) {
            stmt.bindString(3, extStoreId);
        }

        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(4, storeName);
        }
        // storeLat has ordinal 4 and so bind index 5; the bind indexes run one ahead of the
        // ordinals all the way to distance at 7.
        stmt.bindDouble(5, entity.getStoreLat());
        stmt.bindDouble(6, entity.getStoreLng());
        stmt.bindLong(7, entity.getDistance());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's statement type; both must bind the same
     * values at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InlineStoreInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStoreId());

        String extStoreId = entity.getExtStoreId();
        if (extStoreId != null) {
            stmt.bindString(3, extStoreId);
        }

        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(4, storeName);
        }
        stmt.bindDouble(5, entity.getStoreLat());
        stmt.bindDouble(6, entity.getStoreLng());
        stmt.bindLong(7, entity.getDistance());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0; a NULL there is returned as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InlineStoreInfo readEntity(Cursor cursor, int offset) {
        // Builds an entity from columns offset through offset + 6. With offset 2, for instance,
        // extStoreId is read from column 4 and distance from column 8. The String columns are
        // checked with isNull first so that NULL becomes null.
        InlineStoreInfo entity = new InlineStoreInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // storeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extStoreId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // storeName
            cursor.getDouble(offset + 4), // storeLat
            cursor.getDouble(offset + 5), // storeLng
            cursor.getInt(offset + 6) // distance
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InlineStoreInfo entity, int offset) {
        // Writes the same columns into an existing instance through its setters; its positions
        // must match the constructor overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStoreId(cursor.getInt(offset + 1));
        entity.setExtStoreId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStoreName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStoreLat(cursor.getDouble(offset + 4));
        entity.setStoreLng(cursor.getDouble(offset + 5));
        entity.setDistance(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(InlineStoreInfo entity, long rowId) {
        // Copies the _id SQLite assigned during the insert into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InlineStoreInfo entity) {
        // Tolerates a null entity, whereas hasKey dereferences its argument.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InlineStoreInfo entity) {
        // A null id means the entity has not been given a key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; the in-place readEntity uses the entity's setters.
        return true;
    }

}
