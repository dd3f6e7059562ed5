/*
 * An Animation that builds a 3D matrix with a Camera on each frame. It interpolates the Y rotation
 * from mFromDegrees to mToDegrees, moves along Z by a share of mDepthZ, then shifts the result so
 * the turn happens about (mCenterX, mCenterY). The Camera is created in initialize, which the
 * framework calls before it applies any frame.
 */
package ahu.husee.games.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画，同时沿Z轴平移形成远近效果
 */
public class Rotate3d extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;// true：从近到远；false：从远到近
	private Camera mCamera;

	public Rotate3d(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees)
				* interpolatedTime;
		Matrix matrix = t.getMatrix();

		mCamera.save();
		if (mReverse) {
			// With reverse set, the depth grows from 0 to mDepthZ, pushing the view away. At half
			// time with depth 300 it is 150 deep. Without reverse, it shrinks from 300 to 0.
			mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// 以(mCenterX, mCenterY)为中心旋转
		matrix.preTranslate(-mCenterX, -mCenterY);
		// preTranslate moves the center to the origin before the camera matrix applies, and
		// postTranslate moves it back afterward. So rotation and depth act about the given point,
		// not the view's top-left corner.
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
