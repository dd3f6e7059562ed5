/*
 * A plain holder of seven private string fields, each read and written only through its own getter
 * and setter, with no checks on the values passed in.
 */
package ahu.husee.games.model;

public class FeedBackDetail {
	
	/**
	 * All seven fields start as null, so toString shows null for any field never set.
	 */
	private String f_Guid,f_UserId,f_NickName,f_UserNum,f_ViewInfo,f_AddTime,f_PhoneType;

	public String getF_Guid() {
		return f_Guid;
	}

	public void setF_Guid(String f_Guid) {
		this.f_Guid = f_Guid;
	}

	public String getF_UserId() {
		return f_UserId;
	}

	public void setF_UserId(String f_UserId) {
		this.f_UserId = f_UserId;
	}

	public String getF_NickName() {
		return f_NickName;
	}

	public void setF_NickName(String f_NickName) {
		this.f_NickName = f_NickName;
	}

	public String getF_UserNum() {
		return f_UserNum;
	}

	public void setF_UserNum(String f_UserNum) {
		this.f_UserNum = f_UserNum;
	}

	public String getF_ViewInfo() {
		return f_ViewInfo;
	}

	public void setF_ViewInfo(String f_ViewInfo) {
		this.f_ViewInfo = f_ViewInfo;
	}

	public String getF_AddTime() {
		return f_AddTime;
	}

	public void setF_AddTime(String f_AddTime) {
		this.f_AddTime = f_AddTime;
	}

	public String getF_PhoneType() {
		return f_PhoneType;
	}

	public void setF_PhoneType(String f_PhoneType) {
		this.f_PhoneType = f_PhoneType;
	}

	/**
	 * Prints every field in a fixed order, such as FeedBackDetail [f_Guid=..., f_UserId=..., ...],
	 * which makes one entry readable in a single line.
	 */
	@Override
	public String toString() {
		return "FeedBackDetail [f_Guid=" + f_Guid + ", f_UserId=" + f_UserId
				+ ", f_NickName=" + f_NickName + ", f_UserNum=" + f_UserNum
				+ ", f_ViewInfo=" + f_ViewInfo + ", f_AddTime=" + f_AddTime
				+ ", f_PhoneType=" + f_PhoneType + "]";
	}
}
