/*
 * A password-change response: a result string and the new password value.
 */
package ahu.husee.games.model;

public class SetPWInfo extends DownloadInfo {

	private static final long	serialVersionUID	= 1L;
	public String result; //修改密码成功时为 success
	public String new_password; //加密新密码
}
