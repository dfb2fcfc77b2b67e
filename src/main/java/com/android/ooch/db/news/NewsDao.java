/*
 * Maps News objects to rows of the NEWS table for greenDAO. createTable and dropTable manage the
 * schema. bindValues writes an entity into an insert statement, readEntity builds or refills an
 * entity from a cursor, and updateKeyAfterInsert copies the new row id back. Column position ties
 * these together: table column k, Properties ordinal k, cursor offset+k and bind index k+1 all
 * refer to the same field.
 */
package com.android.ooch.db.news;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.ooch.util.Logger;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class NewsDao extends AbstractDao<News, Long> {

    public static final String TABLENAME = "NEWS";
    private static final String TAG = NewsDao.class.getSimpleName();

    public NewsDao(DaoConfig config) {
        super(config);
    }

    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     *
     * @param db
     * @param ifNotExists
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'NEWS', so calling
        // it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order fixes the ordinals used by Properties, readEntity and bindValues.
        // Adding or moving a column means updating all of them together.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +  // 0: id
                "'HEAD_ICON' TEXT," +//1
                "'TYPE' TEXT," +// 2
                "'COMMENT_NAME' TEXT ," + //3
                "'REPEAT_NAME' TEXT ," + //4
                "'RECEIVE_REPEAT_NAME' TEXT ," + //5
                "'CONTENT' TEXT ," + //6
                "'BAGUA_IMG' TEXT ," + //7
                "'BAGUA_CONTENT' TEXT ," + //8
                "'BAGUA_ID' TEXT ," + //9
                "'FANS_NAME' TEXT ," + //10
                "'DATE' TEXT , " + //11
                "'VERIFIED' TEXT  );"); // 12
    }

    /**
     * 删除表
     *
     * @param db
     * @param ifExists
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, News entity) {
        // Statements are reused, so old bindings must be cleared first. This matters most for the
        // id, which is left unbound when it is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound parameter is NULL, so an entity without an id lets SQLite assign the next
        // AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Null fields are written as empty strings, so a null value reads back as "" rather than
        // null. A null date likewise becomes "" rather than the class default "0".
        stmt.bindString(2, entity.getHead_icon() == null ? "" : entity.getHead_icon());
        stmt.bindString(3, entity.getType() == null ? "" : entity.getType());
        stmt.bindString(4, entity.getComment_name() == null ? "" : entity.getComment_name());
        stmt.bindString(5, entity.getRepeat_name() == null ? "" : entity.getRepeat_name());
        stmt.bindString(6, entity.getReceive_repeat_name() == null ? "" : entity.getReceive_repeat_name());
        stmt.bindString(7, entity.getContent() == null ? "" : entity.getContent());
        stmt.bindString(8, entity.getBagua_img() == null ? "" : entity.getBagua_img());
        stmt.bindString(9, entity.getBagua_content() == null ? "" : entity.getBagua_content());
        stmt.bindString(10, entity.getBagua_id() == null ? "" : entity.getBagua_id());
        stmt.bindString(11, entity.getFans_name() == null ? "" : entity.getFans_name());
        stmt.bindString(12, entity.getDate() == null ? "" : entity.getDate());
        stmt.bindString(13, entity.getVerified() == null ? "" : entity.getVerified());
    }


    /**
     * Returns null for a null entity or for one that has not been inserted yet.
     */
    @Override
    protected Long getKey(News entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * offset is the cursor index of this entity's first column; it is nonzero when the row sits
     * inside a wider result. Fields are read from offset+0 to offset+12 in table order.
     */
    @Override
    protected News readEntity(Cursor cursor, int offset) {

        // Logs once for every row read.
        Logger.d(TAG, "offset-->" + offset);

        News entity = new News();
        // getLong on a NULL column does not return null, so this check is what keeps an absent key
        // as null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHead_icon(cursor.getString(offset + 1));
        entity.setType(cursor.getString(offset + 2));
        entity.setComment_name(cursor.getString(offset + 3));
        entity.setRepeat_name(cursor.getString(offset + 4));
        entity.setReceive_repeat_name(cursor.getString(offset + 5));
        entity.setContent(cursor.getString(offset + 6));
        entity.setBagua_img(cursor.getString(offset + 7));
        entity.setBagua_content(cursor.getString(offset + 8));
        entity.setBagua_id(cursor.getString(offset + 9));
        entity.setFans_name(cursor.getString(offset + 10));
        entity.setDate(cursor.getString(offset + 11));
        entity.setVerified(cursor.getString(offset + 12));
        return entity;
    }

    /**
     * Uses the same column mapping as the method above but fills an existing object instead of a
     * new one. The two methods must change together.
     */
    @Override
    protected void readEntity(Cursor cursor, News entity, int offset) {
        Logger.d(TAG, "readEntity  offset-->" + offset);
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHead_icon(cursor.getString(offset + 1));
        entity.setType(cursor.getString(offset + 2));
        entity.setComment_name(cursor.getString(offset + 3));
        entity.setRepeat_name(cursor.getString(offset + 4));
        entity.setReceive_repeat_name(cursor.getString(offset + 5));
        entity.setContent(cursor.getString(offset + 6));
        entity.setBagua_img(cursor.getString(offset + 7));
        entity.setBagua_content(cursor.getString(offset + 8));
        entity.setBagua_id(cursor.getString(offset + 9));
        entity.setFans_name(cursor.getString(offset + 10));
        entity.setDate(cursor.getString(offset + 11));
        entity.setVerified(cursor.getString(offset + 12));
    }

    /**
     * Reads only the key column, with the same NULL handling as readEntity.
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * With AUTOINCREMENT the _id column aliases SQLite's rowid, so the rowId returned by the
     * insert is the entity's new key.
     */
    @Override
    protected Long updateKeyAfterInsert(News entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Properties of entity News.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal and the last is the column
         * name used in SQL. Id is the only one marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property head_icon = new Property(1, String.class, "head_icon", false, "HEAD_ICON");
        public static final Property type = new Property(2, String.class, "type", false, "TYPE");
        public static final Property comment_name = new Property(3, String.class, "comment_name", false, "COMMENT_NAME");
        public static final Property repeat_name = new Property(4, String.class, "repeat_name", false, "REPEAT_NAME");
        public static final Property receive_repeat_name = new Property(5, String.class, "receive_repeat_name", false, "RECEIVE_REPEAT_NAME");
        public static final Property content = new Property(6, String.class, "content", false, "CONTENT");
        public static final Property bagua_img = new Property(7, String.class, "bagua_img", false, "BAGUA_IMG");
        public static final Property bagua_content = new Property(8, String.class, "bagua_content", false, "BAGUA_CONTENT");
        public static final Property bagua_id = new Property(9, String.class, "bagua_id", false, "BAGUA_ID");
        public static final Property fans_name = new Property(10, String.class, "fans_name", false, "FANS_NAME");
        public static final Property date = new Property(11, String.class, "date", false, "DATE");
        public static final Property verified = new Property(12, String.class, "verified", false, "VERIFIED");
    }
}
