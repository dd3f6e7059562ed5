/*
 * Holds the form-field names DataUtil uses when it builds requests, one public static String per
 * name. Several constants carry the same text: USERNAME, USER_NUM, INTEGRAL_USERNUM and
 * INTEGRAL_PHONE are all usernum, and GAME_ID, DETALIS_TYPE and ADD_GAME_EVAL_GAMEID are all
 * gameid, so each group names one field. None of the fields is final, so any code that assigns one
 * changes the key that every later request sends.
 */
package ahu.husee.games.net;

public class Json {
	/**
	 * DataUtil stores the server operation name under this key in every request it posts to
	 * UrlUtil.ROOT_USER.
	 */
	public static String METHOD = "method";
	/* 排序 */
	public static String SORT = "sort";
	/* 城市代码 */
	public static String CITY_CODE = "citycode";

	public static String USER_ID = "userid";

	public static String KEY = "key";

	public static String USER_NUM = "usernum";

	public static String TOKEN = "token";
	/**
	 * Differs from TOKEN only by case, and map keys are compared case-sensitively, so the two are
	 * separate fields.
	 */
	public static String TOKEN_FL ="Token";

	/* 修改密码 */
	public static String NEWPASSWORD = "newpassword";

	public static String COUNT = "count";

	/**
	 * Despite its name, the text is usernum, the same as USER_NUM, so DataUtil sends login and
	 * flow requests under usernum.
	 */
	public static String USERNAME = "usernum";
	
	public static String MOBILENUM = "mobilenum";

	/**
	 * userId, with a capital I, is a different key from USER_ID's userid, and USERID_FL adds a
	 * third spelling, UserID.
	 */
	public static String USERID = "userId";

	public static String RANK_TYPE = "RankTypeid";
	public static String USERID_FL = "UserID";
	/*分类信息*/
	public static String CLASS_ID = "f_gametypeid";
	/*搜索*/
	public static String NAME = "gamename";
	
	public static String START = "start";
	
	public static String END = "end";
	/*推荐*/
	public static String RECOMMEND_TYPE= "type";
	
	/**
	 * Has the same text as GAME_ID; GetDetails uses this one.
	 */
	public static String DETALIS_TYPE= "gameid";
	
	public static String GAME_ID = "gameid";
	/*版本*/
	public static String EDITION = "Edition";
	/*是否3G*/
	public static String IS_3G = "is3G";
	/*猜您喜欢的GameTypeid*/
	public static String GUESS_YOU_LIKE_GAME = "f_GameTypeId";
	/* 请求参数--密码 (String) */
	public static String PASSWORD = "password";
	/* 请求参数--分省代码 (String) */
	public static String PROV = "prov";
	/* 编码类型 (String) */
	public static String ENCDOETYPE = "encodeType";
	public static String PHONE = "phone";
	public static String MOBILEPHONE = "mobilephone";
	public static String virtualNumber = "virtualNumber";
	public static String openStatus = "openStatus";
	/**
	 * DataUtil puts "0" or "1" here to tell the two verification-code requests apart.
	 */
	public static String CODE_NUM = "CodeNum";
	public static String VERIFYCODE = "verifyCode";
	public static String VERIFYCODE_L= "verifycode";
	public static String VN_NUMBERID= "virtualNumberId";
	public static String ROW_START= "rowStart";
	public static String ROW_END= "rowEnd";
	public static String PACKAGE_ID= "packageId";
	public static String PAY_CONFIRM= "payConfirm";
	public static String yyyyMM= "yyyyMM";
	public static String CU_NAME= "cuName";
	public static String TRIAL_NUMBER_ID = "trialNumberId";
	public static String REQUEST = "req";
	public static String TYPE = "type";
	public static String CALL_NUMBER = "CallNumber";
	public static String MOBILE_PHONE = "MobilePhone";
	public static String MOBILE_PHONE_SL = "mobilePhone";
	public static String TYPE_FL = "Type";
	public static String OLD_PASSWORD = "oldPassword";
	public static String NEW_PASSWORD = "newPassword";
	public static String SHARE_CODE = "shareCode";
	public static String DEVICE_INFO = "deviceInfo";
	public static String CONTENT = "content";
	public static String CHANNEL_NAME = "channelName";
	public static String APP_ID = "appId";

	
	/* 修改用户信息 */
	
	public static String USER_JSON= "UserJson";
	/**
	 * These are keys inside the JSON object that DataUtil sends under USER_JSON, not top-level
	 * form fields.
	 */
	public static String USER_GUID= "f_Guid";
	public static String USER_PIC= "f_Pic";
	public static String USER_NICKNAME= "f_NickName";
	public static String USER_TALK= "f_Talk";
	public static String USER_BIRTHDAY= "f_Birthday";
	public static String USER_ADDRESS= "f_Address";
	public static String USER_SEX= "f_Sex";
	
	/* 意见反馈 */
	
	public static String FEEDBACK_GUID = "f_Guid";
	public static String FEEDBACK_USERID = "userid";
	public static String FEEDBACK_NICKNAME = "f_NickName";
	public static String FEEDBACK_USERNUM = "f_UserNum";
	public static String FEEDBACK_VIEWINFO = "ViewInfo";
	public static String FEEDBACK_ADDTIME = "f_AddTime";
	public static String FEEDBACK_PHONETYPE = "f_PhoneType";
	/**
	 * DataUtil sends the phone type under this key, not under FEEDBACK_PHONETYPE.
	 */
	public static String PHONETYPE = "PhoneType";
	
	/* 积分 */
	
	public static String INTEGRAL_USERID = "userid";
	public static String INTEGRAL_USERNUM = "usernum";
	/**
	 * Has the same text as INTEGRAL_USERNUM and USER_NUM.
	 */
	public static String INTEGRAL_PHONE = "usernum";
	
	
	/* 更新检测 */
	
	public static String APK_SIGN = "Sign";
	
	/* 我的游戏 */
	
	public static String GAME_PAGENAME = "PageName";
	
	/* 全部游戏 */
	
	public static String GAME_START= "start";
	/**
	 * GAME_START and GAME_END repeat the text of START and END.
	 */
	public static String GAME_END= "end";
	
	/* 新增个人点评 */
	
	public static String ADD_GAME_EVAL_GAMEID="gameid";
	/**
	 * DataUtil sends these as plain form fields; the game id key above has the same text as
	 * GAME_ID.
	 */
	public static String ADD_GAME_EVAL_LEVEL="evalLevel";
	public static String ADD_GAME_EVAL_INFO="evalInfo";
	public static String ADD_GAME_EVAL_USERID="userid";

}
