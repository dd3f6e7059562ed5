package ahu.husee.games.model;

/**
 * GameInfo页面的实体Model 
 *
 */
public class GameInfo extends DownloadInfo{
 
	private static final long	serialVersionUID	= 1L;
	
	//公共字段
	public String 	f_GameId,		//游戏Id	
						f_Guid, 		//用户Guid
						f_GameName,		//游戏名称
						f_PackageName,	//游戏包名
						f_PicUrl, 		//游戏Icon网络路径
						f_DownUrl, 		//游戏下载地址
						f_Size = "0",	//游戏大小
						f_GamePic,
						f_StartTime, 	//游戏上架/开始时间
						f_SelectNum,	//精选次数
						f_GameTop,
						f_EndTime, 		//游戏下架/结束时间
						f_Sign;			//字符串签名
	
						
	//用户游戏分类字段非网络字段保存数据库用
	public String f_DownNum,		//游戏下载数目
						f_Edition,			//游戏版本号
						f_TypeName,			//游戏种类
						f_TurnoverTime,		//送Flow时间
						f_GameTypeId,		//游戏分类Id
						f_GroomLevel,		//游戏推荐等级
						f_GameInfo,			//游戏简介
						f_GameScore, 		//游戏评分
						f_IsBanner;			//游戏是否属于图片类型
	
	public String note;
	
	/**
	 * Download state as text. It starts as "0" and is filled from the state column by
	 * DBHelper.getDownLoadinfo.
	 */
	public String state = "0";

	
	
}
