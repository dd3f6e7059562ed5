/*
 * Holds a DownLoader and a ProgressBar together in one BaseModel subclass, with plain getters and
 * setters and no logic linking the two, so callers set and read each one separately.
 */
package ahu.husee.games.model;

import ahu.husee.games.other.DownLoader;

import android.widget.ProgressBar;

public class SingleDown extends BaseModel{

	private static final long serialVersionUID = 1L;
	private DownLoader mDownLoader;
	private ProgressBar mProgressBar;
	
	public DownLoader getmDownLoader() {
		return mDownLoader;
	}

	public void setmDownLoader(DownLoader mDownLoader) {
		this.mDownLoader = mDownLoader;
	}

	public ProgressBar getmProgressBar() {
		return mProgressBar;
	}

	public void setmProgressBar(ProgressBar mProgressBar) {
		this.mProgressBar = mProgressBar;
	}

}
