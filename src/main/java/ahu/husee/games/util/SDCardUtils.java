/*
 * Returns true only when external storage is in the MEDIA_MOUNTED state, meaning it is mounted
 * with read and write access.
 */
package ahu.husee.games.util;

import android.os.Environment;

public class SDCardUtils {
	/**判断SD卡是否存在*/  
    public static boolean hasSdcard(){  
        return Environment.getExternalStorageState().equals(   
                Environment.MEDIA_MOUNTED);  
    }  
}
