/*
 * Points the shared updateFile at name.apk in a husee directory on external storage. When a card
 * is present, it also creates the directory and an empty file.
 */
package ahu.husee.games.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 更新安装包的保存位置
 */
public class FileUtil {

	public static File updateFile = null;	//安装包文件

	/**
	 * 创建下载目录，updateFile指向 目录/name.apk
	 */
	public static void createFile(String name) {
		File updateDir = new File(Environment.getExternalStorageDirectory(),
				"husee/");
		// updateFile is set even without a card, so callers can get a path that doesn't exist.
		updateFile = new File(updateDir, name + ".apk");
		if (SDCardUtils.hasSdcard()) {
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			if (!updateFile.exists()) {
				try {
					updateFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("updateFile:" + updateFile);
	}
}
