package ahu.husee.games.other;

/**
 * 描述：AdThread执行的任务项，持有任务的监听.
 */
public class AdTaskItem {

	/** 任务监听：get()在工作线程执行，update()在UI线程执行 */
	public AdTaskListener listener;

}
