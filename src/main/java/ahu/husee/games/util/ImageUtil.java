/*
 * Converts between Bitmaps and Base64 text. Decoding goes from Base64 to bytes to an image, and
 * encoding writes a lossless PNG and Base64-encodes it.
 */
package ahu.husee.games.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与Base64字符串之间的转换（用户头像 f_Pic 以Base64字符串保存）
 */
public class ImageUtil {

	/**
	 * Base64字符串转成Bitmap，内容不是图片时返回null
	 */
	public static Bitmap stringtoBitmap(String string) {
		try {
			// Bad Base64 throws IllegalArgumentException, which is caught below. Bytes that decode
			// but aren't an image make decodeByteArray return null.
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Bitmap转成Base64字符串（PNG）
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG ignores the quality value of 100, so a round trip keeps the pixels exactly.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
}
