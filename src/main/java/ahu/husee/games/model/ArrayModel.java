/*
 * Carries a list of any BaseModel subtype and two counters that both start at 0.
 */
package ahu.husee.games.model;

import java.util.ArrayList;

/**
 * 带多条信息的数组
 *
 */
public class ArrayModel extends BaseModel {

	private static final long	serialVersionUID	= 1L;
	public ArrayList<? extends BaseModel> arraylist;	
	public int allcount = 0, curIndex = 0;
}
