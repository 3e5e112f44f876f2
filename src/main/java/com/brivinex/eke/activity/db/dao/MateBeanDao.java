/*
 * Maps MateBean entities to rows of the MATE_BEAN SQLite table on top of greenDAO's AbstractDao.
 * Four places follow one column order: the Properties ordinals, the column order in createTable,
 * the 1-based parameters in bindValues and the cursor offsets in both readEntity methods. The
 * order is id, ownId, employeeId, position, storeId, updateTime, sales, storeName, so changing a
 * column means changing all four together. The Sales value is kept as TEXT: the DAO's own
 * SalesConverter turns it into a string on write and back into a Sales on read. Null fields are
 * left unbound and so stored as SQL NULL, and NULL columns read back as null.
 */
package com.brivinex.eke.activity.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brivinex.eke.activity.common.converter.SalesConverter;
import com.brivinex.eke.activity.model.vo.Sales;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MATE_BEAN".
*/
public class MateBeanDao extends AbstractDao<MateBean, Long> {

    /**
     * Must equal the quoted table name that createTable and dropTable write into their SQL.
     */
    public static final String TABLENAME = "MATE_BEAN";

    /**
     * Properties of entity MateBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index that readEntity uses as its cursor offset; true
         * marks id as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnId = new Property(1, Long.class, "ownId", false, "OWN_ID");
        public final static Property EmployeeId = new Property(2, Long.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property StoreId = new Property(4, Long.class, "storeId", false, "STORE_ID");
        public final static Property UpdateTime = new Property(5, Long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Declared as String because the column holds the converter's text form, while MateBean
         * itself holds a Sales object.
         */
        public final static Property Sales = new Property(6, String.class, "sales", false, "SALES");
        public final static Property StoreName = new Property(7, String.class, "storeName", false, "STORE_NAME");
    }

    /**
     * One converter per DAO instance, shared by bindValues and both readEntity methods for the
     * SALES column.
     */
    private final SalesConverter salesConverter = new SalesConverter();


    public MateBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MateBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a second call
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OWN_ID\" INTEGER," + // 1: ownId
                "\"EMPLOYEE_ID\" INTEGER," + // 2: employeeId
                "\"POSITION\" INTEGER," + // 3: position
                "\"STORE_ID\" INTEGER," + // 4: storeId
                "\"UPDATE_TIME\" INTEGER," + // 5: updateTime
                "\"SALES\" TEXT," + // 6: sales
                "\"STORE_NAME\" TEXT);"); // 7: storeName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATE_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MateBean entity) {
        // One statement can be bound for several entities in turn; without clearing, a null field
        // here would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        // Statement parameters are 1-based, so the field with column index n binds at n + 1, e.g.
        // id (index 0) at 1 and storeName (index 7) at 8. A null id leaves "_id" NULL, which lets
        // SQLite pick the row id itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ownId = entity.getOwnId();
        if (ownId != null) {
            stmt.bindLong(2, ownId);
        }
 
        Long employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindLong(3, employeeId);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer is widened to long because SQLiteStatement has no int binder; readEntity
            // narrows it back with getInt.
            stmt.bindLong(4, position);
        }
 
        Long storeId = entity.getStoreId();
        if (storeId != null) {
            stmt.bindLong(5, storeId);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(6, updateTime);
        }
 
        Sales sales = entity.getSales();
        if (sales != null) {
            // The Sales object is stored as the converter's string; readEntity reverses this with
            // convertToEntityProperty.
            stmt.bindString(7, salesConverter.convertToDatabaseValue(sales));
        }
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(8, storeName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the entity; offset shifts every index when the entity's columns
        // do not start at the cursor's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MateBean readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getLong and getInt do not return null
        // for a NULL column, so without the check a missing value would not come back as null.
        MateBean entity = new MateBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ownId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // employeeId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // storeId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // updateTime
            cursor.isNull(offset + 6) ? null : salesConverter.convertToEntityProperty(cursor.getString(offset + 6)), // sales
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // storeName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MateBean entity, int offset) {
        // Overwrites every field of an existing entity in the same column order as the constructor
        // form, so NULL columns reset fields to null rather than leaving old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEmployeeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStoreId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        // Only non-NULL text reaches the converter; a NULL SALES column sets sales to null without
        // calling it.
        entity.setSales(cursor.isNull(offset + 6) ? null : salesConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setStoreName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MateBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the "_id" value, so copying rowId
        // back keeps the entity in step with its row; e.g. an entity inserted with a null id that
        // lands in row 5 then reports id 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MateBean entity) {
        // A null entity yields a null key instead of throwing; a non-null entity whose id is still
        // unset also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
