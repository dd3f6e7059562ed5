/*
 * A CompoundButton drawn entirely in onDraw as a rounded track, a circular thumb and a label. The
 * checked state is kept by the base class and decides the track color, the side the thumb sits on,
 * and the label text. onMeasure gives a 56x30dp default that layout specs can override. setChecked
 * forces a redraw, so the look follows every state change, including clicks that toggle through
 * the base class.
 */
package ahu.husee.games.myview;

import ahu.husee.games.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关：点击切换选中状态（CompoundButton 的 setChecked / setOnCheckedChangeListener）。
 * 开：绿色底，圆钮在右，写“开”；关：灰色底，圆钮在左，写“关”。
 */
public class SwitchButton extends CompoundButton {
	// 默认大小（dp）
	private static final int DEFAULT_WIDTH_DP = 56;
	private static final int DEFAULT_HEIGHT_DP = 30;
	private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF trackRect = new RectF();
	private float density;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		density = context.getResources().getDisplayMetrics().density;
		thumbPaint.setColor(context.getResources().getColor(R.color.switch_thumb));
		textPaint.setColor(context.getResources().getColor(R.color.switch_thumb));
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 没有按钮样式时默认不可点击
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize takes the exact size under EXACTLY, keeps the default under UNSPECIFIED, and
		// caps it at the spec size under AT_MOST. At density 2 the default is 112x60px.
		int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
		int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		// Half the height is the corner radius, so the ends of the track are semicircles whenever
		// the view is wider than it is tall.
		float radius = height / 2;
		boolean checked = isChecked();
		trackPaint.setColor(getResources().getColor(checked ? R.color.switch_on : R.color.switch_off));
		trackRect.set(0, 0, width, height);
		canvas.drawRoundRect(trackRect, radius, radius, trackPaint);

		float margin = 2 * density;
		// The thumb is centered in the square at one end of the track and inset by 2dp. At height
		// 60px and density 2 its radius is 30 - 4 = 26px.
		float thumbRadius = radius - margin;
		float thumbX = checked ? width - radius : radius;
		canvas.drawCircle(thumbX, radius, thumbRadius, thumbPaint);

		// 文字写在圆钮的另一侧
		textPaint.setTextSize(height * 0.45f);
		String text = getResources().getString(checked ? R.string.switch_on : R.string.switch_off);
		// The label is centered in the part of the track the thumb's square doesn't cover, then
		// moved 2dp away from the thumb. At width 112, height 60 and density 2 that free span is
		// 52px, so the checked label sits at x 26+4=30 and the unchecked one at 112-26-4=82.
		float textX = checked ? (width - 2 * radius) / 2 + margin : width - (width - 2 * radius) / 2 - margin;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Moving the baseline by half of ascent plus descent puts the middle of the text on the
		// track's center line.
		float textY = radius - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, textX, textY, textPaint);
	}
}
