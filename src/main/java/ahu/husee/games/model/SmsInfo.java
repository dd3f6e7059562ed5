/*
 * Holds the text of one SMS message.
 */
package ahu.husee.games.model;

/**
 * 收到的一条短信
 */
public class SmsInfo {

	private String smsbody;	//短信内容

	public String getSmsbody() {
		return smsbody;
	}

	public void setSmsbody(String smsbody) {
		this.smsbody = smsbody;
	}
}
