/*
 * Maps ChatInfo to the CHAT_INFO SQLite table for the greenDAO session. Properties gives each
 * column an ordinal, bindValues writes a ChatInfo into a prepared statement, and the readEntity
 * methods rebuild one from a cursor row. The three must keep the same column order: property
 * ordinal n is cursor offset n and statement bind index n + 1.
 */
package com.brivinex.eke.activity.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_INFO".
*/
public class ChatInfoDao extends AbstractDao<ChatInfo, Long> {

    public static final String TABLENAME = "CHAT_INFO";

    /**
     * Properties of entity ChatInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal doubles as the cursor column offset; only Id is marked as the primary key,
         * on column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner = new Property(1, Long.class, "owner", false, "OWNER");
        public final static Property From = new Property(2, Long.class, "from", false, "FROM");
        public final static Property FromRole = new Property(3, Short.class, "fromRole", false, "FROM_ROLE");
        public final static Property To = new Property(4, Long.class, "to", false, "TO");
        public final static Property ToRole = new Property(5, Short.class, "toRole", false, "TO_ROLE");
        public final static Property GroupId = new Property(6, Long.class, "groupId", false, "GROUP_ID");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property ContentType = new Property(8, Short.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        public final static Property SendTime = new Property(10, Long.class, "sendTime", false, "SEND_TIME");
        public final static Property CreateTime = new Property(11, Long.class, "createTime", false, "CREATE_TIME");
    };


    public ChatInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor that attaches this DAO to a DaoSession.
     */
    public ChatInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the CREATE statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the column an alias of SQLite's rowid, so a row inserted
        // without an id gets the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OWNER\" INTEGER," + // 1: owner
                "\"FROM\" INTEGER," + // 2: from
                "\"FROM_ROLE\" INTEGER," + // 3: fromRole
                "\"TO\" INTEGER," + // 4: to
                "\"TO_ROLE\" INTEGER," + // 5: toRole
                "\"GROUP_ID\" INTEGER," + // 6: groupId
                "\"CONTENT\" TEXT," + // 7: content
                "\"CONTENT_TYPE\" INTEGER," + // 8: contentType
                "\"STATUS\" INTEGER," + // 9: status
                "\"SEND_TIME\" INTEGER," + // 10: sendTime
                "\"CREATE_TIME\" INTEGER);"); // 11: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table throws an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatInfo entity) {
        // The statement is reused across entities, so old bindings are cleared; any field left
        // unbound below is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so column ordinal 0 binds at index 1.
            stmt.bindLong(1, id);
        }
 
        Long owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(2, owner);
        }
 
        Long from = entity.getFrom();
        if (from != null) {
            stmt.bindLong(3, from);
        }
 
        Short fromRole = entity.getFromRole();
        if (fromRole != null) {
            // Short fields are widened to long because SQLiteStatement only binds integer values
            // as long.
            stmt.bindLong(4, fromRole);
        }
 
        Long to = entity.getTo();
        if (to != null) {
            stmt.bindLong(5, to);
        }
 
        Short toRole = entity.getToRole();
        if (toRole != null) {
            stmt.bindLong(6, toRole);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(7, groupId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        Short contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindLong(9, contentType);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
 
        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(11, sendTime);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, null when the row has no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatInfo readEntity(Cursor cursor, int offset) {
        // offset shifts every column index, letting this row start partway through a wider cursor.
        ChatInfo entity = new ChatInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // owner
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // from
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3), // fromRole
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // to
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5), // toRole
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // groupId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8), // contentType
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // sendTime
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatInfo entity, int offset) {
        // Fills an existing entity in place, with the same column order and null handling as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFrom(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFromRole(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3));
        entity.setTo(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setToRole(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5));
        entity.setGroupId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContentType(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSendTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatInfo entity, long rowId) {
        // Copies the rowid of the new row into the entity, so an id-less ChatInfo holds its
        // assigned id after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatInfo entity) {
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
        // True lets existing rows be updated by key, as ChatMessageHelper's insertOrReplace does.
        return true;
    }
    
}
