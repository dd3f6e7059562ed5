/*
 * Draws a circular gauge. The inside is filled from the bottom up to mWaterLevel with a
 * sine-shaped surface, a ring is stroked on top, and centered lines of text go over both. setText
 * and setWaterLevel store a value and request a redraw. startWave sets waving and posts
 * waveRunnable, which advances mPhase every 40 ms and reposts itself while waving is true.
 * Detaching removes the pending runnable, and attaching posts it again when waving is set.
 */
package ahu.husee.games.myview;

import ahu.husee.games.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水位图：圆内从底部按水位（0 到 1）注水，水面是一条波浪，startWave() 后波浪流动；
 * 圆中间写文字，可用 \n 分行。
 */
public class WaterWaveView extends View {
	// 波浪刷新间隔（毫秒）
	private static final int WAVE_DELAY = 40;
	// 每次刷新波浪移动的相位
	private static final float WAVE_STEP = 0.15f;
	private Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clipPath = new Path();
	private Path wavePath = new Path();
	private String mText = "";
	// 水位，0 为空，1 为满
	private float mWaterLevel = 0;
	// 波浪的相位
	private float mPhase = 0;
	private boolean waving = false;
	private float density;

	private Runnable waveRunnable = new Runnable() {
		@Override
		public void run() {
			mPhase += WAVE_STEP;
			// Keeps the phase within one period so the float doesn't keep growing. Subtracting 2π
			// leaves the sine, and so the wave, unchanged.
			if (mPhase > 2 * Math.PI) {
				mPhase -= 2 * Math.PI;
			}
			invalidate();
			if (waving) {
				postDelayed(this, WAVE_DELAY);
			}
		}
	};

	public WaterWaveView(Context context) {
		super(context);
		init(context);
	}

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		waterPaint.setColor(context.getResources().getColor(R.color.wave_water));
		waterPaint.setStyle(Paint.Style.FILL);
		borderPaint.setColor(context.getResources().getColor(R.color.wave_border));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		textPaint.setColor(context.getResources().getColor(R.color.wave_text));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 圆中间显示的文字
	 */
	public void setText(String text) {
		mText = text;
		invalidate();
	}

	/**
	 * 水位，0 到 1
	 */
	public void setWaterLevel(float level) {
		mWaterLevel = level;
		invalidate();
	}

	/**
	 * 开始波浪流动，重复调用不会加快
	 */
	public void startWave() {
		waving = true;
		removeCallbacks(waveRunnable);
		post(waveRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (waving) {
			// Removes any queued run first so the new post doesn't start a second chain of
			// reposts.
			removeCallbacks(waveRunnable);
			post(waveRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(waveRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke spreads half its width to each side of the circle. Taking the full width off
		// the radius keeps the ring inside the view bounds.
		float radius = Math.min(getWidth(), getHeight()) / 2f - borderPaint.getStrokeWidth();
		// A view no wider or taller than twice the stroke width has no room, and draws nothing.
		if (radius <= 0) {
			return;
		}

		// 水：限制在圆内
		canvas.save();
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		float left = cx - radius;
		float right = cx + radius;
		float bottom = cy + radius;
		// Level 0 puts the surface at the bottom of the circle and level 1 at its top. With radius
		// 100 and level 0.3, the surface sits 60px above the bottom. The clip set above keeps the
		// fill inside the circle whatever the level.
		float waterTop = bottom - 2 * radius * mWaterLevel;
		// The wave rises and falls 6% of the radius around the mean surface: 6px for radius 100.
		float amplitude = radius * 0.06f;
		wavePath.reset();
		wavePath.moveTo(left, bottom);
		// Places one vertex per dp, at least one pixel apart. The path starts and ends at the
		// bottom corners of the bounding square, so closing it fills everything below the wave.
		float step = Math.max(1, density);
		for (float x = left; x <= right; x += step) {
			// 直径内有 1.5 个波长，相位随时间移动
			double angle = (x - left) / (2 * radius) * 3 * Math.PI + mPhase;
			wavePath.lineTo(x, waterTop + amplitude * (float) Math.sin(angle));
		}
		wavePath.lineTo(right, bottom);
		wavePath.close();
		canvas.drawPath(wavePath, waterPaint);
		// Restoring drops the circular clip, so the ring drawn next isn't cut in half along its
		// edge.
		canvas.restore();

		canvas.drawCircle(cx, cy, radius, borderPaint);

		// 文字：多行居中
		if (mText != null && mText.length() > 0) {
			String[] lines = mText.split("\n");
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float lineHeight = fm.descent - fm.ascent;
			// Starts the first baseline so that the block of lines, each descent minus ascent
			// tall, is centered on cy. Ascent is negative, so subtracting it moves from the top of
			// a line down to its baseline. For example, 2 lines of height 20 with ascent -15 start
			// at cy - 5.
			float y = cy - lineHeight * lines.length / 2 - fm.ascent;
			for (String line : lines) {
				canvas.drawText(line, cx, y, textPaint);
				y += lineHeight;
			}
		}
	}
}
