package ahu.husee.games.model;

public class GameEvalInfo extends DownloadInfo{

	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Every value, including the rating level, is kept as a string.
	 */
	public String f_EvalTime, //评论时间
				   f_EvalInfo, //评论内容
				   f_UserPhone, //用户手机号
				   f_GameId, //游戏ID
				   f_Guid,
				   f_UserId,
				   f_NickName, //用户NickName
				   f_Pic, //图片地址
				   Info, //用户评价的游戏
				   f_Evallevel;  //评价等级
}
