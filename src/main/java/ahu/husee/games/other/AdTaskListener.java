package ahu.husee.games.other;

/**
 * 描述：执行请求任务的监听.
 */
public class AdTaskListener {
	
	/**
	 * 在工作线程中执行的具体任务.
	 *
	 */
	public void get(){
		
	}
	
	/**
	 * 在UI线程中执行具体任务.
	 *
	 */
	public void update(){
		
	}
	
}
