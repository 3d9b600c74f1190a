/*
 * Names the columns of the video play record table and produces the SQL that creates and migrates
 * it. The older schema made VideoId UNIQUE; the newer one adds HasSync2Server and keys rows on the
 * pair ChapterId and VideoId. Migration first adds the UnitId and ChapterId columns, then
 * fillColumns_ChapterId7UnitId backfills them from each row's stored VideoInfoBean. Finally
 * updateTableStructure rebuilds the table, and because it copies those two columns they must exist
 * first.
 */
package com.tellenix.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tellenix.util.LogUtil;
import com.tellenix.video.model.VideoPlayInfoBean;

/**
 * 视频播放记录 Table
 * 用于记录已经播放过的视频、下次复制播放的时候可以进入上次播放的进度
 * key: 视频的Id号  VideoId
 */
public final class Table_VideoPlayInfo {
	
	public static final String TableName = "VideoPlayInfo";
	
	/** 更新的时间戳 */
	public static final String UpdateTime = "UpdateTime";
	/**
	 * 购买的课程的ID
	 */
	@Deprecated
	public static final String PriceId = "PriceId";
	/** 章节的id */
	public static final String ChapterId = "ChapterId";
    /** 课程的id */
    @Deprecated
    public static final String UnitId = "UnitId";
	/** 视频的ID号码 */
	public static final String VideoId = "VideoId";
	/** 视频播放信息 */
	public static final String VideoInfoBean = "VideoInfoBean";
    /** 是否同步到服务器 */
    public static final String HasSync2Server = "HasSync2Server";
	
	@Deprecated
	public static String getCreateTableSql(){
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(TableName)
                .append(" ( ")
                .append(UpdateTime).append(" LONG , ")// 更新时间戳
                .append(PriceId).append(" VARCHAR , ")// 购买的课程的
                .append(UnitId).append(" VARCHAR , ")//  --后期新加的
                .append(ChapterId).append(" VARCHAR , ")//  --后期新加的 章节ID
                .append(VideoId).append(" VARCHAR UNIQUE, ")// 播放视频的ID
                .append(VideoInfoBean).append(" VARCHAR )");
		return sql.toString();
	}

    /** 新增 UnitId 字段 */
    public static final String addColumn_UnitId(){
        StringBuilder sql = new StringBuilder("ALTER TABLE  ");
        sql.append(TableName).append(" ADD COLUMN ").append(UnitId).append(" VARCHAR ");
        return sql.toString();
    }

    /** 新增 ChapterId 字段 */
    public static final String addColumn_ChapterId(){
        StringBuilder sql = new StringBuilder("ALTER TABLE  ");
        sql.append(TableName).append(" ADD COLUMN ").append(ChapterId).append(" VARCHAR ");
        return sql.toString();
    }

    /** 是否同步到服务器 */
    public static final String addColumn_HasSync2Server(){
        // SQLite has no boolean storage class, so the declared Boolean type only sets the column
        // affinity; rows that exist before this runs read NULL.
        StringBuilder sql = new StringBuilder("ALTER TABLE ");
        sql.append(TableName).append(" ADD COLUMN ").append(HasSync2Server).append(" Boolean ");
        return sql.toString();
    }

