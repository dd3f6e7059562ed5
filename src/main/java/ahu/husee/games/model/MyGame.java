/*
 * Extends GameInfo with an icon Drawable, a last-update time, a local code, a boolean isdown flag
 * and its own Edition and VersionCode strings, all reached through getters and setters.
 */
package ahu.husee.games.model;

import android.graphics.drawable.Drawable;

public class MyGame extends GameInfo {

	private static final long	serialVersionUID	= 1L;
	
	private Drawable icon;
	private String lastUpdateTime;
	private String localCode;
	private boolean isdown;
	/**
	 * This is separate from the inherited public f_Edition field; setEdition writes only this
	 * private one, so the two can hold different values.
	 */
	private String Edition;
	private String VersionCode;
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	/**
	 * Defaults to false until setIsdown is called.
	 */
	public boolean isIsdown() {
		return isdown;
	}
	public void setIsdown(boolean isdown) {
		this.isdown = isdown;
	}
	public String getLocalCode() {
		return localCode;
	}
	public void setLocalCode(String localCode) {
		this.localCode = localCode;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getEdition() {
		return Edition;
	}
	public void setEdition(String edition) {
		Edition = edition;
	}
	public String getVersionCode() {
		return VersionCode;
	}
	public void setVersionCode(String versionCode) {
		VersionCode = versionCode;
	}	
 
}
