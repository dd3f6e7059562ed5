package ahu.husee.games.model;

/**
 * 我的游戏获取信息
 *
 */
public class MyGameInfo extends DownloadInfo {

	private static final long	serialVersionUID	= 1L;
	
	/**
	 * All five counters start at 0 until a response fills them.
	 */
	public int				flownum,				//新增流量
							allflow,				//总流量
							leftflow,				//剩余流量
							size,					//返回信息列表MyGame的size
							count;					//返回MyGame列表总个数
}
