/*
 * An Animation that turns a view in 3D: each frame interpolates the angle, moves a Camera along Z,
 * rotates it about X or Y, and copies the result into the frame matrix, pivoting on mCenterX,
 * mCenterY.
 */
package com.renlelin.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D 翻转动画：绕 X 轴（setRotateY 后绕 Y 轴）从 fromDegrees 转到 toDegrees，
 * reverse 为 true 时 Z 方向由近到远，否则由远到近。
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private boolean mRotateY = false;
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	/** 改为绕 Y 轴转 */
	public void setRotateY() {
		mRotateY = true;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera only exists after initialize, so applyTransformation depends on the animation
		// having been initialized first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear interpolation, e.g. from 0 to 90 at time 0.5 gives 45 degrees.
		final float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		final Camera camera = mCamera;
		final Matrix matrix = t.getMatrix();
		// save and restore keep each frame's camera changes from piling onto the next frame.
		camera.save();
		if (mReverse) {
			camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		if (mRotateY) {
			camera.rotateY(degrees);
		} else {
			camera.rotateX(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// Shifting by minus the centre before and back after makes the rotation happen around the
		// centre instead of the view's origin.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
