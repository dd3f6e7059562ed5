/*
 * A version-check result whose two edition strings can be read as integers.
 */
package ahu.husee.games.model;

/**
 * 存储版本检测和自动更新的model
 *
 */
public class ApkInfo extends DownloadInfo {

	private static final long	serialVersionUID	= 1L;

	public String				f_NowEdition,		//软件版本号
								f_LowEdition,		//服务端允许最低系统版本
								f_Time,				//请求时间
								f_Sign,				//字符串加密验证
								f_Guid,
								f_FileUrl,			//应用客户端下载路径
								f_Remind;			//更新不留提示语句
	
	
	/**
	 * Trims and then parses, so " 12 " gives 12; a null or non-numeric value throws instead of
	 * giving a default.
	 */
	public int getF_NowEdition(){
		return Integer.valueOf(f_NowEdition.trim());
	}
	public int getF_LowEdition(){
		return Integer.valueOf(f_LowEdition.trim());
	}
}
