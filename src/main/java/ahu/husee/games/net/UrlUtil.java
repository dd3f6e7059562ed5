/*
 * Holds the server addresses and the action names used with them: a root data endpoint, bases for
 * download and share links, and names for user, game, review, app update, home page and points
 * calls. The action values are bare names, not full URLs.
 */
package ahu.husee.games.net;

public class UrlUtil {
	/** 根url */
	public static final String ROOT_USER = "http://www.gamehub.example/ashx/dataInter.ashx";
	/**
	 * This base ends with a slash and GAME_SHARE does not, so a path joined to GAME_SHARE needs
	 * its own leading slash.
	 */
	public static final String GAME_DOWNLOAD = "http://www.gamehub.example/";
	public static final String GAME_SHARE = "http://www.gamehub.example";

	/** 用户接口 */
	public static final String ADD_LOGIN_INFO = "AddLoginInfo";
	public static final String CHECK_LOGIN_INFO = "CheckLoginInfo";
	public static final String UP_DATE_USER_INFO_BY_ID = "UpDateUserInfoByid";
	public static final String FIND_USER_PWD = "findUserPwd";
	public static final String FEED_BACK_INFO_BY_ID = "addUserView";

	/** 游戏接口 */
	public static final String GET_MY_GAME = "GetMyGame";
	public static final String GET_RECOMMEND = "GetRecommend";// 推荐
	public static final String GET_ALLGAME = "GetAllGame";
	public static final String GET_GAME_BY_TYPE = "GetGameByType";// 游戏分类
	public static final String GET_PROVING = "GetProving";
	public static final String DREDGEFLOW = "DredgeFlow";// 开通流量
	public static final String GET_GAME_BY_NAME = "GetGameByName";
	public static final String GET_GAME_BY_SELECT = "GetGameByName";// 搜索动作
	public static final String GET_RANK = "GetRank";// 排行榜
	public static final String GET_AFTERDOWN = "AfterDown";
	public static final String GET_DETAILS = "GetGameById";
	public static final String GET_GAME_NEW_EDITION = "getGameNewedition";// 游戏更新
	public static final String INTEGRAL_SIGN_IN = "Report";

	
	
	/** 游戏评论 用户*/
	public static final String GET_GAME_EVAL = "GetGameEval";
	public static final String ADD_GAME_EVAL = "AddGameEval";
	
	/** 应用更新接口 */
	public static final String GET_APK_CONFIG = "GetApkConfig";

	/** 头页接口 */
	public static final String GET_HEADPAGE = "GetHeadPage";

	/** 用户积分 */
	public static final String ME_INTEGRAL = "GetUserAllScoreByUserId";
}
