/*
 * Generates a four-character code from digits and lowercase letters and draws it in blue on a 100
 * by 40 white bitmap. Each getBitmap call replaces the stored code, so getCode must be checked
 * against the image currently shown.
 */
package com.ixvevio.recruitstudentsclient.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 验证码图片生成工具，验证码为小写字母和数字
 */
public class BPCodeUtil {
	/**
	 * 36 symbols; each position is picked independently, so repeats are possible.
	 */
	private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 100, HEIGHT = 40, FONT_SIZE = 26;
	private static BPCodeUtil bpUtil;
	private final Random random = new Random();
	private String code;

	public static BPCodeUtil getInstance() {
		if (bpUtil == null) {
			bpUtil = new BPCodeUtil();
		}
		return bpUtil;
	}

	/**
	 * 生成新的验证码并画到图片上
	 */
	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bp);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		paint.setColor(Color.BLUE);
		for (int i = 0; i < CODE_LENGTH; i++) {
			// Characters start at x 10 and step 22 pixels, so the fourth starts at x 76 and the
			// 26-pixel text fits the 100-pixel width; y 30 is the baseline.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 22, 30, paint);
		}
		return bp;
	}

	/**
	 * 最近一张图片的验证码
	 */
	public String getCode() {
		// Null until getBitmap has run once.
		return code;
	}
}
