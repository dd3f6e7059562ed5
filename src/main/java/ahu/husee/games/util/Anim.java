/*
 * Static helpers that run view animations for screen transitions: 3D flips built on Rotate3d,
 * slide-and-shrink swaps between two views, fade-and-move effects, a horizontal slide and a
 * fade-in. Each helper builds its animations, makes the views visible and starts them, and where a
 * view must be hidden afterwards it does so in onAnimationEnd. Sizes are read from the views at
 * call time, so a view that has not been laid out yet reports zero width and height.
 */
package ahu.husee.games.util;

import ahu.husee.games.other.Interface;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class Anim {

	/**
	 * Method to flip view1 out and view2 in with a 3D rotation
	 */
	public static void applyRotation(final View view1, final View view2,
			final int position, final float start, final float end) {
		// Find the center of the container
		final float centerX1 = view1.getWidth() / 2.0f;
		final float centerY1 = view1.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3d rotation1 = new Rotate3d(start, end, centerX1, centerY1,
				310.0f, true);
		// Both halves last 300 ms and do not keep their end state, so each view returns to its
		// untransformed pose when its half finishes.
		rotation1.setDuration(300);
		rotation1.setFillAfter(false);
		rotation1.setInterpolator(new AccelerateInterpolator());

		final float centerX2 = view2.getWidth() / 2.0f;
		final float centerY2 = view2.getHeight() / 2.0f;

		// The second half runs the same sweep shifted by 270 degrees, e.g. start 0 and end 90 turn
		// view2 from 270 to 360, and it pivots on view2's own center.
		final Rotate3d rotation2 = new Rotate3d(start + 270, end + 270,
				centerX2, centerY2, 310.0f, true);
		rotation2.setDuration(300);
		rotation2.setFillAfter(false);
		rotation2.setInterpolator(new AccelerateInterpolator());

		// The listener is set in the same call, before any frame is drawn, so the end callback is
		// not missed.
		view1.startAnimation(rotation1);

		rotation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The swap of visibility happens only here, so view2 stays in its previous state
				// until the first 300 ms half ends.
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
				view2.startAnimation(rotation2);
			}

		});
	}

	/**
	 * Method to rotate the layout with a 3D rotation
	 */
	public static void applyRotationDown(final View view1, final int position,
			final float start, final float end) {
		// Find the center of the container
		final float centerX1 = view1.getWidth() / 2.0f;
		final float centerY1 = view1.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		final Rotate3d rotation1 = new Rotate3d(start, end, centerX1, centerY1,
				0.0f, true);
		// Unlike applyRotation, fillAfter is true, so the view holds the end angle after the 800
		// ms rotation.
		rotation1.setDuration(800);
		rotation1.setFillAfter(true);
		rotation1.setInterpolator(new DecelerateInterpolator());

		view1.startAnimation(rotation1);

	}

	/**
	 * Method to build a 3D rotation from 0 to 90 degrees about the view's center
	 */
	public static Rotate3d getpopRotate3d(View v) {
		// The pivot uses integer division, e.g. width 101 gives 50. The caller must start the
		// returned animation itself.
		final Rotate3d rotation1 = new Rotate3d(0, 90, v.getWidth() / 2,
				v.getHeight() / 2, 0, true);
		rotation1.setDuration(800);
		rotation1.setFillAfter(true);
		rotation1.setInterpolator(new DecelerateInterpolator());
		return rotation1;

	}

	// Method to move the layout from top to bottom
	public static void applydownTransaction(final View view1, final View view2) {
		int height=view1.getHeight();
		// view2 slides down from one view1-height above its place to its place, e.g. height 200
		// starts it at -200 px; view1 is hidden when the slide ends.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, -height, Animation.ABSOLUTE, 0f);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(false);
		view2.setVisibility(View.VISIBLE);
		view2.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view1.setVisibility(View.GONE);
			}

		});
	}

	// Method to move the layout from left to right
	public static void applyLeftIntTransaction(final View view1,
			final View view2) {
		// The slide distance comes from view2, e.g. width 480 moves view1 from -480 px to 0 over
		// 500 ms, while view2 shrinks to 95% (9.5f / 10) about its center over 400 ms.
		int width = view2.getWidth();
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, -width, Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);

		translateAnimation.setRepeatCount(0);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(false);

		view1.setVisibility(View.VISIBLE);

		Animation mScale = new ScaleAnimation(1f, 9.5f / 10, 1f, 9.5f / 10,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mScale.setDuration(400);

		view1.startAnimation(translateAnimation);
		view2.startAnimation(mScale);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// view2 is hidden only when the 500 ms slide ends, which is after its 400 ms
				// shrink has finished.
				view2.setVisibility(View.GONE);
			}

		});
	}

	// Method to move the layout from right to left
	public static void applyLeftOuttTransaction(final View view1,
			final View view2) {
		int width = view2.getWidth();
		// Reverse of applyLeftIntTransaction: view1 slides out to minus view2's width while view2
		// grows back from 95% to full size. When the slide ends, view1 is hidden and view2 stays
		// visible.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -width,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);

		translateAnimation.setRepeatCount(0);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(false);

		view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.VISIBLE);

		Animation mScale = new ScaleAnimation(9.5f / 10, 1f, 9.5f / 10, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mScale.setDuration(400);

		view1.startAnimation(translateAnimation);
		view2.startAnimation(mScale);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
			}

		});
	}

	// Method to fade and move the view, then hide it
	public static void applyDishSelectAnimation(final View iv_new, int x, int y,
			int hei, int height) {

		// Passing true makes the children share the set's interpolator. The view fades from opaque
		// to transparent over 500 ms while moving 230 px right and from a vertical offset of y
		// minus its height back to its place, e.g. y 500 and height 100 start it 400 px below.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 230f,
				Animation.ABSOLUTE, y - iv_new.getHeight(),
				Animation.ABSOLUTE, 0f);

		translateAnimation.setRepeatCount(0);
		alphaAnimation.setRepeatCount(0);
		translateAnimation.setDuration(500);
		alphaAnimation.setDuration(500);

		translateAnimation.setFillAfter(false);
		alphaAnimation.setFillAfter(true);

		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);

		iv_new.setVisibility(View.VISIBLE);
		iv_new.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_new.setVisibility(View.GONE);
			}

		});

	}

	// Method to move and shrink the view, then hide it and notify the listener
	public static void applyDishSelectAnimation_new(
			final Interface.OnClickButtonListener listener, final View iv_new, int x1,
			int x2, int y1, int y2) {

		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
		// The scale pivots at the view's top-left corner, so the view shrinks to half size toward
		// that corner over 400 ms while the translate moves it from (x1, y1) to (x2, y2) over 500
		// ms.
		ScaleAnimation mScale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, x1, Animation.ABSOLUTE, x2,
				Animation.ABSOLUTE, y1,
				Animation.ABSOLUTE, y2);

		translateAnimation.setRepeatCount(0);
		alphaAnimation.setRepeatCount(0);
		mScale.setRepeatCount(0);
		mScale.setDuration(400);
		translateAnimation.setDuration(500);
		alphaAnimation.setDuration(500);

		translateAnimation.setFillAfter(false);
		alphaAnimation.setFillAfter(true);

		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(mScale);

		iv_new.setVisibility(View.VISIBLE);
		iv_new.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_new.setVisibility(View.GONE);
				// After the view is hidden, a non-null listener receives index 0, so the caller
				// can act once the motion is over.
				if (listener != null) {
					listener.onClickIndex(0);
				}
			}

		});

	}

	// Horizontal movement animation of the view
	public static void applyTabTransaction(final View view, int x1, int x2) {
		// Slides the view from x1 to x2 px over one second; because fillAfter is false, the view
		// is drawn at its layout position afterwards.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, x1, Animation.ABSOLUTE, x2,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setDuration(1000);
		translateAnimation.setFillAfter(false);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
	}

	// Fade in animation of the view
	public static void applyFadeIn(final View view) {
		// Opacity rises from 0 to 1 over 1500 ms, starting slowly because of the accelerate
		// interpolator.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1);
		alphaAnimation.setRepeatCount(0);
		alphaAnimation.setDuration(1500);
		alphaAnimation.setInterpolator(new AccelerateInterpolator());
		alphaAnimation.setFillAfter(false);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
	}
}
