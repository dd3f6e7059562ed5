/*
 * Keeps a local SQLite store with two tables: one holds user profile rows and the other holds game
 * download records, both behind a shared helper. Callers get the helper from getInstance. They
 * write users through insertUser and updateUser, and downloads through insertGameDownLoad and the
 * state update and delete methods. paseUserInfo and paseGame build the ContentValues, and every
 * column is stored as text. Reads filter user rows by an IsLogin of "0" and download rows by their
 * state. The write methods are synchronized on the helper and return -1 when no database can be
 * opened.
 */
package ahu.husee.games.localdata;

import ahu.husee.games.model.GameInfo;
import ahu.husee.games.model.UserInfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "huseegames.db";
										  
	/**
	 * Created lazily by getInstance; the constructor is still public, so other helpers over the
	 * same file can exist.
	 */
	private static DBHelper dbHelper = null;
	/**
	 * Changing this number makes onUpgrade drop and rebuild both tables, losing every stored user
	 * and download row.
	 */
	private static final int DB_VERSION=8;
	
	/*创建游戏联网使用Table*/
	private static final String TABLE_RECORD = "GAMES_USER";
	
	/**
	 * The create statement below is built from these values when the class loads, so they must
	 * stay unchanged afterwards.
	 */
	public static String GUID = "Guid",
						 USER_NUM = "UserNum",
						 SEX = "Sex",
						 PASSWORD = "Pwd",
						 IS_REMIND = "IsRemind",
						 IS_AUTO_UPDATE ="IsAutoUpdate",
						 IS_DELETE_PAGE = "IsDeletePage",
						 IS_LOGIN = "IsLogin",
						 PIC = "Pic",
						 TALK = "Talk",
						 BIRTHDAY = "Birthday",
						 ADDRESS = "Address",
						 NICKNAME = "Nickname",
						 SCORE = "Score",
						 IS_ADDNEWFLOW = "IsAddNewFlow",
						 PHONE_TYPE = "PhoneType",
						 SIGN_TIME = "Day";
	/**
	 * Every column is text apart from the autoincrement _id; the SIGN_TIME column exists but
	 * paseUserInfo never fills it.
	 */
	private static final String CREATE_TABLE_USER = "create table  "+TABLE_RECORD
			+ "(_id integer primary key autoincrement, "
			+ IS_LOGIN + " text,"
			+ GUID + " text,"
			+ USER_NUM + " text,"
			+ NICKNAME + " text,"
			+ SEX + " text,"
			+ PASSWORD + " text,"
			+ PIC + " text,"
			+ TALK + " text,"
			+ BIRTHDAY + " text,"
			+ ADDRESS + " text,"
			+ SCORE + " text,"
			+ SIGN_TIME + " text,"
			+ IS_REMIND + " text,"
			+ IS_AUTO_UPDATE + " text,"
			+ IS_DELETE_PAGE + " text,"
			+ PHONE_TYPE + " text,"
			+IS_ADDNEWFLOW + " text" + ");";
			
	
	/*创建游戏下载列表*/
	private static final String TABLE_GAME_DOWNLOAD = "GAMES_DOWNLOAD";
	public static String GAME_ID = "gameId",
			GAME_NAME = "gamename",
			GAME_PACKAGENAME = "package",
			GAME_URL = "url",
			GAME_SIZE = "size",
			GAME_PIC = "pic",
			GAME_STATE = "state";
	private static final String CREATE_TABLE_GAME_DOWNLOAD = "create table  "+TABLE_GAME_DOWNLOAD
			+ "(_id integer primary key autoincrement, "
			+ GAME_ID + " text,"
			+ GAME_NAME + " text,"
			+ GAME_PACKAGENAME + " text,"
			+ GAME_URL + " text,"
			+ GAME_SIZE + " text,"
			+ GAME_PIC + " text,"
			+ GAME_STATE + " text);";
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		
	}
	
	/**
	 * Being synchronized stops two threads from both seeing null and building two helpers; the
	 * first caller's Context is kept for all later calls.
	 */
	public static synchronized DBHelper getInstance(Context context){
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_USER);
		db.execSQL(CREATE_TABLE_GAME_DOWNLOAD);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any step, such as 7 to 8, drops both tables and rebuilds them through onCreate instead
		// of migrating rows.
		if(oldVersion != newVersion){
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_RECORD);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_GAME_DOWNLOAD);
			onCreate(db);
		}
	}
	
	/**
	 * Any exception while opening is swallowed and turns into null; the write methods check for
	 * null and return -1.
	 */
	private SQLiteDatabase getDatabase(boolean writable){
		SQLiteDatabase db = null;
		try {
			db = writable?getWritableDatabase():getReadableDatabase();
		} catch (Exception e) {}
		return db;
	}
	
	/** 
	 * 插入一条用户信息记录
	 */
	public synchronized long insertUser(String isLogin, UserInfo user){
		SQLiteDatabase db = getDatabase(true);
		long id = -1;
		if(db == null){
			return id;
		}
		ContentValues contentValues = paseUserInfo(isLogin, user);
		
		// SQLiteDatabase.insert returns the new row id, or -1 on failure; nothing stops a second
		// row with the same USER_NUM.
		id = db.insert(TABLE_RECORD, null, contentValues);
		return id;
	}
	
	/** 
	 * 更新用户信息
	 */
	public synchronized long updateUser(String whereValue, String isLogin, UserInfo user){
		SQLiteDatabase db = getDatabase(true);
		long id = -1;
		if(db == null){
			return id;
		}
		
		ContentValues contentValues = paseUserInfo(isLogin, user);
		
		// Matches on USER_NUM and overwrites every column paseUserInfo sets, including with nulls
		// from unset UserInfo fields; the result is a count of rows changed, not a row id.
		String strWhere =USER_NUM+"=?";
		id = db.update(TABLE_RECORD, contentValues, strWhere, new String[]{whereValue});
		return id;
	}
	
	/**
	 * isLogin comes from the caller, not from the UserInfo object.
	 */
	private ContentValues paseUserInfo(String isLogin, UserInfo user){
		ContentValues contentValues = new ContentValues();
		contentValues.put(IS_LOGIN, isLogin);
		contentValues.put(GUID, user.f_Guid);
		contentValues.put(USER_NUM, user.f_UserNum);
		contentValues.put(SEX, user.f_Sex);
		contentValues.put(PASSWORD, user.f_Pwd);
		contentValues.put(IS_REMIND, user.f_IsRemind);
		contentValues.put(IS_AUTO_UPDATE, user.f_IsAutoUpdate);
		contentValues.put(IS_DELETE_PAGE, user.f_IsDeletePage);
		contentValues.put(PIC, user.f_Pic);
		contentValues.put(TALK, user.f_Talk);
		contentValues.put(BIRTHDAY, user.f_Birthday);
		contentValues.put(ADDRESS, user.f_Address);
		contentValues.put(NICKNAME, user.f_NickName);
		contentValues.put(SCORE, user.f_Score);
		contentValues.put(IS_ADDNEWFLOW, user.f_IsAddNewFlow);
		contentValues.put(PHONE_TYPE, user.f_PhoneType);
		
		return contentValues;
	}
	
	public String getuid(){
		SQLiteDatabase db = getDatabase(true);
		// IsLogin is a text column compared with the bare number 0, and SQLite applies the
		// column's text affinity to the literal, so rows holding "0" match. If several rows match,
		// the loop keeps the last value; no match or a null value gives "".
		String sql =  "select "+GUID+" from "+TABLE_RECORD+" where "+IS_LOGIN+"=0";
		Cursor cursor = db.rawQuery(sql, new String[]{});
		String guid = null;
		while (cursor.moveToNext()) {
			guid = cursor.getString(0);
		}
		guid = guid==null?"":guid;
		cursor.close();
		return guid;
	}
	public String getPhoneType(){
		SQLiteDatabase db = getDatabase(true);
		String sql =  "select "+PHONE_TYPE+" from "+TABLE_RECORD+" where "+IS_LOGIN+"=0";
		Cursor cursor = db.rawQuery(sql, new String[]{});
		String phoneType = null;
		while (cursor.moveToNext()) {
			phoneType = cursor.getString(0);
		}
		phoneType = phoneType==null?"":phoneType;
		cursor.close();
		return phoneType;
	}
	public String getUserNum(){
		SQLiteDatabase db = getDatabase(true);
		String sql =  "select "+USER_NUM+" from "+TABLE_RECORD+" where "+IS_LOGIN+"=0";
		Cursor cursor = db.rawQuery(sql, new String[]{});
		String userNum = null;
		while (cursor.moveToNext()) {
			userNum = cursor.getString(0);
		}
		userNum = userNum==null?"":userNum;
		cursor.close();
		return userNum;
	}
	
	public String getIsAddNewFlow(){
		SQLiteDatabase db = getDatabase(true);
		String sql =  "select "+IS_ADDNEWFLOW+" from "+TABLE_RECORD+" where "+IS_LOGIN+"=0";
		Cursor cursor = db.rawQuery(sql, new String[]{});
		String isaddNewFlow = null;
		while (cursor.moveToNext()) {
			isaddNewFlow = cursor.getString(0);
		}
		isaddNewFlow = isaddNewFlow==null?"":isaddNewFlow;
		cursor.close();
		return isaddNewFlow;
	}
	
	public synchronized long updateIsAddNewFlow(String IsAddNewFlow){
		SQLiteDatabase db = getDatabase(true);
		long id = -1;
		if(db == null){
			return id;
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put(IS_ADDNEWFLOW, IsAddNewFlow);
		// Changes every row whose IsLogin is "0" and returns how many rows changed, which is 0
		// when none match.
		String strWhere = IS_LOGIN+"=?";
		id = db.update(TABLE_RECORD, contentValues, strWhere, new String[]{"0"});
		return id;
	}	
	
	public synchronized long updatePhoneType(String PhoneType){
		SQLiteDatabase db = getDatabase(true);
		long id = -1;
		if(db == null){
			return id;
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put(PHONE_TYPE, PhoneType);
		String strWhere = IS_LOGIN+"=?";
		id = db.update(TABLE_RECORD, contentValues, strWhere, new String[]{"0"});
		return id;
	}
	
	public synchronized long insertGameDownLoad(GameInfo gameInfo, int state){
		SQLiteDatabase db = getDatabase(true);
		long id = -1;
		if(db == null){
			return id;
		}
		//保证同一个游戏Id只能有一个下载记录
		deleteDownLoadState(gameInfo.f_GameId);
		// The delete above takes this object's lock again without blocking because Java monitors
		// are reentrant, so at most one record per game id remains before this insert.
		ContentValues contentValues = paseGame(gameInfo, state);
		id = db.insert(TABLE_GAME_DOWNLOAD, null, contentValues);
		return id;
	}
	
	private ContentValues paseGame(GameInfo gameInfo, int state){
		ContentValues contentValues = new ContentValues();
		contentValues.put(GAME_ID, gameInfo.f_GameId);
		contentValues.put(GAME_NAME, gameInfo.f_GameName);
		contentValues.put(GAME_PACKAGENAME, gameInfo.f_PackageName);
		contentValues.put(GAME_PIC, gameInfo.f_PicUrl);
		contentValues.put(GAME_SIZE, gameInfo.f_Size);
		contentValues.put(GAME_URL, gameInfo.getUrlString());
		// The state is stored as its decimal text, so 3 becomes "3".
		contentValues.put(GAME_STATE, state+"");
		return contentValues;
	}
	
	public synchronized long updateDownLoadState(String gameid, int state){
		SQLiteDatabase db = getDatabase(true);
		long id = -1;
		if(db == null){
			return id;
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put(GAME_STATE, state+"");
		String strWhere = GAME_ID+"=?";
		// Returns the number of rows updated, which is 0 when the game id has no record.
		id = db.update(TABLE_GAME_DOWNLOAD, contentValues, strWhere, new String[]{gameid});
		return id;
	}	
	
	public synchronized long deleteDownLoadState(String gameid){
		SQLiteDatabase db = getDatabase(true);
		long id = -1;
		if(db == null){
			return id;
		}
		String strWhere = GAME_ID+"=?";
		// Returns the number of rows removed, which is 0 if none matched.
		id = db.delete(TABLE_GAME_DOWNLOAD, strWhere, new String[]{gameid});
		return id;
	}
	
	public List<GameInfo> getDownLoadinfo(int state){
		List<GameInfo> list = new ArrayList<GameInfo>();
		SQLiteDatabase db = getDatabase(true);
		// The state is pasted in as a number, and the text column's affinity makes it compare as
		// text, so state 3 matches rows that paseGame stored as "3".
		String sql =  "select "
				 +GAME_ID+","+GAME_NAME+","+GAME_PACKAGENAME+","+GAME_URL+","+GAME_SIZE+","+GAME_PIC+","+GAME_STATE
				 +" from "+TABLE_GAME_DOWNLOAD+" where "+GAME_STATE+"="+state;
		Cursor cursor = db.rawQuery(sql, new String[]{});
		// Indexes 0 to 6 follow the order of the select list, so changing either one shifts every
		// field.
		while (cursor.moveToNext()) {
			GameInfo info = new GameInfo();
			info.f_GameId = cursor.getString(0);
			info.f_GameName = cursor.getString(1);
			info.f_PackageName = cursor.getString(2);
			info.setUrlString(cursor.getString(3));
			info.f_Size = cursor.getString(4);
			info.f_PicUrl = cursor.getString(5);
			info.state = cursor.getString(6);
			list.add(info);
		}
		cursor.close();
		return list;
	}
}
