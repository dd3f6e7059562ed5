/*
 * Stores per-thread download progress in a separate SQLite database, keyed by game id and thread
 * id. saveInfos writes the first rows, updateInfo advances complete_size, getInfos reads rows back
 * to resume, and deleteInfos clears a game's rows. Every method holds the static LOCK, so all
 * instances serialize their database access. Each method also fetches the database again, so it
 * still works after closeDB.
 */
package ahu.husee.games.download;

import ahu.husee.games.model.ThreadDownloadInfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载线程表的读写：每个下载线程一行，记录开始、结束位置和已下载大小，
 * 暂停或退出后再次下载时从保存的大小继续。
 */
public class DownloadDao {

	private static final String DB_NAME = "huseedownload.db";
	private static final int DB_VERSION = 1;

	/* 下载线程表 */
	private static final String TABLE_THREAD = "DOWNLOAD_THREAD";
	/**
	 * Rows are found by gameid. A thread is identified by thread_id and gameid together, so thread
	 * numbers can repeat across games.
	 */
	private static final String THREAD_ID = "thread_id",
			START_POS = "start_pos",
			END_POS = "end_pos",
			COMPLETE_SIZE = "complete_size",
			URL = "url",
			GAME_ID = "gameid";
	private static final String CREATE_TABLE_THREAD = "create table "
			+ TABLE_THREAD
			+ "(_id integer primary key autoincrement, "
			+ THREAD_ID + " integer,"
			+ START_POS + " integer,"
			+ END_POS + " integer,"
			+ COMPLETE_SIZE + " integer,"
			+ URL + " text,"
			+ GAME_ID + " text);";

	/**
	 * 每个下载线程结束时都会调用closeDB，所以每次读写都重新取数据库（关闭后会重新打开）。
	 * 各个DownLoader的读写用同一把锁串行执行，避免同时写库。
	 */
	private static final Object LOCK = new Object();
	private DownloadDBHelper helper;

	public DownloadDao(Context context) {
		helper = new DownloadDBHelper(context);
	}

	/**
	 * 保存各下载线程的初始信息
	 */
	public void saveInfos(List<ThreadDownloadInfo> infos) {
		synchronized (LOCK) {
			// All threads' rows are inserted in one transaction, so either a game gets every row
			// or none.
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (ThreadDownloadInfo info : infos) {
					ContentValues values = new ContentValues();
					values.put(THREAD_ID, info.getThreadId());
					values.put(START_POS, info.getStartPos());
					values.put(END_POS, info.getEndPos());
					values.put(COMPLETE_SIZE, info.getCompleteSize());
					values.put(URL, info.getUrlString());
					values.put(GAME_ID, info.getGameid());
					db.insert(TABLE_THREAD, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			System.out.println("DownloadDao saveInfos:" + infos.size());
		}
	}

	/**
	 * 读取某个游戏的全部下载线程信息
	 */
	public List<ThreadDownloadInfo> getInfos(String gameid) {
		synchronized (LOCK) {
			List<ThreadDownloadInfo> list = new ArrayList<ThreadDownloadInfo>();
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "select " + THREAD_ID + "," + START_POS + ","
					+ END_POS + "," + COMPLETE_SIZE + "," + URL + "," + GAME_ID
					+ " from " + TABLE_THREAD + " where " + GAME_ID
					+ "=? order by " + THREAD_ID;
			// Rows come back sorted by thread_id, so list order matches thread numbering.
			Cursor cursor = db.rawQuery(sql, new String[] { gameid });
			try {
				while (cursor.moveToNext()) {
					// The getter order follows the select column order: id, start, end, complete
					// size, url, game id.
					ThreadDownloadInfo info = new ThreadDownloadInfo(
							cursor.getInt(0), cursor.getInt(1),
							cursor.getInt(2), cursor.getInt(3),
							cursor.getString(4), cursor.getString(5));
					list.add(info);
				}
			} finally {
				cursor.close();
			}
			return list;
		}
	}

	/**
	 * 该游戏没有下载记录时返回true（即第一次下载）
	 */
	public boolean unhasInfo(String gameid) {
		synchronized (LOCK) {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "select count(*) from " + TABLE_THREAD + " where "
					+ GAME_ID + "=?";
			Cursor cursor = db.rawQuery(sql, new String[] { gameid });
			int count = 0;
			try {
				// count(*) always returns one row, and 0 means first download.
				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
			return count == 0;
		}
	}

	/**
	 * 更新某个线程已下载的大小
	 */
	public void updateInfo(int threadId, long completeSize, String gameid) {
		synchronized (LOCK) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Only complete_size changes. The start and end positions stay as saveInfos wrote
			// them.
			values.put(COMPLETE_SIZE, completeSize);
			db.update(TABLE_THREAD, values, THREAD_ID + "=? and " + GAME_ID
					+ "=?", new String[] { String.valueOf(threadId), gameid });
		}
	}

	/**
	 * 删除某个游戏的下载线程信息（下载完成或删除任务时）
	 */
	public void deleteInfos(String gameid) {
		synchronized (LOCK) {
			SQLiteDatabase db = helper.getWritableDatabase();
			// The deleted row count is logged. Zero means the game had no saved threads.
			int count = db.delete(TABLE_THREAD, GAME_ID + "=?",
					new String[] { gameid });
			System.out.println("DownloadDao deleteInfos:" + gameid + " rows:"
					+ count);
		}
	}

	/**
	 * 关闭数据库，下次读写时会重新打开
	 */
	public void closeDB() {
		synchronized (LOCK) {
			// Closing the helper is allowed because the next getWritableDatabase call opens it
			// again.
			helper.close();
		}
	}

	/**
	 * 下载线程表所在的数据库
	 */
	private static class DownloadDBHelper extends SQLiteOpenHelper {

		public DownloadDBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_THREAD);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// An upgrade drops the table, which discards every saved download's progress.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_THREAD);
			onCreate(db);
		}
	}
}
