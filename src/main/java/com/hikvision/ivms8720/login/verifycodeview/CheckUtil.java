package com.hikvision.ivms8720.login.verifycodeview;

import java.util.Random;

public class CheckUtil {

	/**
	 * 随机取出验证码线条产生
	 * 
	 * @param height 视图高
	 * @param width 视图宽
	 * @return int[] 线条的坐标
	 */
	public static int[] getLine(int height, int width) {
		// Filled as two (x, y) pairs: loc[0..1] start point, loc[2..3] end point.
		int[] loc = new int[4];
		Random random = new Random();
		for (int i = 0; i < loc.length; i = i + 2) {
			// nextFloat() is in [0, 1), so each coordinate stays within the view's width and
			// height.
			loc[i] = (int) (random.nextFloat() * width);
			loc[i + 1] = (int) (random.nextFloat() * height);
		}
		return loc;
	}

	/**
	 * 随机取出验证码点产生
	 * @param height 视图高
	 * @param width 视图宽
	 * @return int[] 点的坐标
	 */
	public static int[] getPoint(int height, int width) {
		// Only loc[0] and loc[1] are set; loc[2] and loc[3] stay 0.
		int[] loc = new int[4];

		Random random = new Random();
		loc[0] = (int) (random.nextFloat() * width);
		loc[1] = (int) (random.nextFloat() * height);
		return loc;
	}

	/**
	 * 产生验证码字符位置
	 * 
	 * @Title: getPositon
	 * @return int 位置
	 */
	public static int getPositon(int s) {
		int x = 0;
		// Gives 0..s-1; values under 26 are raised by 26, so the result is at least 26 and can
		// reach s+24.
		x = (int) (Math.random() * s);
		if (x < 26) {
			x += 26;
		}
		return x;
	}

	/**
	 * 随机返回验证码线条颜色中的一个ID
	 * 
	 * @Title: getLineColorResId
	 * @return int 颜色的id
	 */
	public static int getLineColorResId() {
		int colorResId = -1;
		int[] colorResIdArr = VerifyCodeConfig.getColorResIdArr();
		int resIdLen = colorResIdArr.length;
		int resIdIndex = -1;
		if(resIdLen > 0){
			// nextInt needs a positive bound, so this call throws when the array holds a single
			// entry.
			int randomIndex =  new Random().nextInt(resIdLen -1);
			resIdIndex = randomIndex % resIdLen;
		}
		// -1 is returned when the array is empty, which callers treat as no colour.
		if(resIdIndex >= 0){
			colorResId = colorResIdArr[resIdIndex];
		}
		return colorResId;
	}

}
