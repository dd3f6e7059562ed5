/*
 * Declares a callback that receives a download size as an int.
 */
package ahu.husee.games.other;

public interface AdDownloadProgressListener {
	 public abstract void onDownloadSize(int size);
}
