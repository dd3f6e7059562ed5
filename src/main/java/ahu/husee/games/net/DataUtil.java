/*
 * Wraps each server operation of the game client in a blocking method. Each method builds a map of
 * form fields, posts it through one shared NetUtil, and hands the text reply to a matching
 * ParserUtil method. Almost every request goes to UrlUtil.ROOT_USER, and the value stored under
 * the Json.METHOD key picks the operation; the other keys come from Json. When executePost returns
 * null the method returns null, so callers must check the result before using it. The single
 * instance comes from getInstance, which must run before any request.
 */
package ahu.husee.games.net;

import ahu.husee.games.model.AddGameEval;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.FeedBackDetail;
import ahu.husee.games.model.HeadPage;
import ahu.husee.games.model.UserDetail;
import ahu.husee.games.model.UserInfo;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {

    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static DataUtil mDataUtil;
    /**
     * Every request in this class is sent through this one object, which is built from the Context
     * given on first use.
     */
    private NetUtil mNetUtil;
    private String mUserId;
    /**
     * Holds the fully qualified class name; it is used only as the log tag when a profile update
     * is logged.
     */
    private String TAG = getClass().getName();

    /**
     * Private, so instances come only from getInstance.
     */
    private DataUtil(Context cx) {
        mNetUtil = new NetUtil(cx);
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their Context
     * argument, so NetUtil is always built from the Context passed first.
     */
    public static DataUtil getInstance(Context cx) {
        if (mDataUtil == null) {
            mDataUtil = new DataUtil(cx);
        }
        return mDataUtil;
    }

    public String getUserId() {
        return mUserId;
    }

    /* 检查登录信息 */
    public UserInfo CheckLoginInfo(String username, String password) {
        // Posts the user name and password under the check-login operation. A non-null reply
        // becomes a UserInfo through ParserUtil.parserCheckLogin; a null reply yields null.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.CHECK_LOGIN_INFO);
        hm.put(Json.USERNAME, username);
        // Appending an empty string makes a null password travel as the text "null" instead of
        // putting a null value in the map.
        hm.put(Json.PASSWORD, password + "");
        UserInfo sm = null;

        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("CheckLoginInfo");
            sm = ParserUtil.parserCheckLogin(result);
        }

        return sm;

    }

    /* 添加登录信息 */
    public UserInfo AddLoginInfo(String username, String password, String prov,
                                 String versionCode) {
        // Uses the same user endpoint as the login check, with the province code and version code
        // added. Each optional value is turned into text by appending an empty string, so null
        // becomes "null".
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.ADD_LOGIN_INFO);
        hm.put(Json.USERNAME, username);
        hm.put(Json.PASSWORD, password + "");
        hm.put(Json.PROV, prov + "");
        hm.put(Json.EDITION, versionCode + "");
        UserInfo sm = null;

        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("AddLoginInfo");
            sm = ParserUtil.parserAddLoginInfo(result);
        }

        return sm;
    }

    /* 找回密码 */

    public ArrayModel findUserPwd(String username, String newpwd, String verifycode) {
        // Sends the user name, the new password and the verification code in one request, then
        // reads the reply with parserfindUserPwdInfo.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.FIND_USER_PWD);
        hm.put(Json.USERNAME, username);
        hm.put(Json.NEWPASSWORD, newpwd + "");
        hm.put(Json.PROV, verifycode + "");
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("findUserPwd");
            sm = ParserUtil.parserfindUserPwdInfo(result);
        }
        return sm;
    }

    /* 获取验证码 */

    public BaseModel GetProving(String mobilenum) {
        // Requests a code for the given number with CodeNum set to "0". GetForgetProving builds
        // the same request with "1", and that flag is the only difference between the two
        // requests.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_PROVING);
        hm.put(Json.MOBILENUM, mobilenum);
        hm.put(Json.CODE_NUM, "0");
        BaseModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetProving:" + result);
            sm = ParserUtil.parserGetSms(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 获取验证码（忘记密码） */

    public BaseModel GetForgetProving(String mobilenum) {
        // Same request as GetProving but with CodeNum set to "1"; both replies go through
        // parserGetSms.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_PROVING);
        hm.put(Json.MOBILENUM, mobilenum);
        hm.put(Json.CODE_NUM, "1");
        BaseModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetForgetProving:" + result);
            sm = ParserUtil.parserGetSms(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 获取排行榜信息 */
    public ArrayModel GetRank(String type) {
        // The rank type is passed through unchanged. The reply is a game list read by
        // parseGameInfo, the same parser used for the recommend, search, type, select and all-game
        // lists.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_RANK);
        hm.put(Json.RANK_TYPE, type);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetRank:" + result);
            sm = ParserUtil.parseGameInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 获取推荐信息 */
    public ArrayModel GetRecommend(String type) {
        // Sends exactly the same fields as GetRecommendBanner; only the parser differs, and here
        // the reply is read as a game list.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_RECOMMEND);
        hm.put(Json.RECOMMEND_TYPE, type);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetRecommend:" + result);
            sm = ParserUtil.parseGameInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 获取详情信息 */
    public ArrayModel GetDetails(String gameid) {
        // The game id is sent under Json.DETALIS_TYPE, whose text is gameid. The reply is read by
        // parseDetailsInfo rather than as a game list.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_DETAILS);
        hm.put(Json.DETALIS_TYPE, gameid);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetDetails:" + result);
            sm = ParserUtil.parseDetailsInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 获取Banner信息 */
    public ArrayModel GetRecommendBanner(String type) {
        // Same request as GetRecommend for the same type, but parseBannerInfo reads the reply, so
        // calling both methods sends two identical requests.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_RECOMMEND);
        hm.put(Json.RECOMMEND_TYPE, type);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetRecommend:" + result);
            sm = ParserUtil.parseBannerInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 获取搜索信息 */
    public ArrayModel GetGameByName(String name, String start, String end) {
        // start and end are sent as given, so the paging bounds are whatever text the caller
        // supplies; nothing here checks them against each other.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_GAME_BY_NAME);
        hm.put(Json.NAME, name);
        hm.put(Json.START, start);
        hm.put(Json.END, end);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetGameByName:" + result);
            sm = ParserUtil.parseGameInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 获取分类信息 */

    public ArrayModel GetGameByType(String guid, String start, String end) {
        // Uses the same paging fields as the name search, with the type id under f_gametypeid in
        // place of the game name.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_GAME_BY_TYPE);
        hm.put(Json.CLASS_ID, guid);
        hm.put(Json.START, start);
        hm.put(Json.END, end);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetGameByName:" + result);
            sm = ParserUtil.parseGameInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 获取精选信息 */

    public ArrayModel GetGameBySelect() {
        // Sends only the operation name, with no paging or filter fields.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_GAME_BY_SELECT);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetGameByName:" + result);
            sm = ParserUtil.parseGameInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 修改个人信息 */

    public BaseModel UpDateUserInfoByid(UserDetail userDetail) {
        // Unlike the other requests, the profile fields are packed into one JSON object whose text
        // is sent under the single UserJson form field.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        JSONObject userJson = new JSONObject();
        // Under org.json put rules, a null value removes the key, so a getter that returns null
        // leaves that field out of the object.
        try {
            userJson.put(Json.USER_GUID, userDetail.getF_Guid());
            userJson.put(Json.USER_PIC, userDetail.getF_Pic());
            userJson.put(Json.USER_NICKNAME, userDetail.getF_NickName());
            userJson.put(Json.USER_TALK, userDetail.getF_Talk());
            userJson.put(Json.USER_BIRTHDAY, userDetail.getF_Birthday());
            userJson.put(Json.USER_ADDRESS, userDetail.getF_Address());
            userJson.put(Json.USER_SEX, userDetail.getF_Sex());
            Log.i(TAG, "UpDateUserInfoByid" + userDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hm.put(Json.METHOD, UrlUtil.UP_DATE_USER_INFO_BY_ID);
        hm.put(Json.USER_JSON, userJson.toString());
        // The variable is an ArrayModel but is returned as a BaseModel; the language allows this
        // because ArrayModel is a BaseModel subtype.
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("UpDateUserInfoByid:" + result);
            sm = ParserUtil.parserPersonalBackInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 意见反馈信息 */

    public BaseModel FeedBackInfoByid(FeedBackDetail feedBackDetail) {
        // The three feedback values go as plain form fields, not as JSON, and the user id is sent
        // as userid.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.FEED_BACK_INFO_BY_ID);
        hm.put(Json.PHONETYPE, feedBackDetail.getF_PhoneType());
        hm.put(Json.FEEDBACK_USERID, feedBackDetail.getF_UserId());
        hm.put(Json.FEEDBACK_VIEWINFO, feedBackDetail.getF_ViewInfo());
        BaseModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("FeedBackInfoByid:" + result);
            sm = ParserUtil.parserFeedBackInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 用户签到 */

    public BaseModel SignInInfoByid(String userid) {
        // Sends only the user id under userid. parserSignInInfo reads the reply, which is returned
        // as a BaseModel.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.INTEGRAL_SIGN_IN);
        hm.put(Json.INTEGRAL_USERID, userid);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("SignInInfoByid:" + result);
            sm = ParserUtil.parserSignInInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 积分汇总 */

    public BaseModel GetUserAllScoreByUserId(String phone) {
        // The phone argument is sent under Json.INTEGRAL_USERNUM, whose text is usernum, the same
        // key name the login requests use for the user name.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.ME_INTEGRAL);
        hm.put(Json.INTEGRAL_USERNUM, phone);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetUserAllScoreByUserId:" + result);
            sm = ParserUtil.parseIntegralInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 更新检查 */
    public BaseModel GetApkConfig(String type) {
        // The type argument is sent under Sign, and parseGetApkConfigInfo turns the reply into a
        // BaseModel.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_APK_CONFIG);
        hm.put(Json.APK_SIGN, type);
        BaseModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetApkConfig:" + result);
            sm = ParserUtil.parseGetApkConfigInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 获取可以升级的游戏 */
    public ArrayModel getGameNewedition(String packagename) {
        // Sends one package name per request, under PageName. The name is logged before the post,
        // so it shows up even when no reply comes back.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_GAME_NEW_EDITION);
        hm.put(Json.GAME_PAGENAME, packagename);
        ArrayModel sm = null;
        println("getGameNewedition:" + packagename);
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("getGameNewedition:" + result);
            sm = ParserUtil.parseMyGame(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 我的游戏 */
    public ArrayModel GetMyGame(String userid, String usernum) {
        // Sends both the user id and the user number. The raw reply is printed before
        // parseMyGameInfo reads it.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_MY_GAME);
        hm.put(Json.USER_ID, userid);
        hm.put(Json.USER_NUM, usernum);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("=====" + result);
            sm = ParserUtil.parseMyGameInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 获取轮播图 */
    public HeadPage GetHeadPage() {
        // Takes no arguments and returns a HeadPage rather than a list model, or null when there
        // is no reply.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_HEADPAGE);
        HeadPage sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("getGameNewedition:" + result);
            sm = ParserUtil.parseHeadPage(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 全部游戏 */
    public ArrayModel GetAllGame(String start, String end) {
        // Uses GAME_START and GAME_END, whose text equals START and END, so on the wire this
        // paging matches the search requests.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_ALLGAME);
        hm.put(Json.GAME_START, start);
        hm.put(Json.GAME_END, end);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetAllGame:" + result);
            sm = ParserUtil.parseGameInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 游戏测评 */
    public ArrayModel AddGameEvalByid(AddGameEval addGameEval) {
        // Appending an empty string turns the evaluation level into text whatever its type,
        // because the form map holds only strings.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.ADD_GAME_EVAL);
        hm.put(Json.ADD_GAME_EVAL_GAMEID, addGameEval.getF_GameId());
        hm.put(Json.ADD_GAME_EVAL_LEVEL, addGameEval.getF_EvalLevel() + "");
        hm.put(Json.ADD_GAME_EVAL_INFO, addGameEval.getF_EvalInfo());
        hm.put(Json.ADD_GAME_EVAL_USERID, addGameEval.getF_UserId());
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("AddGameEvalByid:" + result);
            sm = ParserUtil.parserAddGameEvalInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 获取游戏测评列表 */
    public ArrayModel GetGameEval(String gameid, String start, String end) {
        // Sends the same gameid, start and end fields as a search page, and parseGameEvalInfo
        // reads the reply.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_GAME_EVAL);
        hm.put(Json.ADD_GAME_EVAL_GAMEID, gameid);
        hm.put(Json.START, start);
        hm.put(Json.END, end);
        ArrayModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetGameEval--->" + result);
            sm = ParserUtil.parseGameEvalInfo(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* 开通激活流量包 */
    public BaseModel DredgeFlow(String mobilenum) {
        // The number is sent under Json.USERNAME, whose text is usernum. It is also printed before
        // sending, so it shows up even if the reply is null.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.DREDGEFLOW);
        hm.put(Json.USERNAME, mobilenum);
        BaseModel sm = null;
        println("DredgeFlow:" + mobilenum);
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("DredgeFlow:" + result);
            sm = ParserUtil.parserBaseModel(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /* ping++ 支付测试 */
    public BaseModel Text() {
        // Skips UrlUtil.ROOT_USER and posts fixed literal values as form fields straight to an
        // external charges endpoint. The reply is read with the login parser.
        String url = "https://api.pingxx.com/v1/charges";
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("order_no", "2839823048298394");
        hm.put("app", "{\"id\":\"YOUR_PINGXX_APP_ID\"}");
        hm.put("amount", "100");
        hm.put("channel", "alipay");
        hm.put("currency", "cny");
        hm.put("client_ip", "127.0.0.1");
        hm.put("subject", "ping++\u6d4b\u8bd5");
        hm.put("body", "ping++\u6d4b\u8bd5");
        hm.put("description", "ping++\u6d4b\u8bd5");
        hm.put("extra", "{\"success_url\":\"http://www.baidu.com\",\"cancel_url\":\"http://www.baidu.com\"}");
        UserInfo sm = null;

        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("CheckLoginInfo:" + result);
            sm = ParserUtil.parserCheckLogin(result);
        }

        return sm;
    }

    /* 下载完成后上报 */
    public BaseModel GetAfterDown(String gameid, String userid, String is3G) {
        // Reports a finished download with the game id, the user id and the is3G flag, each passed
        // through as text.
        String url = UrlUtil.ROOT_USER;
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(Json.METHOD, UrlUtil.GET_AFTERDOWN);
        hm.put(Json.GAME_ID, gameid);
        hm.put(Json.USER_ID, userid);
        hm.put(Json.IS_3G, is3G);
        BaseModel sm = null;
        String result = mNetUtil.executePost(url, hm);
        if (result != null) {
            println("GetAfterDown:" + result);
            sm = ParserUtil.parserBaseModel(result);
        } else {
            println("regist null");
        }
        return sm;
    }

    /**
     * Writes to standard output rather than the Android log, and several callers pass it the full
     * reply text.
     */
    private void println(String message) {
        System.out.println(message);
    }

}
