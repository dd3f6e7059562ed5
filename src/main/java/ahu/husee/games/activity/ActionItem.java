/*
 * Holds one popup menu entry: the title as given, and a drawable that is looked up once from the
 * resource id when the item is built.
 */
package ahu.husee.games.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 顶部弹出菜单（TitlePopup）中的一项：图标和标题
 */
public class ActionItem {
	// 菜单项的图标
	public Drawable mDrawable;
	// 菜单项的标题
	public CharSequence mTitle;

	public ActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
