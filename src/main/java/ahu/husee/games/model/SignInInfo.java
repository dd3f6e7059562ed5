/*
 * A sign-in response: a result message and the previous sign-in time.
 */
package ahu.husee.games.model;

public class SignInInfo extends DownloadInfo {

	private static final long	serialVersionUID	= 1L;
	public String result;   //签到成功提示  为空，则服务端-执行错误
	public String lasttime; //上次签到时间
}
