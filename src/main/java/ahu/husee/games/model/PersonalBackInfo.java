/*
 * A response model holding a single result string.
 */
package ahu.husee.games.model;

public class PersonalBackInfo extends DownloadInfo {

	private static final long serialVersionUID = 1L;
	public String result; //返回信息
}
