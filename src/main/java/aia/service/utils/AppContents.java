/*
 * Static state shared between screens, plus the 31 characters that captcha codes are drawn from.
 * screenWidth and screenHeight stay 0 until some code assigns them.
 */
package aia.service.utils;

/**
 * 全局变量
 */
public class AppContents {

	/**
	 * 1：从地图页面的业务员标签返回，服务城市页面显示业务员列表；0：显示网点
	 */
	public static int isSell = 0;

	public static int screenWidth;

	public static int screenHeight;

	/**
	 * 验证码字符，不含易混淆的0、O、1、I、L
	 */
	public static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'M', 'N', 'P',
			'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
}
