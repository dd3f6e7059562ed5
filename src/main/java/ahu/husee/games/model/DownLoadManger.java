/*
 * Holds two maps keyed by string, each starting empty: one of DownLoader objects and one of
 * ProgressBar views. The getters hand out the live maps, so callers add and remove entries on
 * shared state, while the setters swap in a whole new map.
 */
package ahu.husee.games.model;

import ahu.husee.games.other.DownLoader;

import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载map集合
 *
 */
public class DownLoadManger extends BaseModel{

	private static final long	serialVersionUID	= 1L;

	private Map<String, DownLoader> downLoaders=new HashMap<String, DownLoader>();
	
	private Map<String, ProgressBar> bars=new HashMap<String, ProgressBar>();
	
	
	public Map<String, DownLoader> getDownLoaders() {
		return downLoaders;
	}
	public void setDownLoaders(Map<String, DownLoader> downLoaders) {
		this.downLoaders = downLoaders;
	}


	public Map<String, ProgressBar> getBars() {
		return bars;
	}
	public void setBars(Map<String, ProgressBar> bars) {
		this.bars = bars;
	}
	
}
