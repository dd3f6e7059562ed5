/*
 * Plain holder for seven string profile fields, each with a getter and setter and no checks or
 * conversion, so any value, including null, is stored as given.
 */
package ahu.husee.games.model;

public class UserDetail {
	private String f_Guid;
	private String f_Pic;
	private String f_NickName;
	private String f_Talk;
	private String f_Birthday;
	private String f_Address;
	private String f_Sex;
	
	public String getF_Guid() {
		return f_Guid;
	}
	public void setF_Guid(String f_Guid) {
		this.f_Guid = f_Guid;
	}
	public String getF_Pic() {
		return f_Pic;
	}
	public void setF_Pic(String f_Pic) {
		this.f_Pic = f_Pic;
	}
	public String getF_NickName() {
		return f_NickName;
	}
	public void setF_NickName(String f_NickName) {
		this.f_NickName = f_NickName;
	}
	public String getF_Talk() {
		return f_Talk;
	}
	public void setF_Talk(String f_Talk) {
		this.f_Talk = f_Talk;
	}
	public String getF_Birthday() {
		return f_Birthday;
	}
	public void setF_Birthday(String f_Birthday) {
		this.f_Birthday = f_Birthday;
	}
	public String getF_Address() {
		return f_Address;
	}
	public void setF_Address(String f_Address) {
		this.f_Address = f_Address;
	}
	public String getF_Sex() {
		return f_Sex;
	}
	public void setF_Sex(String f_Sex) {
		this.f_Sex = f_Sex;
	}
	/**
	 * The text lists every field except f_Pic, and null fields print as "null".
	 */
	@Override
	public String toString() {
		return "UserDetail [f_Guid=" + f_Guid + ", f_Sex=" + f_Sex
				+ ", f_NickName=" + f_NickName + ", f_Talk=" + f_Talk
				+ ", f_Birthday=" + f_Birthday + ", f_Address="
				+ f_Address + "]";
	}
	
}
