/*
 * Maps SupplierBean objects to the SUPPLIER_BEAN table through greenDAO's AbstractDao, keyed by
 * the nullable orderId stored in ORDER_ID. Each field's Property ordinal fixes its column in
 * createTable, its bind index (ordinal plus one) in both bindValues overloads, and its cursor
 * column (offset plus ordinal) in both readEntity overloads. Because ORDER_ID is the primary key,
 * the table holds at most one row per order id. A bean inserted without an orderId receives
 * SQLite's row id through updateKeyAfterInsert.
 */
package com.bravovio.mcd.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bravovio.mcd.bean.SupplierBean;

/**
 * DAO for table "SUPPLIER_BEAN".
 */
public class SupplierBeanDao extends AbstractDao<SupplierBean, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so a rename must change all three
     * places.
     */
    public static final String TABLENAME = "SUPPLIER_BEAN";

    /**
     * Properties of entity SupplierBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is orderId itself, with no separate _id column, so two rows can never share the
         * same orderId.
         */
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "ORDER_ID");
        public final static Property SupplierName = new Property(1, String.class, "supplierName", false, "SUPPLIER_NAME");
        public final static Property SupplierLat = new Property(2, double.class, "supplierLat", false, "SUPPLIER_LAT");
        public final static Property SupplierLng = new Property(3, double.class, "supplierLng", false, "SUPPLIER_LNG");
        public final static Property OpenBluetoothDistance = new Property(4, int.class, "openBluetoothDistance", false, "OPEN_BLUETOOTH_DISTANCE");
        /**
         * Ordinal 5 is the last column, so one entity spans cursor positions offset through offset
         * + 5 and bind indexes 1 through 6.
         */
        public final static Property BluetoothSpreadMin = new Property(5, int.class, "bluetoothSpreadMin", false, "BLUETOOTH_SPREAD_MIN");
    }

    public SupplierBeanDao(DaoConfig config) {
        super(config);
    }

    public SupplierBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, creating a table that already exists fails; pass true if it may be present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ORDER_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the row id: an insert
        // with NULL there gets a new id, and ids freed by deletes may be reused.
        db.execSQL("CREATE TABLE " + constraint + "\"SUPPLIER_BEAN\" (" + //
                "\"ORDER_ID\" INTEGER PRIMARY KEY ," + // 0: orderId
                "\"SUPPLIER_NAME\" TEXT ," + // 1: supplierName
                "\"SUPPLIER_LAT\" REAL NOT NULL ," + // 2: supplierLat
                "\"SUPPLIER_LNG\" REAL NOT NULL ," + // 3: supplierLng
                "\"OPEN_BLUETOOTH_DISTANCE\" INTEGER NOT NULL ," + // 4: openBluetoothDistance
                "\"BLUETOOTH_SPREAD_MIN\" INTEGER NOT NULL);"); // 5: bluetoothSpreadMin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUPPLIER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SupplierBean entity) {
        // Resets every parameter to NULL first, so an orderId or supplierName skipped below is
        // stored as NULL and does not keep the previous bean's value.
        stmt.clearBindings();

        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }

        // supplierName is the only nullable value column; a null leaves index 2 NULL, and
        // readEntity returns it as null.
        String supplierName = entity.getSupplierName();
        if (supplierName != null) {
            stmt.bindString(2, supplierName);
        }
        stmt.bindDouble(3, entity.getSupplierLat());
        stmt.bindDouble(4, entity.getSupplierLng());
        // The two int fields are widened to long for binding and read back with getInt, so their
        // values round-trip unchanged.
        stmt.bindLong(5, entity.getOpenBluetoothDistance());
        stmt.bindLong(6, entity.getBluetoothSpreadMin());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's statement type; the two must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SupplierBean entity) {
        stmt.clearBindings();

        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }

        String supplierName = entity.getSupplierName();
        if (supplierName != null) {
            stmt.bindString(2, supplierName);
        }
        stmt.bindDouble(3, entity.getSupplierLat());
        stmt.bindDouble(4, entity.getSupplierLng());
        stmt.bindLong(5, entity.getOpenBluetoothDistance());
        stmt.bindLong(6, entity.getBluetoothSpreadMin());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL ORDER_ID is returned as null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SupplierBean readEntity(Cursor cursor, int offset) {
        // Builds a bean from columns offset through offset + 5. With offset 4, for example,
        // supplierLat is read from column 6 and bluetoothSpreadMin from column 9.
        SupplierBean entity = new SupplierBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // supplierName
            cursor.getDouble(offset + 2), // supplierLat
            cursor.getDouble(offset + 3), // supplierLng
            cursor.getInt(offset + 4), // openBluetoothDistance
            cursor.getInt(offset + 5) // bluetoothSpreadMin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SupplierBean entity, int offset) {
        // Overwrites an existing bean through its setters, using the same column positions as the
        // constructor overload.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSupplierName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSupplierLat(cursor.getDouble(offset + 2));
        entity.setSupplierLng(cursor.getDouble(offset + 3));
        entity.setOpenBluetoothDistance(cursor.getInt(offset + 4));
        entity.setBluetoothSpreadMin(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(SupplierBean entity, long rowId) {
        // rowId is the ORDER_ID value SQLite stored for the inserted row.
        entity.setOrderId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SupplierBean entity) {
        // A null bean gives a null key, while hasKey needs a non-null bean.
        if (entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SupplierBean entity) {
        // A null orderId marks a bean that has not been given a key yet.
        return entity.getOrderId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; the in-place readEntity relies on the bean's setters.
        return true;
    }

}
