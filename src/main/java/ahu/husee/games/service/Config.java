package ahu.husee.games.service;

public class Config {
	public final static String savePath = "/sdcard/husee/";
	public final static String saveFileName = savePath + "test";

	public static int localVersion = 0;
	public static int serverVersion = 0;
}
