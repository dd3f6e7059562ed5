/*
 * Empties the app's internal and external cache directories recursively, and turns byte counts
 * into short readable sizes with two decimals.
 */
package ahu.husee.games.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小显示与清除
 */
public class DataCleanManager {

	/**
	 * 清除本应用的缓存：内部缓存 /data/data/包名/cache 和外部缓存 /Android/data/包名/cache
	 * （图片缓存也在这里）
	 */
	public static void cleanApplicationPartData(Context context) {
		// getExternalCacheDir can return null when external storage isn't available.
		// deleteFilesInDir returns early on null, so only the internal cache is cleared then.
		deleteFilesInDir(context.getCacheDir());
		deleteFilesInDir(context.getExternalCacheDir());
	}

	/**
	 * 删除目录下的所有文件和子目录，保留目录本身
	 */
	private static void deleteFilesInDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		// listFiles returns null on an I/O error, and nothing is deleted in that case.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subdirectories are emptied first because File.delete only removes a directory
				// that is empty.
				deleteFilesInDir(file);
			}
			if (!file.delete()) {
				System.out.println("delete fail:" + file);
			}
		}
	}

	/**
	 * 格式化大小（字节）为 KB/MB/GB，保留两位小数
	 */
	public static String getFormatSize(double size) {
		// Sizes under 1 KB still use KB: 512 bytes gives 0.50KB and 1536 bytes gives 1.50KB. Sizes
		// of 1024 MB or more use GB.
		double kiloByte = size / 1024;
		if (kiloByte < 1024) {
			return format(kiloByte) + "KB";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1024) {
			return format(megaByte) + "MB";
		}
		double gigaByte = megaByte / 1024;
		return format(gigaByte) + "GB";
	}

	private static String format(double value) {
		// Going through Double.toString avoids the exact binary value of the double, so 1.005
		// rounds half up to 1.01.
		return new BigDecimal(Double.toString(value)).setScale(2,
				BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