    /** 从 VideoInfoBean 中取出 UnitId 和 ChapterId 填充到对应字段 */
    public static final void fillColumns_ChapterId7UnitId(SQLiteDatabase db) {
        Cursor c = null;
        int count = 0;
        try {
            // Only the VideoInfoBean column is read, so it is index 0 below, and the row to update
            // is found again through the VideoId parsed from that text.
            c = db.rawQuery(" SELECT VideoInfoBean FROM " + TableName,null);
            while(c.moveToNext()){
                // The per-row try lets an unparseable row be logged and skipped while the rest are
                // still filled; with three rows, one of them bad, and each good bean matching one
                // row, count ends at 2.
                try{
                    VideoPlayInfoBean playInfoBean = VideoPlayInfoBean.objectFromData(c.getString(0));
                    String chapterId = playInfoBean.getChapterId();
                    String unitId = playInfoBean.getUnitId();
                    ContentValues cv = new ContentValues();
                    cv.put(UnitId, unitId);
                    cv.put(ChapterId, chapterId);
                    // Adds the number of rows changed; with VideoId UNIQUE in the old table this
                    // is at most 1 per bean, and 0 if the parsed VideoId matches no row.
                    count += db.updateWithOnConflict(
                            TableName,
                            cv,
                            VideoId + " = ?",
                            new String[]{playInfoBean.getVideoId()},
                            SQLiteDatabase.CONFLICT_REPLACE);
                }catch (Exception e){
                    LogUtil.error(TableName, e);
                }
            }
        } catch (Exception e) {
            LogUtil.error(TableName, e);
        } finally {
            if (c != null) {
                c.close();
            }
            // Logged in finally so the count appears even when the query itself failed.
            Log.i(TableName, "fillColumns_ChapterId7UnitId count:" + count);
        }
    }
    public static void updateTableStructure(SQLiteDatabase db){
        try {
            final String VideoInfoBeanTemp = TableName + "Temp";
            // CREATE TABLE AS SELECT copies the data but not the UNIQUE constraint, which is fine
            // because this table only serves as the source for the copy below.
            String sql = " CREATE TEMP TABLE " + VideoInfoBeanTemp + " AS SELECT * FROM "
                    + TableName;
            // 复制表结构加表数据
            db.execSQL(sql);

            // The old table must be dropped first, because the new create uses IF NOT EXISTS and
            // would otherwise leave the old schema, with its UNIQUE VideoId, in place.
            db.execSQL("DROP TABLE " + TableName);

            db.execSQL(Table_VideoPlayInfo.getCreateTableSqlNew());
            // The copy names these six columns explicitly, so their order in the old table does not
            // matter. HasSync2Server is not copied, so it stays NULL. VideoId was UNIQUE in the old
            // table, so the copied rows cannot clash on the new key.
            sql = "INSERT INTO " + " " + Table_VideoPlayInfo.TableName + "("
                    + Table_VideoPlayInfo.UpdateTime + ","
                    + Table_VideoPlayInfo.PriceId + ","
                    + Table_VideoPlayInfo.UnitId + ","
                    + Table_VideoPlayInfo.ChapterId + ","
                    + Table_VideoPlayInfo.VideoId + ","
                    + Table_VideoPlayInfo.VideoInfoBean + ") "
                    + "SELECT "
                    + Table_VideoPlayInfo.UpdateTime + ","
                    + Table_VideoPlayInfo.PriceId + ","
                    + Table_VideoPlayInfo.UnitId + ","
                    + Table_VideoPlayInfo.ChapterId + ","
                    + Table_VideoPlayInfo.VideoId + ","
                    + Table_VideoPlayInfo.VideoInfoBean
                    + " FROM " + VideoInfoBeanTemp;
            db.execSQL(sql);
        } catch (Exception e) {
            // Errors are logged and not rethrown, so the caller cannot tell whether the table was
            // rebuilt.
            LogUtil.error("VideoPlayInfo updateTableStructure", e);
        }
    }
    /** 新的table结构  复合主键*/
    public static String getCreateTableSqlNew(){
        // The composite key lets the same VideoId appear once per ChapterId, so one video can keep
        // a separate record in each chapter.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(TableName)
                .append(" ( ")
                .append(UpdateTime).append(" LONG , ")// 更新时间戳
                .append(PriceId).append(" VARCHAR , ")// 购买的课程的
                .append(UnitId).append(" VARCHAR , ")//  --后期新加的
                .append(ChapterId).append(" VARCHAR , ")//  --后期新加的 章节ID
                .append(VideoId).append(" VARCHAR , ")// 播放视频的ID
                .append(HasSync2Server).append(" Boolean ,")
                .append(VideoInfoBean).append(" VARCHAR  ,")
                .append(" PRIMARY KEY")
                .append(" ( ").append(ChapterId).append(" , ").append(VideoId).append(" ) ")
                .append(" ) ");

        return sql.toString();
    }

}
