/*
 * Pairs a bitmap with two integer coordinates, x and y, both defaulting to 0.
 */
package ahu.husee.games.model;

import android.graphics.Bitmap;

public class FlyData extends BaseModel {

	private static final long	serialVersionUID	= 1L;
	public int x, y;
	public Bitmap image;
}
