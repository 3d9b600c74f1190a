/*
 * Builds SQL text for the download list table, and each method only returns a statement for the
 * caller to execute. The create statement already includes every column. Each addColumn method
 * adds one later column to a table made by an earlier schema, and createIndex makes videoId
 * unique.
 */
package com.tellenix.video.db;

/**
 * 下载资源列表
 */
public final class Table_DownloadInfo {

    public static final String TableName = "downloadinfo";
    public static final String Id = "id";
    public static final String VideoId = "videoId";
    public static final String Title = "title";
    public static final String Progress = "progress";
    public static final String DownloadStatus = "status";
    /**
     * The constant is named for the stored download info but maps to the column called
     * progressText, so queries must use the constant and not the field name.
     */
    public static final String DownloadInfoBean = "progressText";//下载信息封装
    @Deprecated
    public static final String CreateTime = "createTime";//已经没有用了
    public static final String FileSize = "FileSize";//下载后文件大小
    public static final String UpdateTime = "UpdateTime";//升级时间
    public static final String ImgUrl = "ImageUrl";
    public static final String Duration = "Duration";


    /**
     * createTime and definition are written as literals, and definition has no constant here;
     * FileSize and UpdateTime default to 0, so rows inserted without them read as 0 rather than
     * NULL.
     */
    public static final String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(TableName)
                .append("(")
                .append(Id).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(VideoId).append(" VARCHAR, ")
                .append(Title).append(" VARCHAR, ")
                .append(Progress).append(" INTEGER, ")// 下载进度
                .append(DownloadInfoBean).append(" VARCHAR, ") //下载状态对应的UI提示
                .append(DownloadStatus).append(" INTEGER, ")// 下载状态
                .append("createTime").append(" DATETIME, ") // 创建时间
                .append("definition").append(" INTEGER ,")// 清晰度
                .append(FileSize).append(" LONG DEFAULT 0")// 文件大小
                .append(" , ").append(UpdateTime).append(" LONG DEFAULT 0")// 升级时间
                .append(" , ").append(ImgUrl).append(" VARCHAR  ")// 图片地址
                .append(" , ").append(Duration).append(" LONG ")// 时长
                .append(" )");

        return sql.toString();
    }

    /**
     * SQLite rejects ADD COLUMN for a column that already exists, so each of these must run only
     * on a table that lacks it, never after getCreateTableSql.
     */
    public static final String addColumn_Filesize() {
        StringBuilder sql = new StringBuilder("ALTER TABLE  ");
        sql.append(TableName).append(" ADD COLUMN ").append(FileSize).append(" LONG DEFAULT 0 ");
        return sql.toString();
    }

    public static final String addColumn_UpdateTime() {
        StringBuilder sql = new StringBuilder("ALTER TABLE  ");
        sql.append(TableName).append(" ADD COLUMN ").append(UpdateTime).append(" LONG DEFAULT 0");
        return sql.toString();
    }

    public static final String addColumn_ImgUrl() {
        StringBuilder sql = new StringBuilder("ALTER TABLE  ");
        sql.append(TableName).append(" ADD COLUMN ").append(ImgUrl).append(" VARCHAR ");
        return sql.toString();
    }

    public static final String addColumn_Duration() {
        StringBuilder sql = new StringBuilder("ALTER TABLE  ");
        sql.append(TableName).append(" ADD COLUMN ").append(Duration).append(" LONG ");
        return sql.toString();
    }


    private static final String VideoIdIndex = "VideoIdIndex";

    @Deprecated
    public static final String createIndex() {
        // Without IF NOT EXISTS this fails if the index is already there, and it also fails if two
        // rows already share a videoId.
        StringBuilder sql = new StringBuilder("CREATE UNIQUE INDEX ");
        sql.append(VideoIdIndex)
                .append(" ON ")
                .append(TableName)
                .append(" ( ")
                .append(VideoId)
                .append(" ) ");
        return sql.toString();
    }
}
