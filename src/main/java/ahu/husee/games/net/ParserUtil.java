/*
 * Turns JSON response strings from the server into model objects. Every method is static and keeps
 * no state; each builds a fresh JSONObject from its input, reads the status under the result key
 * and the payload keys named in Node, and copies the values into BaseModel, ArrayModel, UserInfo,
 * ApkInfo or HeadPage objects. List responses fill an ArrayModel's arraylist, and several
 * single-record responses are also wrapped as one-element lists. On a JSONException most methods
 * return null, but parserGetSms and parserFeedBackInfo return a model whose errorCode was never
 * assigned.
 */
package ahu.husee.games.net;

import ahu.husee.games.model.ApkInfo;
import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BannerInfo;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameEvalInfo;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.model.HeadPage;
import ahu.husee.games.model.IntegralInfo;
import ahu.husee.games.model.MyGame;
import ahu.husee.games.model.MyGameInfo;
import ahu.husee.games.model.PersonalBackInfo;
import ahu.husee.games.model.SetPWInfo;
import ahu.husee.games.model.SignInInfo;
import ahu.husee.games.model.UserInfo;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于解析服务器返回的数据
 * 
 */
public class ParserUtil {
	/**
	 * Log tag used by parserFeedBackInfo and parseGetApkConfigInfo.
	 */
	private static final String TGA = "ParserUtil";

	/**
	 * 解析通用返回结果
	 * 
	 * @param respone
	 * @return BaseModel
	 */
	public static BaseModel parserBaseModel(String respone) {
		// Created before the try so that the success path can return it; a parse failure replaces
		// it with null, so callers must null-check before reading errorCode.
		BaseModel bm = new BaseModel();
		try {
			JSONObject jsonObj = new JSONObject(respone);
			String error = jsonObj.getString(Node.RESULT);
			// Both branches copy the raw status, so errorCode is always the server's string, e.g.
			// "0" on success or "2" unchanged. Unlike the list parsers, no status is mapped to "1"
			// here.
			if (error.equals("0")) {
				bm.errorCode = "0";
			} else {
				bm.errorCode = error;
			}
		} catch (JSONException e) {

			// Malformed JSON or a missing result key ends here silently, with no stack trace
			// printed.
			bm = null;
		}
		return bm;
	}

