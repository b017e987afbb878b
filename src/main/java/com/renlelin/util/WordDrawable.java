/*
 * Draws a placeholder image: the bounds are filled with one color and a line of white text is
 * centered on them. inflate reads the text and color attributes in the Android namespace from the
 * drawable XML, with gray as the default color. draw uses those two values each time it paints.
 */
package com.renlelin.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * 图片按钮缺图时的占位图：一块纯色，中间写着按钮的字。由 res/drawable 的文件给出，如
 * &lt;drawable class="com.renlelin.util.WordDrawable" android:text="返回" android:color="#FF607D8B" /&gt;
 */
public class WordDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text;
	private int color;

	@Override
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) {
		String android = "http://schemas.android.com/apk/res/android";
		text = attrs.getAttributeValue(android, "text");
		color = attrs.getAttributeIntValue(android, "color", Color.GRAY);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		paint.setColor(color);
		canvas.drawRect(bounds, paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size is the smaller of half the height and the width per character, so the
		// whole string fits across. Example: 120x60 bounds with two characters gives min(30, 60) =
		// 30.
		paint.setTextSize(Math.min(bounds.height() / 2f, bounds.width() / (float) text.length()));
		// drawText places text on its baseline, so moving the baseline down by a third of the text
		// size brings the glyphs roughly to the vertical middle.
		canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() + paint.getTextSize() / 3, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
}
