/*
 * A round countdown button. setTime turns the remaining milliseconds into mm:ss text, a progress
 * angle over 30 minutes and a background choice. Until setStart(true), onDraw draws a white arc
 * for the elapsed share and a background-colored arc for the rest, then the text. Once started,
 * the text is cleared and only normal TextView drawing runs. backgroudId remembers the last
 * background, so setBackgroundResource runs only when the choice changes.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.util.DensityUtils;

public class RunTextView extends TextView {
	private float angle = 0;
	private Context context;
	private boolean isStarted = false;
	private int backgroudId;

	public RunTextView(Context context) {
		super(context);
		this.context = context;
	}

	public RunTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RunTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 时间转成mm:ss
	 */
	private String time2mmss(long time) {
		// Minutes are not capped at 60: 3725000 ms gives 62:05.
		long timeSeconds = time / 1000;
		int timeSecond0 = (int) (timeSeconds / 60);
		int timeSecond2 = (int) (timeSeconds / 60);
		int timeSecond1 = (int) (timeSeconds % 60);

		String second = "";
		String min = "";
		if (timeSecond2 >= 10) {
			min = String.valueOf(timeSecond0);
		} else {
			min = "0" + timeSecond2;
		}
		if (timeSecond1 >= 10) {
			second = String.valueOf(timeSecond1);
		} else {
			second = "0" + timeSecond1;
		}
		return min + ":" + second;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isStarted) {
			super.onDraw(canvas);
		} else {
			Paint mPaint = new Paint();
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(DensityUtils.dpToPx(context, 3f));

			RectF rectF = new RectF();
			rectF.left = DensityUtils.dpToPx(context, 7.75f);
			rectF.top = DensityUtils.dpToPx(context, 5.50f);
			rectF.right = this.getWidth() - (DensityUtils.dpToPx(context, 7.75f));
			// The bottom is set so that the oval's height equals its width, which gives a circle
			// even when the view is taller than it is wide.
			rectF.bottom = this.getWidth() - 2 * (DensityUtils.dpToPx(context, 7.75f))
					+ DensityUtils.dpToPx(context, 5.50f);

			// The white arc starts at 270 degrees, the top, and sweeps clockwise by angle.
			canvas.drawArc(rectF, 270, angle, false, mPaint);
			mPaint.setColor(context.getResources().getColor(R.color.progressBar_background));

			// The second arc starts where the white one ends (270 + angle wrapped into 0 to 360):
			// angle 90 starts it at 0 with a 270-degree sweep.
			float startAngle = (angle - 90.0f) >= 0 ? angle - 90.0f : 360f + (angle - 90.0f);
			canvas.drawArc(rectF, startAngle, 360 - angle, false, mPaint);
			super.onDraw(canvas);
		}
	}

	public void setStart(boolean isStarted) {
		this.isStarted = isStarted;
	}

	public void setTime(long time) {
		long second = time / 1000;
		// The white arc grows as time runs out: 1800 s left gives 0, 900 s gives 180, 0 s gives
		// 360. More than 1800 s gives a negative angle.
		angle = ((float) 1800 - (float) second) / (float) 1800 * (float) 360;
		setText(time2mmss(time));
		if (isStarted) {
			if (backgroudId != R.drawable.main_social_challenge_btn_starting) {
				setText("");
				setBackgroundResource(R.drawable.main_social_challenge_btn_starting);
				backgroudId = R.drawable.main_social_challenge_btn_starting;
			}
		} else {
			// The join background covers more than 5 and up to 30 minutes, and lock covers 5
			// minutes or less. Above 30 minutes the background stays as it was.
			if (time <= 1800000 && time > 300000) {
				if (backgroudId != R.drawable.main_social_challenge_btn_join) {
					setBackgroundResource(R.drawable.main_social_challenge_btn_join);
					backgroudId = R.drawable.main_social_challenge_btn_join;
				}
			} else if (time <= 300000 && !isStarted) {
				if (backgroudId != R.drawable.main_social_challenge_btn_lock) {
					setBackgroundResource(R.drawable.main_social_challenge_btn_lock);
					backgroudId = R.drawable.main_social_challenge_btn_lock;
				}
			}
		}
	}
}
