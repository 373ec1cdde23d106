/*
 * Maps DeliveryOrderInfo objects to rows of the DELIVERY_ORDER_INFO SQLite table for greenDAO's
 * AbstractDao, keyed by the nullable orderId. Properties gives each field a column ordinal, and
 * createTable lays the columns out in that same order. bindValues writes an entity into a
 * statement at index ordinal plus one, and both readEntity overloads read a row back at cursor
 * offset plus ordinal. After an insert, updateKeyAfterInsert stores the row id SQLite chose into
 * the entity, and getKey and hasKey let the base class tell stored entities from new ones. When a
 * field is added or moved, the ordinals, columns, bind indexes and cursor positions must all stay
 * in step.
 */
package com.bravovio.mcd.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bravovio.mcd.bean.DeliveryOrderInfo;

/**
 * DAO for table "DELIVERY_ORDER_INFO".
 */
public class DeliveryOrderInfoDao extends AbstractDao<DeliveryOrderInfo, Long> {

    /**
     * The SQL in createTable and dropTable spells this name again as a literal, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "DELIVERY_ORDER_INFO";

    /**
     * Properties of entity DeliveryOrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property; it is a Long rather than a long so an
         * entity can carry no key before it is inserted.
         */
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "ORDER_ID");
        public final static Property OrderLat = new Property(1, double.class, "orderLat", false, "ORDER_LAT");
        public final static Property OrderLon = new Property(2, double.class, "orderLon", false, "ORDER_LON");
        public final static Property RiderLat = new Property(3, double.class, "riderLat", false, "RIDER_LAT");
        public final static Property RiderLon = new Property(4, double.class, "riderLon", false, "RIDER_LON");
        public final static Property CloseDistance = new Property(5, int.class, "closeDistance", false, "CLOSE_DISTANCE");
        public final static Property FinishTime = new Property(6, long.class, "finishTime", false, "FINISH_TIME");
        public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
        /**
         * SQLite has no boolean column type, so this is stored as INTEGER 1 or 0; bindValues and
         * readEntity do the conversion.
         */
        public final static Property Pass = new Property(8, boolean.class, "pass", false, "PASS");
        public final static Property PassTime = new Property(9, long.class, "passTime", false, "PASS_TIME");
        /**
         * Ordinal 10 is the last column, so one entity spans cursor positions offset through
         * offset + 10 and bind indexes 1 through 11.
         */
        public final static Property StoreId = new Property(10, int.class, "storeId", false, "STORE_ID");
    }

    public DeliveryOrderInfoDao(DaoConfig config) {
        super(config);
    }

    public DeliveryOrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails when the table already exists, so callers
        // that may run against an existing schema pass true.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ORDER_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, which makes it SQLite's row id:
        // inserting NULL there produces a new id, and ids freed by deleted rows may be handed out
        // again.
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_ORDER_INFO\" (" + //
                "\"ORDER_ID\" INTEGER PRIMARY KEY ," + // 0: orderId
                "\"ORDER_LAT\" REAL NOT NULL ," + // 1: orderLat
                "\"ORDER_LON\" REAL NOT NULL ," + // 2: orderLon
                "\"RIDER_LAT\" REAL NOT NULL ," + // 3: riderLat
                "\"RIDER_LON\" REAL NOT NULL ," + // 4: riderLon
                "\"CLOSE_DISTANCE\" INTEGER NOT NULL ," + // 5: closeDistance
                "\"FINISH_TIME\" INTEGER NOT NULL ," + // 6: finishTime
                "\"ADDRESS\" TEXT ," + // 7: address
                "\"PASS\" INTEGER NOT NULL ," + // 8: pass
                "\"PASS_TIME\" INTEGER NOT NULL ," + // 9: passTime
                "\"STORE_ID\" INTEGER NOT NULL);"); // 10: storeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does nothing instead of raising
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_ORDER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeliveryOrderInfo entity) {
        // The statement is reused from one entity to the next, and clearing first resets every
        // parameter to NULL, so a null orderId or address skipped below is stored as NULL and does
        // not keep the previous entity's value.
        stmt.clearBindings();

        Long orderId = entity.getOrderId();
        // When ORDER_ID is left unbound, NULL is inserted and SQLite picks the key;
        // updateKeyAfterInsert then copies that key back.
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
        // Bind indexes are one-based, so each one is the Property ordinal plus one: orderLat has
        // ordinal 1 and bind index 2.
        stmt.bindDouble(2, entity.getOrderLat());
        stmt.bindDouble(3, entity.getOrderLon());
        stmt.bindDouble(4, entity.getRiderLat());
        stmt.bindDouble(5, entity.getRiderLon());
        // The int is widened to long for binding, and readEntity narrows it again with getInt, so
        // any int value round-trips unchanged.
        stmt.bindLong(6, entity.getCloseDistance());
        stmt.bindLong(7, entity.getFinishTime());

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
        // true is stored as 1 and false as 0; readEntity turns the value back into a boolean with
        // getShort(...) != 0.
        stmt.bindLong(9, entity.getPass() ? 1L: 0L);
        stmt.bindLong(10, entity.getPassTime());
        stmt.bindLong(11, entity.getStoreId());
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but for Android's own statement
     * type; change the two together, or rows written through one path will differ from rows
     * written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeliveryOrderInfo entity) {
        stmt.clearBindings();

        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
        stmt.bindDouble(2, entity.getOrderLat());
        stmt.bindDouble(3, entity.getOrderLon());
        stmt.bindDouble(4, entity.getRiderLat());
        stmt.bindDouble(5, entity.getRiderLon());
        stmt.bindLong(6, entity.getCloseDistance());
        stmt.bindLong(7, entity.getFinishTime());

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
        stmt.bindLong(9, entity.getPass() ? 1L: 0L);
        stmt.bindLong(10, entity.getPassTime());
        stmt.bindLong(11, entity.getStoreId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the key is at offset +
        // 0; a NULL there comes back as null and not as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeliveryOrderInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset + 10 in Property order. With
        // offset 3, for example, orderLat is read from column 4 and storeId from column 13.
        // orderId and address are checked with isNull first so that a NULL column becomes null.
        DeliveryOrderInfo entity = new DeliveryOrderInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderId
            cursor.getDouble(offset + 1), // orderLat
            cursor.getDouble(offset + 2), // orderLon
            cursor.getDouble(offset + 3), // riderLat
            cursor.getDouble(offset + 4), // riderLon
            cursor.getInt(offset + 5), // closeDistance
            cursor.getLong(offset + 6), // finishTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address
            cursor.getShort(offset + 8) != 0, // pass
            cursor.getLong(offset + 9), // passTime
            cursor.getInt(offset + 10) // storeId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeliveryOrderInfo entity, int offset) {
        // Overwrites every field of an existing instance through its setters, using the same
        // column positions as the constructor overload; any change to the column order must be
        // made in both.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderLat(cursor.getDouble(offset + 1));
        entity.setOrderLon(cursor.getDouble(offset + 2));
        entity.setRiderLat(cursor.getDouble(offset + 3));
        entity.setRiderLon(cursor.getDouble(offset + 4));
        entity.setCloseDistance(cursor.getInt(offset + 5));
        entity.setFinishTime(cursor.getLong(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPass(cursor.getShort(offset + 8) != 0);
        entity.setPassTime(cursor.getLong(offset + 9));
        entity.setStoreId(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeliveryOrderInfo entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row, which for an INTEGER PRIMARY KEY is
        // the ORDER_ID value itself; writing it back keeps the object matched to its row.
        entity.setOrderId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeliveryOrderInfo entity) {
        // A null entity gives a null key here, whereas hasKey dereferences its argument and so
        // needs a non-null entity.
        if (entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeliveryOrderInfo entity) {
        // A null orderId marks an entity that has no key yet.
        return entity.getOrderId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; this entity has setters, and the in-place readEntity overload depends on
        // them.
        return true;
    }

}
