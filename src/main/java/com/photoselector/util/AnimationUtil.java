/*
 * Loads one Animation from a resource when the object is built. Each setter changes that same
 * instance and returns the wrapper so calls can chain, and startAnimation hands it to a view, so
 * settings take effect only if made before starting.
 */
package com.photoselector.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Loads an animation resource and starts it on a view, with chained setters:
 * new AnimationUtil(context, R.anim.x).setInterpolator(i).setFillAfter(true).startAnimation(view).
 */
public class AnimationUtil {
	/**
	 * The one instance that every setter and startAnimation act on.
	 */
	private Animation animation;

	public AnimationUtil(Context context, int resId) {
		this.animation = AnimationUtils.loadAnimation(context, resId);
	}

	public AnimationUtil setInterpolator(Interpolator i) {
		animation.setInterpolator(i);
		return this;
	}

	public AnimationUtil setFillAfter(boolean fillAfter) {
		animation.setFillAfter(fillAfter);
		return this;
	}

	public void startAnimation(View view) {
		view.startAnimation(animation);
	}
}
