package ahu.husee.games.model;

public class BannerInfo extends DownloadInfo {

	private static final long	serialVersionUID	= 1L;
	/**
	 * Order and type codes arrive as strings, not numbers.
	 */
	public String				f_BannerType,		//标记类型 类型1,2,3=公告，4=banner 5=辑
								f_BannerUrl,		//Banner图地址
								f_Guid,				//用户Guid
								f_Href, 			//HTML地址
								f_Order,			//排序
								f_GameId;			//游戏Id
}
