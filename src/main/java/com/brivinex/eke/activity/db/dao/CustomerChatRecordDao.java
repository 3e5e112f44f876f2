/*
 * Maps CustomerChatRecord to the CUSTOMER_CHAT_RECORD SQLite table for greenDAO. Every value is a
 * plain column with no conversion: Long and Integer fields go to INTEGER columns, and String
 * fields go to TEXT columns. Properties, the CREATE TABLE text, bindValues and both readEntity
 * methods must keep the same column order 0 to 9, with statement parameters one above the column
 * index. Null fields stay unbound and are stored as NULL, and NULL columns read back as null.
 */
package com.brivinex.eke.activity.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CUSTOMER_CHAT_RECORD".
*/
public class CustomerChatRecordDao extends AbstractDao<CustomerChatRecord, Long> {

    public static final String TABLENAME = "CUSTOMER_CHAT_RECORD";

    /**
     * Properties of entity CustomerChatRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, mapped to column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner = new Property(1, Long.class, "owner", false, "OWNER");
        public final static Property OtherId = new Property(2, Long.class, "otherId", false, "OTHER_ID");
        public final static Property OtherName = new Property(3, String.class, "otherName", false, "OTHER_NAME");
        public final static Property OtherAvatar = new Property(4, String.class, "otherAvatar", false, "OTHER_AVATAR");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property ContentType = new Property(6, Integer.class, "contentType", false, "CONTENT_TYPE");
        public final static Property SendTime = new Property(7, Long.class, "sendTime", false, "SEND_TIME");
        public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
        /**
         * Query conditions name columns through these constants, such as filtering on Owner or
         * ordering by SendTime. Their ordinals must match the positions used by bindValues and
         * readEntity.
         */
        public final static Property UnReadSum = new Property(9, Integer.class, "unReadSum", false, "UN_READ_SUM");
    };


    public CustomerChatRecordDao(DaoConfig config) {
        super(config);
    }
    
    public CustomerChatRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, "IF NOT EXISTS " makes a repeated call a no-op instead of an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite row id, so inserting with a null id gets a new
        // id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOMER_CHAT_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OWNER\" INTEGER," + // 1: owner
                "\"OTHER_ID\" INTEGER," + // 2: otherId
                "\"OTHER_NAME\" TEXT," + // 3: otherName
                "\"OTHER_AVATAR\" TEXT," + // 4: otherAvatar
                "\"CONTENT\" TEXT," + // 5: content
                "\"CONTENT_TYPE\" INTEGER," + // 6: contentType
                "\"SEND_TIME\" INTEGER," + // 7: sendTime
                "\"TYPE\" INTEGER," + // 8: type
                "\"UN_READ_SUM\" INTEGER);"); // 9: unReadSum
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOMER_CHAT_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CustomerChatRecord entity) {
        // The statement is reused across entities. Clearing keeps a value bound for the previous
        // entity from leaking into a field that is null now.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter index 1 is column 0. Each later column binds at its index plus one, up to
            // unReadSum at 10.
            stmt.bindLong(1, id);
        }
 
        Long owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(2, owner);
        }
 
        Long otherId = entity.getOtherId();
        if (otherId != null) {
            stmt.bindLong(3, otherId);
        }
 
        String otherName = entity.getOtherName();
        if (otherName != null) {
            stmt.bindString(4, otherName);
        }
 
        String otherAvatar = entity.getOtherAvatar();
        if (otherAvatar != null) {
            stmt.bindString(5, otherAvatar);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        Integer contentType = entity.getContentType();
        if (contentType != null) {
            // Integer values are widened for bindLong, and readEntity narrows them back with
            // getInt.
            stmt.bindLong(7, contentType);
        }
 
        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(8, sendTime);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }
 
        Integer unReadSum = entity.getUnReadSum();
        if (unReadSum != null) {
            stmt.bindLong(10, unReadSum);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, and otherwise the long key at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomerChatRecord readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor. With offset 2, for example, id
        // comes from column 2 and unReadSum from column 11.
        CustomerChatRecord entity = new CustomerChatRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // owner
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // otherId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // otherName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // otherAvatar
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // contentType
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // sendTime
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // unReadSum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomerChatRecord entity, int offset) {
        // Overwrites every field of the given entity. A NULL column sets the field to null rather
        // than leaving the earlier value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOtherId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOtherName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOtherAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContentType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSendTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUnReadSum(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CustomerChatRecord entity, long rowId) {
        // Stores the row id that SQLite assigned in the entity, so later updates and deletes by
        // key target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomerChatRecord entity) {
        // A null entity yields a null key instead of an exception.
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
