/*
 * Wraps one private SharedPreferences file with a single Editor created in the constructor. Puts
 * go into that editor and reach storage only on commit, while getBoolean reads stored values, so a
 * put isn't seen until it is committed.
 */
package ahu.husee.games.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的本地存储（一个SharedPreferences文件）
 * put之后需要commit()才会保存
 */
public class SharedStore {

	private static final String STORE_NAME = "husee_games_store";

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedStore(Context context) {
		sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public boolean commit() {
		return editor.commit();
	}
}
