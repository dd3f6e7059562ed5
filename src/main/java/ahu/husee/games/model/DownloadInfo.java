/*
 * Holds a file size, a completed byte count and a download URL, with getters and setters, as a
 * BaseModel.
 */
package ahu.husee.games.model;

/**
 * 下载信息：文件大小、已完成大小、下载地址
 * 继承BaseModel，便于放入ArrayModel.arraylist
 */
public class DownloadInfo extends BaseModel {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Both sizes are int, so values cannot exceed 2147483647 bytes.
	 */
	private int fileSize;		//文件大小（字节）
	private int completeSize;	//已下载大小（字节）
	private String urlString;	//下载地址

	public DownloadInfo() {
		super();
	}

	public DownloadInfo(int fileSize, int completeSize, String urlString) {
		super();
		this.fileSize = fileSize;
		this.completeSize = completeSize;
		this.urlString = urlString;
	}

	public String getUrlString() {
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(int completeSize) {
		this.completeSize = completeSize;
	}
}
