/*
 * Maps FittingRoomDetail objects to and from the FITTING_ROOM_DETAIL SQLite table through
 * greenDAO's AbstractDao, keyed by a Long id. createTable and dropTable manage the schema. On
 * insert or update the base class calls bindValues to fill a prepared statement. On queries it
 * calls readKey and readEntity to turn cursor rows back into entities. Column order is fixed
 * across four places: the Property ordinals, the CREATE TABLE column list, the bind indices and
 * the cursor offsets. Adding or moving a field means changing all four together.
 */
package com.brivinex.eke.activity.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FITTING_ROOM_DETAIL".
*/
public class FittingRoomDetailDao extends AbstractDao<FittingRoomDetail, Long> {

    public static final String TABLENAME = "FITTING_ROOM_DETAIL";

    /**
     * Properties of entity FittingRoomDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position, which readEntity uses as its offset from the start
         * of the row. Only Id is flagged as the primary key, and it maps to "_id" rather than to
         * an upper-case column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SalesId = new Property(1, Long.class, "salesId", false, "SALES_ID");
        public final static Property StoreId = new Property(2, Long.class, "storeId", false, "STORE_ID");
        public final static Property SkuId = new Property(3, Long.class, "skuId", false, "SKU_ID");
        public final static Property StockId = new Property(4, Long.class, "stockId", false, "STOCK_ID");
        public final static Property ShoppingCount = new Property(5, Integer.class, "shoppingCount", false, "SHOPPING_COUNT");
        public final static Property MarketPrice = new Property(6, Double.class, "marketPrice", false, "MARKET_PRICE");
        public final static Property Status = new Property(7, Boolean.class, "status", false, "STATUS");
    };


    public FittingRoomDetailDao(DaoConfig config) {
        super(config);
    }
    
    public FittingRoomDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring "_id" as INTEGER PRIMARY KEY makes it SQLite's rowid, so a row inserted with a
        // null id receives a generated one. STATUS is an INTEGER because SQLite has no boolean
        // type.
        db.execSQL("CREATE TABLE " + constraint + "\"FITTING_ROOM_DETAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SALES_ID\" INTEGER," + // 1: salesId
                "\"STORE_ID\" INTEGER," + // 2: storeId
                "\"SKU_ID\" INTEGER," + // 3: skuId
                "\"STOCK_ID\" INTEGER," + // 4: stockId
                "\"SHOPPING_COUNT\" INTEGER," + // 5: shoppingCount
                "\"MARKET_PRICE\" REAL," + // 6: marketPrice
                "\"STATUS\" INTEGER);"); // 7: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FITTING_ROOM_DETAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FittingRoomDetail entity) {
        // Prepared statements can be reused across rows, so bindings left from the previous entity
        // are cleared first. Any field that is null below is then left unbound and stored as SQL
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLiteStatement indices start at 1, so each bind index is the Property ordinal plus
            // one; for example, ShoppingCount at ordinal 5 binds at 6.
            stmt.bindLong(1, id);
        }
 
        Long salesId = entity.getSalesId();
        if (salesId != null) {
            stmt.bindLong(2, salesId);
        }
 
        Long storeId = entity.getStoreId();
        if (storeId != null) {
            stmt.bindLong(3, storeId);
        }
 
        Long skuId = entity.getSkuId();
        if (skuId != null) {
            stmt.bindLong(4, skuId);
        }
 
        Long stockId = entity.getStockId();
        if (stockId != null) {
            stmt.bindLong(5, stockId);
        }
 
        Integer shoppingCount = entity.getShoppingCount();
        if (shoppingCount != null) {
            stmt.bindLong(6, shoppingCount);
        }
 
        Double marketPrice = entity.getMarketPrice();
        if (marketPrice != null) {
            stmt.bindDouble(7, marketPrice);
        }
 
        Boolean status = entity.getStatus();
        if (status != null) {
            // Booleans are written as 1 or 0, and readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(8, status ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. It is 0 for a plain query
        // but can be larger when other columns come first; the key is always at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FittingRoomDetail readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because the primitive getters cannot return
        // null; without the test a NULL SHOPPING_COUNT would not come back as null.
        FittingRoomDetail entity = new FittingRoomDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // salesId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // storeId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // skuId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // stockId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // shoppingCount
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // marketPrice
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FittingRoomDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSalesId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStoreId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSkuId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStockId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setShoppingCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMarketPrice(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FittingRoomDetail entity, long rowId) {
        // After an insert the base class passes the SQLite row id here. Storing it in the entity
        // is what lets a later update or delete find this row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FittingRoomDetail entity) {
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
