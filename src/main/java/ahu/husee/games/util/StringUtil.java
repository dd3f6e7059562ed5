/*
 * Finds the first run of 4 to 8 digits that isn't part of a longer number. "code 123456, phone
 * 13800000000" gives "123456", and a bare 11-digit number gives nothing.
 */
package ahu.husee.games.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理
 */
public class StringUtil {

	/** 验证码：前后都不是数字的4到8位数字（不会取到11位的手机号） */
	private static final Pattern VF_PATTERN = Pattern
			.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	/**
	 * 从短信内容中取出数字验证码，没有时返回空字符串
	 */
	public static String getVF(String sms) {
		if (sms == null) {
			return "";
		}
		Matcher matcher = VF_PATTERN.matcher(sms);
		if (matcher.find()) {
			return matcher.group();
		}
		return "";
	}
}