	/**
	 * 解析添加用户登陆信息
	 * 
	 * @param result
	 * @return UserInfo
	 */
	public static UserInfo parserAddLoginInfo(String result) {
		try {
			UserInfo info = new UserInfo();
			JSONObject jsonObj = new JSONObject(result);
			String error = jsonObj.getString(Node.RESULT);
			// Only a "0" status reads the user-info object; any other status returns an info
			// holding just the raw code, with its user fields unset.
			if (error.equals("0")) {
				info.errorCode = "0";
				// The user info arrives as a string value and is parsed a second time as its own
				// JSONObject. If it is missing, or any of the six keys below is absent, getString
				// throws and the whole method returns null, losing the status already read.
				String userinfo = jsonObj.getString(Node.USER_INFO);
				if (userinfo != null) {
					JSONObject temp = new JSONObject(userinfo);
					// 保存解析数据temp
					info.f_Guid = temp.getString(Node.GUID);
					info.f_UserNum = temp.getString(Node.USER_NUM);
					info.f_Sex = temp.getString(Node.SEX);
					info.f_Pwd = temp.getString(Node.PASSWORD);
					info.f_IsAddNewFlow = temp.getString(Node.ISADDNEWFLOW);
					info.f_PhoneType= temp.getString((Node.PHONE_TYPE));
				}
				// Reads the same status key again, so errorCode ends as "0" on this branch as
				// well.
				String errorCode = jsonObj.getString(Node.RESULT);
				info.errorCode = errorCode;
			} else {
				info.errorCode = error;
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 修改 用户密码 信息
	 * 
	 * @param result
	 * @return ArrayModel
	 */
	public static ArrayModel parserfindUserPwdInfo(String result) {
		try {
			ArrayList<SetPWInfo> setPWInfoList = new ArrayList<SetPWInfo>();
			ArrayModel model = new ArrayModel();
			// No success check is made: the result and new-password keys are both required, so a
			// response lacking the new password, even a failure response, yields null rather than
			// a model carrying the status.
			JSONObject jsonObj = new JSONObject(result);
			SetPWInfo mSetPWInfo = new SetPWInfo();
			mSetPWInfo.result = jsonObj.getString(Node.RESULT);
			mSetPWInfo.new_password = jsonObj.getString(Node.NEW_PASSWORD);
			// The single SetPWInfo becomes the only element of arraylist, so callers read it at
			// index 0.
			setPWInfoList.add(mSetPWInfo);
			model.arraylist = setPWInfoList;
			return model;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 检查登陆用户
	 * 
	 * @param result
	 * @return UserInfo
	 */
	public static UserInfo parserCheckLogin(String result) {
		try {
			UserInfo info = new UserInfo();
			JSONObject jsonObj = new JSONObject(result);
			String error = jsonObj.getString(Node.RESULT);
			// Same flow as parserAddLoginInfo but copies the full profile: twelve keys, including
			// address, birthday, picture, talk, nickname and score. All twelve must be present or
			// the method returns null.
			if (error.equals("0")) {
				info.errorCode = "0";
				String userinfo = jsonObj.getString(Node.USER_INFO);
				if (userinfo != null) {
					JSONObject temp = new JSONObject(userinfo);
					// 保存解析数据temp
					info.f_Guid = temp.getString(Node.GUID);
					info.f_UserNum = temp.getString(Node.USER_NUM);
					info.f_Sex = temp.getString(Node.SEX);
					info.f_Pwd = temp.getString(Node.PASSWORD);
					info.f_Address = temp.getString(Node.ADDRESS);
					info.f_Birthday = temp.getString(Node.BIRTHDAY);
					info.f_Pic = temp.getString(Node.PIC);
					info.f_Talk = temp.getString(Node.TALK);
					info.f_NickName = temp.getString(Node.NICKNAME);
					info.f_Score = temp.getString(Node.SCORE);
					info.f_IsAddNewFlow = temp.getString(Node.ISADDNEWFLOW);
					info.f_PhoneType = temp.getString((Node.PHONE_TYPE));
				}
				String errorCode = jsonObj.getString(Node.RESULT);
				info.errorCode = errorCode;
			} else {
				info.errorCode = error;
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析游戏信息
	 * 
	 * @param result
	 *            游戏列表信息
	 * @return ArrayModel
	 */
	public static ArrayModel parseGameInfo(String result) {
		try {
			ArrayList<GameInfo> gameList = new ArrayList<GameInfo>();
			ArrayModel mbaseModel = new ArrayModel();
			JSONObject jsonObj = new JSONObject(result);
			String error = jsonObj.getString(Node.RESULT);
			// result为接口返回的状态码
			// 这里是请求成功
			if (error.equals("0")) {
				mbaseModel.errorCode = "0";
			} else {
				mbaseModel.errorCode = "1";
				mbaseModel.errorInfo = error;
			}
			// The game list is parsed whatever the status, so a failure response without this key
			// throws and the method returns null instead of a model with errorCode "1".
			String games = jsonObj.getString(Node.GAME_INFO);
			JSONArray jsonArray = new JSONArray(games);
			for (int i = 0; i < jsonArray.length(); i++) {
				GameInfo mGameInfo = new GameInfo();
				// Each array element must be a JSON object; any other element type throws
				// ClassCastException, which the JSONException catch does not handle.
				JSONObject temp = (JSONObject) jsonArray.get(i);
				// 保存解析数据temp
				mGameInfo.f_Guid = temp.getString(Node.GAME_GUID);
				mGameInfo.f_DownNum = temp.getString(Node.GAME_DOWN_NUM);
				mGameInfo.setUrlString(temp.getString(Node.GAME_DOWN_URL));
				mGameInfo.f_GameId = temp.getString(Node.GAME_GAMEID);
				mGameInfo.f_GameName = temp.getString(Node.GAME_NAME);
				mGameInfo.f_GroomLevel = temp.getString(Node.GAME_GROOM_LEVEL);
				mGameInfo.f_PicUrl = temp.getString(Node.GAME_PICURL);
				mGameInfo.f_Size = temp.getString(Node.GAME_SIZE);
				mGameInfo.f_PackageName = temp.getString(Node.GAME_PACKAGE_NAME);
				// The size string is taken as megabytes and converted to bytes: "2.5" gives 2.5 ×
				// 1024 × 1024 = 2621440, while f_Size keeps the original string. A non-numeric
				// size throws NumberFormatException past the catch. Sizes of 2048 MB or more clamp
				// to Integer.MAX_VALUE in the int cast.
				mGameInfo.setFileSize((int) (Double.parseDouble(temp
						.getString(Node.GAME_SIZE)) * 1024 * 1024));

				gameList.add(mGameInfo);
			}
			mbaseModel.arraylist = gameList;
			return mbaseModel;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses a banner list with the same status mapping and per-element object rule as
	 * parseGameInfo, reading the banners from the same game-info key. Each banner's order value is
	 * kept as a string and the list is left in array order, not sorted.
	 */
	public static ArrayModel parseBannerInfo(String result) {
		try {
			ArrayList<BannerInfo> bannerList = new ArrayList<BannerInfo>();
			ArrayModel mbaseModel = new ArrayModel();
			JSONObject jsonObj = new JSONObject(result);
			String error = jsonObj.getString(Node.RESULT);
			// result为接口返回的状态码
			// 这里是请求成功
			if (error.equals("0")) {
				mbaseModel.errorCode = "0";
			} else {
				mbaseModel.errorCode = "1";
				mbaseModel.errorInfo = error;
			}
			String games = jsonObj.getString(Node.GAME_INFO);
			JSONArray jsonArray = new JSONArray(games);
			for (int i = 0; i < jsonArray.length(); i++) {
				BannerInfo mBannerInfo = new BannerInfo();
				JSONObject temp = (JSONObject) jsonArray.get(i);
				// 保存解析数据temp
				mBannerInfo.f_Guid = temp.getString(Node.GAME_GUID);
				mBannerInfo.f_GameId = temp.getString(Node.GAME_GAMEID);
				mBannerInfo.f_BannerType = temp.getString(Node.GAME_BANNER_TYPE);
				mBannerInfo.f_BannerUrl = temp.getString(Node.GAME_BANNER_URL);
				mBannerInfo.f_Href = temp.getString(Node.GAME_HREF);
				mBannerInfo.f_Order = temp.getString(Node.GAME_ORDER);
				bannerList.add(mBannerInfo);
			}
			mbaseModel.arraylist = bannerList;
			return mbaseModel;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses one game's detail record. Here the game-info key holds a single object rather than an
	 * array, and the parsed game is wrapped as the only element of arraylist.
	 */
	public static ArrayModel parseDetailsInfo(String result) {
		try {
			ArrayList<GameInfo> detailsList = new ArrayList<GameInfo>();
			ArrayModel model = new ArrayModel();
			JSONObject jsonObj = new JSONObject(result);
			String error = jsonObj.getString(Node.RESULT);
			// result为接口返回的状态码
			// 这里是请求成功
			if (error.equals("0")) {
				model.errorCode = "0";
			} else {
				model.errorCode = "1";
				model.errorInfo = error;
			}
			String games = jsonObj.getString(Node.GAME_INFO);
			JSONObject temp = new JSONObject(games);
			GameInfo mGameInfo = new GameInfo();
			// 保存解析数据temp
			mGameInfo.f_Guid = temp.getString(Node.DETAILS_GUID);
			mGameInfo.f_GameTypeId = temp.getString(Node.DETAILS_GAME_TYPE_ID);
			mGameInfo.f_GameId = temp.getString(Node.DETAILS_GAME_ID);
			mGameInfo.f_GameName = temp.getString(Node.DETAILS_GAME_NAME);
			mGameInfo.f_PicUrl = temp.getString(Node.DETAILS_PIC_URL);
			mGameInfo.f_DownUrl = temp.getString(Node.DETAILS_DOWN_URL);
			mGameInfo.f_DownNum = temp.getString(Node.DETAILS_DOWN_NUM);
			// The download URL read into f_DownUrl above is also passed to setUrlString.
			mGameInfo.setUrlString(temp.getString(Node.DETAILS_DOWN_URL));
			mGameInfo.f_GameInfo = temp.getString(Node.DETAILS_GAMEINFO);
			mGameInfo.f_Size = temp.getString(Node.DETAILS_SIZE);
			mGameInfo.f_GroomLevel = temp.getString(Node.DETAILS_GROOM_LEVEL);

			mGameInfo.f_PackageName = temp.getString(Node.DETAILS_PACKAGE_NAME);
			mGameInfo.f_GameScore = temp.getString(Node.DETAILS_GAME_SCROE);
			mGameInfo.f_SelectNum = temp.getString(Node.DETAILS_SELECT_NUM);
			mGameInfo.f_Edition = temp.getString(Node.DETAILS_EDITION);
			mGameInfo.f_IsBanner = temp.getString(Node.DETAILS_IS_BANNER);
			mGameInfo.f_GamePic = temp.getString(Node.DETAILS_GAME_PIC);
			mGameInfo.f_TurnoverTime = temp.getString(Node.DETAILS_TURNOVER_TIME);
			mGameInfo.f_TypeName = temp.getString(Node.DETAILS_TYPE_NAME);
			// Same megabyte-to-byte conversion as parseGameInfo, here from the detail size key.
			mGameInfo.setFileSize((int) (Double.parseDouble(temp
					.getString(Node.DETAILS_SIZE)) * 1024 * 1024));
			detailsList.add(mGameInfo);
			model.arraylist = detailsList;
			return model;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取验证码
	 * 
	 * @param result
	 * @return BaseModel
	 */
	public static BaseModel parserGetSms(String result) {
		// Created outside the try and returned even when parsing fails, so a bad response gives a
		// model whose errorCode was never assigned rather than null.
		BaseModel mbaseModel = new BaseModel();
		try {
			JSONObject jsonObj = new JSONObject(result);
			String error = jsonObj.getString(Node.RESULT);
			// The raw status is stored unchanged, with no mapping to "1".
			mbaseModel.errorCode = error;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mbaseModel;
	}

	/**
	 * 解析个人信息修改返回信息
	 * 
	 * @param result
	 *            个人返回信息
	 * @return ArrayModel
	 */
	public static ArrayModel parserPersonalBackInfo(String result) {
		try {
			ArrayList<PersonalBackInfo> personalBackInfoList = new ArrayList<PersonalBackInfo>();
			ArrayModel model = new ArrayModel();
			JSONObject jsonObj = new JSONObject(result);
			String error = jsonObj.getString(Node.RESULT);
			PersonalBackInfo mPersonalBackInfo = new PersonalBackInfo();
			// Only the status is kept, and it goes into PersonalBackInfo.result rather than the
			// model's errorCode; callers read it from the single list element.
			mPersonalBackInfo.result = error;
			personalBackInfoList.add(mPersonalBackInfo);
			model.arraylist = personalBackInfoList;
			return model;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析签到信息
	 * 
	 * @param result
	 *            签到返回信息
	 * @return ArrayModel
	 */
	public static ArrayModel parserSignInInfo(String result) {
		try {
			ArrayList<SignInInfo> signInInfoList = new ArrayList<SignInInfo>();
			ArrayModel model = new ArrayModel();
			JSONObject jsonObj = new JSONObject(result);
			SignInInfo mSignInInfo = new SignInInfo();
			mSignInInfo.result = jsonObj.getString(Node.RESULT);
			// The last-time key is required even on a failure status; without it the method
			// returns null.
			mSignInInfo.lasttime = jsonObj.getString(Node.LASTTIME);
			signInInfoList.add(mSignInInfo);
			model.arraylist = signInInfoList;
			return model;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析领取积分信息
	 * 
	 * @param result
	 *            领取积分信息
	 * @return ArrayModel
	 */
	public static ArrayModel parseIntegralInfo(String result) {
		try {
			ArrayList<IntegralInfo> integralList = new ArrayList<IntegralInfo>();
			ArrayModel model = new ArrayModel();
			IntegralInfo mIntegralInfo = new IntegralInfo();
			JSONObject jsonObj = new JSONObject(result);
			// Status, score and new-flow flag are all copied as strings and all required; a
			// response missing any of them returns null.
			mIntegralInfo.result = jsonObj.getString(Node.RESULT);
			mIntegralInfo.score = jsonObj.getString(Node.INTEGRAL_SCORE);
			mIntegralInfo.IsAddNewFlow = jsonObj
					.getString(Node.INTEGRAL_IsAddNewFlow);
			integralList.add(mIntegralInfo);
			model.arraylist = integralList;
			return model;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 意见反馈
	 * 
	 * @param respone
	 *            意见反馈信息
	 * @return BaseModel
	 */
	public static BaseModel parserFeedBackInfo(String respone) {
		BaseModel bm = new BaseModel();
		try {
			JSONObject jsonObj = new JSONObject(respone);
			String error = jsonObj.getString(Node.RESULT);
			bm.errorCode = error;
			// Logs the status at error level, on success as well as failure.
			Log.e(TGA, "解析数据为" + error);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the catch, so on a parse failure it logs the never-assigned errorCode; the
		// model is still returned, never null.
		Log.e(TGA, "解析数据为" + bm.errorCode);
		return bm;
	}

	/**
	 * 解析获取apk配置信息
	 * 
	 * @param result
	 * @return ApkInfo
	 */
	public static BaseModel parseGetApkConfigInfo(String result) {
		try {
			// The ApkInfo is returned through the BaseModel return type, so callers cast it to
			// reach the version and file fields.
			ApkInfo info = new ApkInfo();
			JSONObject jsonObj = new JSONObject(result);
			String error = jsonObj.getString(Node.RESULT);
			// result为接口返回的状态码
			// 这里是请求成功
			if (error.equals("0")) {
				info.errorCode = "0";
			} else {
				info.errorCode = "1";
				info.errorInfo = error;
			}
			// As in the list parsers, the apk object is read regardless of status, so a failure
			// response lacking it returns null instead of carrying errorCode "1".
			String apkInfo = jsonObj.getString(Node.APK_INFO);
			JSONObject temp = new JSONObject(apkInfo);

			// 保存解析数据temp
			info.f_Guid = temp.getString(Node.APK_GUID);
			info.f_NowEdition = temp.getString(Node.NOW_EDITION);
			Log.i(TGA, "解析的数据为=" + info.f_NowEdition);
			info.f_LowEdition = temp.getString(Node.LOW_EDITION);
			info.f_Remind = temp.getString(Node.REMIND);
			info.f_Sign = temp.getString(Node.SIGN);
			info.f_Time = temp.getString(Node.TIME);
			info.f_FileUrl = temp.getString(Node.FILE_URL);
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析我的游戏列表
	 * 
	 * @param result
	 * @return ArrayModel
	 */
	public static ArrayModel parseMyGame(String result) {
		try {
			ArrayList<MyGame> gameList = new ArrayList<MyGame>();
			ArrayModel mbaseModel = new ArrayModel();
			JSONObject jsonObj = new JSONObject(result);
			String error = jsonObj.getString(Node.RESULT);
			if (error.equals("0")) {
				mbaseModel.errorCode = "0";
			} else {
				mbaseModel.errorCode = "1";
				mbaseModel.errorInfo = error;
			}
			// Reads a separate my-game key; items carry version code and edition but no name or
			// picture.
			String games = jsonObj.getString(Node.MY_GAME_INFO);
			JSONArray jsonArray = new JSONArray(games);
			for (int i = 0; i < jsonArray.length(); i++) {
				MyGame mMyGame = new MyGame();
				JSONObject temp = (JSONObject) jsonArray.get(i);
				// 保存解析数据temp
				mMyGame.f_GameId = temp.getString(Node.GAME_GUID);
				mMyGame.setUrlString(temp.getString(Node.GAME_DOWN_URL));
				mMyGame.f_Size = temp.getString(Node.GAME_SIZE);
				mMyGame.f_PackageName = temp.getString(Node.GAME_PACKAGE_NAME);
				mMyGame.setUrlString(temp.getString(Node.GAME_DOWN_URL));
				mMyGame.setVersionCode(temp.getString(Node.GAME_VERSION_CODE));
				mMyGame.setEdition(temp.getString(Node.GAME_EDITION));
				// Same megabyte-to-byte conversion as parseGameInfo, with the same clamping and
				// NumberFormatException behaviour.
				mMyGame.setFileSize((int) (Double.parseDouble(temp
						.getString(Node.GAME_SIZE)) * 1024 * 1024));
				gameList.add(mMyGame);
			}
			mbaseModel.arraylist = gameList;
			return mbaseModel;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the home page from four arrays read in a fixed order: banners, today, hot and more.
	 * Banner items use the keys of parseBannerInfo and game items those of parseGameInfo. A
	 * failure in any section, including a missing later array, returns null and drops the sections
	 * already parsed.
	 */
	public static HeadPage parseHeadPage(String result) {
		HeadPage mHeadPage = new HeadPage();
		try {
			JSONObject jsonObj = new JSONObject(result);
			String error = jsonObj.getString(Node.RESULT);
			// Same status mapping as the list parsers: "0" stays "0", anything else becomes "1"
			// with the raw code in errorInfo.
			if (error.equals("0")) {
				mHeadPage.errorCode = "0";
			} else {
				mHeadPage.errorCode = "1";
				mHeadPage.errorInfo = error;
			}
			String banner = jsonObj.getString(Node.HEAD_BANNER);
			ArrayList<BannerInfo> bannerList = new ArrayList<BannerInfo>();

			JSONArray jsonArray = new JSONArray(banner);
			for (int i = 0; i < jsonArray.length(); i++) {
				BannerInfo mBannerInfo = new BannerInfo();
				JSONObject temp = (JSONObject) jsonArray.get(i);
				// 保存解析数据temp
				mBannerInfo.f_Guid = temp.getString(Node.GAME_GUID);
				mBannerInfo.f_GameId = temp.getString(Node.GAME_GAMEID);
				mBannerInfo.f_BannerType = temp.getString(Node.GAME_BANNER_TYPE);
				mBannerInfo.f_BannerUrl = temp.getString(Node.GAME_BANNER_URL);
				mBannerInfo.f_Href = temp.getString(Node.GAME_HREF);
				mBannerInfo.f_Order = temp.getString(Node.GAME_ORDER);
				bannerList.add(mBannerInfo);

			}
			// Each finished list is stored on the HeadPage before the next section is read, but
			// the page is only returned once all four succeed.
			mHeadPage.setBannerInfos(bannerList);

			String todays = jsonObj.getString(Node.HEAD_TODAY);
			ArrayList<GameInfo> todaylist = new ArrayList<GameInfo>();
			JSONArray jsontoday = new JSONArray(todays);
			for (int i = 0; i < jsontoday.length(); i++) {
				GameInfo mGameInfo = new GameInfo();
				JSONObject temp = (JSONObject) jsontoday.get(i);
				// 保存解析数据temp
				mGameInfo.f_Guid = temp.getString(Node.GAME_GUID);
				mGameInfo.f_DownNum = temp.getString(Node.GAME_DOWN_NUM);
				mGameInfo.setUrlString(temp.getString(Node.GAME_DOWN_URL));
				mGameInfo.f_GameId = temp.getString(Node.GAME_GAMEID);
				mGameInfo.f_GameName = temp.getString(Node.GAME_NAME);
				mGameInfo.f_GroomLevel = temp.getString(Node.GAME_GROOM_LEVEL);
				mGameInfo.f_PicUrl = temp.getString(Node.GAME_PICURL);
				mGameInfo.f_Size = temp.getString(Node.GAME_SIZE);
				mGameInfo.f_PackageName = temp.getString(Node.GAME_PACKAGE_NAME);
				// Same megabyte-to-byte conversion as parseGameInfo; a non-numeric size in any of
				// the three game lists throws NumberFormatException out of the method.
				mGameInfo.setFileSize((int) (Double.parseDouble(temp
						.getString(Node.GAME_SIZE)) * 1024 * 1024));
				todaylist.add(mGameInfo);
			}
			mHeadPage.setToday(todaylist);

			String hots = jsonObj.getString(Node.HEAD_HOT);
			JSONArray jsonhots = new JSONArray(hots);
			ArrayList<GameInfo> hotlist = new ArrayList<GameInfo>();
			for (int i = 0; i < jsonhots.length(); i++) {
				GameInfo mGameInfo = new GameInfo();
				JSONObject temp = (JSONObject) jsonhots.get(i);
				// 保存解析数据temp
				mGameInfo.f_Guid = temp.getString(Node.GAME_GUID);
				mGameInfo.f_DownNum = temp.getString(Node.GAME_DOWN_NUM);
				mGameInfo.setUrlString(temp.getString(Node.GAME_DOWN_URL));
				mGameInfo.f_GameId = temp.getString(Node.GAME_GAMEID);
				mGameInfo.f_GameName = temp.getString(Node.GAME_NAME);
				mGameInfo.f_GroomLevel = temp.getString(Node.GAME_GROOM_LEVEL);
				mGameInfo.f_PicUrl = temp.getString(Node.GAME_PICURL);
				mGameInfo.f_Size = temp.getString(Node.GAME_SIZE);
				mGameInfo.f_PackageName = temp.getString(Node.GAME_PACKAGE_NAME);
				mGameInfo.setFileSize((int) (Double.parseDouble(temp
						.getString(Node.GAME_SIZE)) * 1024 * 1024));
				hotlist.add(mGameInfo);
			}
			mHeadPage.setHot(hotlist);

			String mores = jsonObj.getString(Node.HEAD_MORE);
			ArrayList<GameInfo> morelist = new ArrayList<GameInfo>();
			JSONArray jsonmore = new JSONArray(mores);
			for (int i = 0; i < jsonmore.length(); i++) {
				GameInfo mGameInfo = new GameInfo();
				JSONObject temp = (JSONObject) jsonmore.get(i);
				// 保存解析数据temp
				mGameInfo.f_Guid = temp.getString(Node.GAME_GUID);
				mGameInfo.f_DownNum = temp.getString(Node.GAME_DOWN_NUM);
				mGameInfo.setUrlString(temp.getString(Node.GAME_DOWN_URL));
				mGameInfo.f_GameId = temp.getString(Node.GAME_GAMEID);
				mGameInfo.f_GameName = temp.getString(Node.GAME_NAME);
				mGameInfo.f_GroomLevel = temp.getString(Node.GAME_GROOM_LEVEL);
				mGameInfo.f_PicUrl = temp.getString(Node.GAME_PICURL);
				mGameInfo.f_Size = temp.getString(Node.GAME_SIZE);
				mGameInfo.f_PackageName = temp.getString(Node.GAME_PACKAGE_NAME);
				mGameInfo.setFileSize((int) (Double.parseDouble(temp
						.getString(Node.GAME_SIZE)) * 1024 * 1024));
				morelist.add(mGameInfo);
			}
			mHeadPage.setMore(morelist);
			return mHeadPage;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析我的游戏信息
	 * 
	 * @param result
	 *            我的游戏信息
	 * @return ArrayModel
	 */
	public static ArrayModel parseMyGameInfo(String result) {
		try {
			ArrayList<MyGameInfo> myGameInfoList = new ArrayList<MyGameInfo>();
			ArrayModel model = new ArrayModel();
			MyGameInfo mMyGameInfo = new MyGameInfo();
			JSONObject jsonObj = new JSONObject(result);
			// No status key is read here. The five counters are read with getInt, which throws
			// JSONException for a missing or non-numeric value, so any such value makes the method
			// return null.
			mMyGameInfo.count = jsonObj.getInt(Node.COUNT);
			mMyGameInfo.size = jsonObj.getInt(Node.SIZE);
			mMyGameInfo.flownum = jsonObj.getInt(Node.FLOW_NUM);
			mMyGameInfo.leftflow = jsonObj.getInt(Node.LEFT_FLOW);
			mMyGameInfo.allflow = jsonObj.getInt(Node.ALL_FLOW);

			myGameInfoList.add(mMyGameInfo);
			model.arraylist = myGameInfoList;
			return model;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析游戏评论信息
	 * 
	 * @param result
	 * @return ArrayModel
	 */
	public static ArrayModel parseGameEvalInfo(String result) {
		try {
			ArrayList<GameEvalInfo> evalList = new ArrayList<GameEvalInfo>();
			ArrayModel mbaseModel = new ArrayModel();
			JSONObject jsonObj = new JSONObject(result);
			String error = jsonObj.getString(Node.RESULT);
			// result为接口返回的状态码
			// 这里是请求成功
			if (error.equals("0")) {
				mbaseModel.errorCode = "0";
			} else {
				mbaseModel.errorCode = "1";
				mbaseModel.errorInfo = error;
			}
			// Comments come from the eval-info array under the same status mapping, and the
			// per-item game id reuses the game-list key.
			String gameEvals = jsonObj.getString(Node.EVAL_INFO);
			JSONArray jsonArray = new JSONArray(gameEvals);
			for (int i = 0; i < jsonArray.length(); i++) {
				GameEvalInfo mGameEvalInfo = new GameEvalInfo();
				// As with game lists, a non-object element throws ClassCastException rather than
				// JSONException.
				JSONObject temp = (JSONObject) jsonArray.get(i);
				// 保存解析数据temp
				mGameEvalInfo.f_Guid = temp.getString(Node.EVAL_GUID);
				mGameEvalInfo.f_UserId = temp.getString(Node.EVAL_USERID);
				mGameEvalInfo.f_Evallevel = temp.getString(Node.EVAL_EVALLEVEL);
				mGameEvalInfo.f_EvalInfo = temp.getString(Node.EVAL_EVALINFO);
				mGameEvalInfo.f_EvalTime = temp.getString(Node.EVAL_TIME);
				mGameEvalInfo.f_GameId = temp.getString(Node.GAME_GAMEID);
				mGameEvalInfo.f_UserPhone = temp.getString(Node.EVAL_USERPHONE);
				mGameEvalInfo.f_Pic = temp.getString(Node.EVAL_PIC);
				mGameEvalInfo.f_NickName = temp.getString(Node.EVAL_NICKNAME);
				evalList.add(mGameEvalInfo);
			}
			mbaseModel.arraylist = evalList;
			return mbaseModel;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加游戏评论
	 * 
	 * @param result
	 * @return ArrayModel 添加游戏评论后返回的结果
	 */
	public static ArrayModel parserAddGameEvalInfo(String result) {
		try {
			ArrayList<GameEvalInfo> gameEvalInfoList = new ArrayList<GameEvalInfo>();
			ArrayModel model = new ArrayModel();
			JSONObject jsonObj = new JSONObject(result);
			// Only the add-info message is read, not the status key; it is stored in Info on a
			// fresh GameEvalInfo whose other fields stay unset, returned as the sole list element.
			String info = jsonObj.getString(Node.EVAL_ADD_INFO);
			GameEvalInfo mGameEvalInfo = new GameEvalInfo();
			mGameEvalInfo.Info = info;
			gameEvalInfoList.add(mGameEvalInfo);
			model.arraylist = gameEvalInfoList;
			return model;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
