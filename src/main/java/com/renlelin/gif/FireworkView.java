/*
 * Draws short particle bursts over a text input: bindEditText hooks a text watcher, and each
 * insertion calls launch, which finds the cursor, maps it into this view's coordinates and adds
 * PARTICLES particles with random direction, speed and color. onDraw places each particle by its
 * age, fades it, drops it after LIFE ms and keeps requesting frames while any remain. The particle
 * list is shared by launch and onDraw, both running on the UI thread.
 */
package com.renlelin.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * 打字烟花：盖在输入框上，每输入一个字就在光标处迸出一团彩色的小点，渐渐散开消失。
 */
public class FireworkView extends View {

	private static final int PARTICLES = 12;
	/**
	 * Lifetime in milliseconds, compared in onDraw against the particle's age by wall clock.
	 */
	private static final long LIFE = 600;
	private static final int[] COLORS = { Color.RED, 0xffff9800, Color.YELLOW, Color.GREEN, Color.CYAN, 0xffe91e63 };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private final ArrayList<Particle> particles = new ArrayList<Particle>();
	private EditText editText;

	private static class Particle {
		/**
		 * vx and vy are in pixels per millisecond, so a particle's position is its start plus
		 * velocity times age.
		 */
		float x, y, vx, vy;
		int color;
		long born;
	}

	public FireworkView(Context context) {
		super(context);
	}

	public FireworkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 跟着这个输入框打字 */
	public void bindEditText(EditText editText) {
		this.editText = editText;
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only edits that add characters fire; a pure deletion has count 0 and launches
				// nothing.
				if (count > 0) {
					launch();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** 在光标处迸出一团 */
	private void launch() {
		// Fallback when there is no layout yet or no cursor: the left padding edge, halfway down.
		float x = editText.getPaddingLeft();
		float y = editText.getHeight() / 2f;
		Layout layout = editText.getLayout();
		int pos = editText.getSelectionStart();
		if (layout != null && pos >= 0) {
			int line = layout.getLineForOffset(pos);
			// Cursor x within the text, less any horizontal scroll of the input, added to the left
			// padding set above.
			x += layout.getPrimaryHorizontal(pos) - editText.getScrollX();
			y = editText.getPaddingTop() + layout.getLineBaseline(line) - editText.getScrollY();
		}
		int[] mine = new int[2];
		int[] edit = new int[2];
		getLocationOnScreen(mine);
		editText.getLocationOnScreen(edit);
		// The difference between screen positions converts from the input's coordinates to this
		// view's; if this view sits 50 px above the input, y grows by 50.
		x += edit[0] - mine[0];
		y += edit[1] - mine[1];
		long now = System.currentTimeMillis();
		for (int i = 0; i < PARTICLES; i++) {
			Particle p = new Particle();
			p.x = x;
			p.y = y;
			double angle = random.nextDouble() * Math.PI * 2;
			// Speed runs from 0.05 to 0.2 px/ms, so over 600 ms a particle travels 30 to 120 px.
			float speed = 0.05f + random.nextFloat() * 0.15f;
			p.vx = (float) Math.cos(angle) * speed;
			p.vy = (float) Math.sin(angle) * speed;
			p.color = COLORS[random.nextInt(COLORS.length)];
			p.born = now;
			particles.add(p);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long now = System.currentTimeMillis();
		Iterator<Particle> it = particles.iterator();
		while (it.hasNext()) {
			Particle p = it.next();
			long age = now - p.born;
			// Expired particles are removed through the iterator so the loop can go on.
			if (age > LIFE) {
				it.remove();
				continue;
			}
			paint.setColor(p.color);
			// Alpha falls linearly: at age 300 of 600, 255 * 0.5 gives 127.
			paint.setAlpha((int) (255 * (1 - age / (float) LIFE)));
			canvas.drawCircle(p.x + p.vx * age, p.y + p.vy * age, 4, paint);
		}
		if (!particles.isEmpty()) {
			// Frames stop once the list is empty, so nothing animates between bursts.
			postInvalidateOnAnimation();
		}
	}
}
