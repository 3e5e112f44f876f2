/*
 * Maps CustomerBean to the CUSTOMER_BEAN SQLite table for greenDAO. Properties, the CREATE TABLE
 * text, bindValues and both readEntity methods must all keep the same column order 0 to 9.
 * Statement parameters are always that column index plus one. Writes go from entity to bindValues
 * to a prepared statement, and reads go from a cursor to readEntity, starting at an offset the
 * caller gives. Only customerVo is converted: fastjson serializes it to a JSON string on write and
 * parses it into a new CustomerVo on read. Null fields are left unbound and stored as SQL NULL,
 * and NULL columns read back as null.
 */
package com.brivinex.eke.activity.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.fastjson.JSON;
import com.brivinex.eke.activity.model.vo.CustomerVo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CUSTOMER_BEAN".
*/
public class CustomerBeanDao extends AbstractDao<CustomerBean, Long> {

    public static final String TABLENAME = "CUSTOMER_BEAN";

    /**
     * Properties of entity CustomerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key: the true flag marks it as primary key, and "_id" is its column
         * name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as String, not CustomerVo, because the column holds the JSON text and query
         * conditions compare against that text.
         */
        public final static Property CustomerVo = new Property(1, String.class, "customerVo", false, "CUSTOMER_VO");
        public final static Property Balance = new Property(2, Double.class, "balance", false, "BALANCE");
        public final static Property HasCard = new Property(3, Boolean.class, "hasCard", false, "HAS_CARD");
        public final static Property LastActiveTime = new Property(4, Long.class, "lastActiveTime", false, "LAST_ACTIVE_TIME");
        public final static Property LevelName = new Property(5, String.class, "levelName", false, "LEVEL_NAME");
        public final static Property Point = new Property(6, Long.class, "point", false, "POINT");
        public final static Property Subscribe = new Property(7, Integer.class, "subscribe", false, "SUBSCRIBE");
        public final static Property Unit = new Property(8, String.class, "unit", false, "UNIT");
        public final static Property VipLevel = new Property(9, Integer.class, "vipLevel", false, "VIP_LEVEL");
    };


    public CustomerBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CustomerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the clause is inserted so that running this on a database that
        // already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the row id and assigns one when no id
        // is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOMER_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CUSTOMER_VO\" TEXT," + // 1: customerVo
                "\"BALANCE\" REAL," + // 2: balance
                "\"HAS_CARD\" INTEGER," + // 3: hasCard
                "\"LAST_ACTIVE_TIME\" INTEGER," + // 4: lastActiveTime
                "\"LEVEL_NAME\" TEXT," + // 5: levelName
                "\"POINT\" INTEGER," + // 6: point
                "\"SUBSCRIBE\" INTEGER," + // 7: subscribe
                "\"UNIT\" TEXT," + // 8: unit
                "\"VIP_LEVEL\" INTEGER);"); // 9: vipLevel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOMER_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CustomerBean entity) {
        // The statement is reused, so clearing comes first. Otherwise a field that is null now but
        // was set for the previous entity would keep that entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, so column 0 (_id) binds at 1 and vipLevel (column 9)
            // at 10.
            stmt.bindLong(1, id);
        }
 
        CustomerVo customerVo = entity.getCustomerVo();
        if (customerVo != null) {
            // The whole CustomerVo becomes one JSON string, so only a null customerVo is stored as
            // NULL.
            stmt.bindString(2, JSON.toJSONString(customerVo));
        }
 
        Double balance = entity.getBalance();
        if (balance != null) {
            stmt.bindDouble(3, balance);
        }
 
        Boolean hasCard = entity.getHasCard();
        if (hasCard != null) {
            // true is stored as 1 and false as 0, the form readEntity expects.
            stmt.bindLong(4, hasCard ? 1L: 0L);
        }
 
        Long lastActiveTime = entity.getLastActiveTime();
        if (lastActiveTime != null) {
            stmt.bindLong(5, lastActiveTime);
        }
 
        String levelName = entity.getLevelName();
        if (levelName != null) {
            stmt.bindString(6, levelName);
        }
 
        Long point = entity.getPoint();
        if (point != null) {
            stmt.bindLong(7, point);
        }
 
        Integer subscribe = entity.getSubscribe();
        if (subscribe != null) {
            // Integer fields are widened to long for bindLong, and the read side narrows them back
            // with getInt.
            stmt.bindLong(8, subscribe);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(9, unit);
        }
 
        Integer vipLevel = entity.getVipLevel();
        if (vipLevel != null) {
            stmt.bindLong(10, vipLevel);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column at offset is NULL, and otherwise its long value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomerBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so the same code works when
        // these columns follow others in a wider query. For offset 3, id is read from column 3 and
        // balance from column 5. hasCard is read with getShort, so any non-zero value becomes
        // true. customerVo is parsed from its JSON text into a new object each time.
        CustomerBean entity = new CustomerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : JSON.parseObject(cursor.getString(offset + 1), CustomerVo.class), // customerVo
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // balance
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // hasCard
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // lastActiveTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // levelName
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // point
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // subscribe
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // unit
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // vipLevel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomerBean entity, int offset) {
        // Fills an existing bean in place, using the same conversions as the constructor form.
        // Every field is overwritten, so a NULL column clears the field to null rather than
        // keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A new CustomerVo is parsed on every read, so the entity never shares that object with
        // the one that was written.
        entity.setCustomerVo(cursor.isNull(offset + 1) ? null : JSON.parseObject(cursor.getString(offset + 1), CustomerVo.class));
        entity.setBalance(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setHasCard(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setLastActiveTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLevelName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPoint(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSubscribe(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUnit(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVipLevel(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CustomerBean entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so later updates and deletes by
        // key find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomerBean entity) {
        // A null entity gives a null key instead of throwing.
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
