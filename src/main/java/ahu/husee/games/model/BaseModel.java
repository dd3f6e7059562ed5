/*
 * A serializable base for models: an error code and an error message preset to a network-failure
 * text.
 */
package ahu.husee.games.model;

import java.io.Serializable;

/**
 * myGames 模型基类
 *
 */
public class BaseModel implements Serializable{
	
	/**序列化编号**/	
	private static final long	serialVersionUID	= 1L;
	
	public String errorCode;		//错误码 如果为“0”则为正确无错误
	public String errorInfo = "网络连接异常，请重新登陆!";
}
