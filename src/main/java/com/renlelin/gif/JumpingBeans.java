/*
 * Animates a trailing ellipsis after a TextView's text by re-posting one Runnable on the view
 * every 400 ms. The text is captured once at construction and restored by stopJumping.
 * Builder.build starts the animation only if appendJumpingDots was called.
 */
package com.renlelin.gif;

import android.widget.TextView;

/**
 * 文字后面跳动的省略号（如“正在上传...”）：三个点依次出现，循环，直到 stopJumping。
 */
public class JumpingBeans {

	private static final long PERIOD = 400;

	private final TextView textView;
	private final CharSequence text;
	private int dots = 0;
	private boolean jumping = true;

	private final Runnable jump = new Runnable() {
		@Override
		public void run() {
			if (!jumping) {
				return;
			}
			// Cycles the dot count through 1, 2, 3, 0. Slots without a dot get a space, so the
			// text length stays the same.
			dots = (dots + 1) % 4;
			StringBuilder sb = new StringBuilder(text);
			for (int i = 0; i < 3; i++) {
				sb.append(i < dots ? '.' : ' ');
			}
			textView.setText(sb);
			textView.postDelayed(this, PERIOD);
		}
	};

	private JumpingBeans(TextView textView) {
		this.textView = textView;
		this.text = textView.getText();
	}

	public static Builder with(TextView textView) {
		return new Builder(textView);
	}

	/** 停止跳动，恢复原来的文字 */
	public void stopJumping() {
		// Clearing the flag also stops a run that is already queued, which would otherwise re-post
		// itself.
		jumping = false;
		textView.removeCallbacks(jump);
		textView.setText(text);
	}

	public static class Builder {
		private final TextView textView;
		private boolean dots = false;

		Builder(TextView textView) {
			this.textView = textView;
		}

		/** 在文字后加跳动的三个点 */
		public Builder appendJumpingDots() {
			dots = true;
			return this;
		}

		public JumpingBeans build() {
			JumpingBeans beans = new JumpingBeans(textView);
			if (dots) {
				textView.post(beans.jump);
			}
			return beans;
		}
	}
}
