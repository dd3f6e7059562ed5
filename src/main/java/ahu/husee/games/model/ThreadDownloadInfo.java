/*
 * Holds one download thread's byte range, its progress, the URL and the game id. Values are set
 * only in the constructor, and DownloadDao reads them back in thread order.
 */
package ahu.husee.games.model;

/**
 * 单个下载线程的信息，对应下载线程表中的一行
 */
public class ThreadDownloadInfo {

	private int threadId;		//线程编号
	private int startPos;		//开始位置
	private int endPos;			//结束位置
	/**
	 * DownloadDao updates this count in the table, not in this object.
	 */
	private int completeSize;	//该线程已下载的字节数
	private String urlString;	//下载地址
	private String gameid;		//游戏ID

	public ThreadDownloadInfo(int threadId, int startPos, int endPos,
			int completeSize, String urlString, String gameid) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.urlString = urlString;
		this.gameid = gameid;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public String getUrlString() {
		return urlString;
	}

	public String getGameid() {
		return gameid;
	}

	/**
	 * Lists every field, for log output.
	 */
	@Override
	public String toString() {
		return "ThreadDownloadInfo [threadId=" + threadId + ", startPos="
				+ startPos + ", endPos=" + endPos + ", completeSize="
				+ completeSize + ", urlString=" + urlString + ", gameid="
				+ gameid + "]";
	}
}
