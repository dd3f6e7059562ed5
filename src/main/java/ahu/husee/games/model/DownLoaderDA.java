/*
 * A serializable holder for one string-keyed map of DownLoader objects, starting empty; the getter
 * returns the live map and the setter replaces it.
 */
package ahu.husee.games.model;

import ahu.husee.games.other.DownLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DownLoaderDA implements Serializable {

	private static final long	serialVersionUID	= 1L;
	private Map<String, DownLoader> downLoaders=new HashMap<String, DownLoader>();

	public Map<String, DownLoader> getDownLoaders() {
		return downLoaders;
	}
	public void setDownLoaders(Map<String, DownLoader> downLoaders) {
		this.downLoaders = downLoaders;
	}

}
