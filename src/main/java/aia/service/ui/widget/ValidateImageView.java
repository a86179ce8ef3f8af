/*
 * An ImageView that renders captcha characters into a new 120×48 bitmap. Each code gets an equal
 * slot across the width, a random dark colour and a small random vertical shift. Four grey lines
 * are then drawn across at random, and the bitmap replaces the current image.
 */
package aia.service.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * 登录验证码图片
 */
public class ValidateImageView extends ImageView {
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private final Random random = new Random();

	public ValidateImageView(Context context) {
		super(context);
	}

	public ValidateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 把验证码画成图片并显示
	 */
	public void getValidataAndSetImage(String[] codes) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(32);
		paint.setFakeBoldText(true);
		// codes must hold at least one entry, since the slot width divides by its length. With
		// four codes each slot is 30 px, and text starts at x = 6, 36, 66 and 96.
		int step = WIDTH / codes.length;
		for (int i = 0; i < codes.length; i++) {
			// Each channel stays below 150, which keeps glyphs dark against the white background.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// The baseline falls between 34 and 41, inside the 48 px height for 32 px text.
			canvas.drawText(codes[i], i * step + 6, 34 + random.nextInt(8), paint);
		}
		paint.setColor(Color.GRAY);
		for (int i = 0; i < 4; i++) {
			// The lines are drawn after the text, so they cross over the characters.
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		setImageBitmap(bitmap);
	}
}
