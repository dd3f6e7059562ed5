package ahu.husee.games.model;

/**
 * 详情页面的GameInfo
 *
 */
public class DetailsInfo extends GameInfo{	
	
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * f_GameId, f_PackageName and f_Size hide the GameInfo fields. Which one is read depends on
	 * the declared type.
	 */
	public String f_TypeName,
					f_GamePic,
					f_DownNum, 		//下载次数
					f_DownUrl,		//下载地址
					f_GameId, 		//游戏id
					f_PackageName, 	//包名
					f_Size,			//文件大小
					f_IsBanner,		//是否是Banner类型
					f_TurnoverTime,	//送Flow的时间
					f_GameTypeId,	//游戏分类id
					f_GroomLevel,	//游戏推荐等级
					f_GameInfo,		//游戏简介
					f_GameScore,	//游戏分数
					f_SelectNum,	//精选次数
					f_Edition;		//游戏版本号
}
