/*
 * Keeps two MyGame lists, each created empty. The getters return the live lists and the setters
 * replace them, so passing null to a setter makes the matching getter return null.
 */
package ahu.husee.games.model;

import java.util.ArrayList;

public class GameManager {
	private ArrayList<MyGame> downgameList = new ArrayList<MyGame>();
	private ArrayList<MyGame> nodowngameList = new ArrayList<MyGame>();
	public ArrayList<MyGame> getDowngameList() {
		return downgameList;
	}
	public void setDowngameList(ArrayList<MyGame> downgameList) {
		this.downgameList = downgameList;
	}
	public ArrayList<MyGame> getNodowngameList() {
		return nodowngameList;
	}
	public void setNodowngameList(ArrayList<MyGame> nodowngameList) {
		this.nodowngameList = nodowngameList;
	}
	
	
}
