/*
 * A pace chart for a list of run records. setData finds the highest, lowest and middle speed and
 * invalidates the view. onDraw lays out three guide lines for max, middle and min, labels them
 * with formatted pace plus the units text, plots one point per record with its date, joins the
 * points and draws a marker bitmap on each. A speed of -1 means unset. One record, or all-equal
 * speeds, leave only the middle value set.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.util.DensityUtils;
import melmera.sport.lemonrunning.util.RunCalculator;

public class SpeedShowImageView extends View {
	/**
	 * -1 marks an unset speed, which onDraw prints as "--".
	 */
	private float speedMax = -1f, speedMin = -1f, speedMiddle = -1f, speedTextAreaWidth, oneSpace, paddingTop, lineSpace,
			dateSpace, speedText2LineWidth, paddingRight;
	private Context context;
	private int speedTextMaxSize, speedTextMinSize, dateTextSize;
	private List<RunRecord> runRecordList = new ArrayList<RunRecord>();
	private Typeface typeface;
	private static final String UNITS = "/KM";

	public SpeedShowImageView(Context context) {
		super(context);
		this.context = context;
	}

	public SpeedShowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		speedTextMinSize = DensityUtils.dpToPx(context, 9.5f);
		speedTextMaxSize = DensityUtils.dpToPx(context, 12.5f);
		dateTextSize = DensityUtils.dpToPx(context, 9.5f);
		speedText2LineWidth = DensityUtils.dpToPx(context, 12.5f);
		// Only this constructor sets paddingRight. The three-argument one leaves it at 0, and the
		// one-argument one leaves every size here at 0.
		paddingRight = DensityUtils.dpToPx(context, 44f);
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");

	}

	public SpeedShowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		speedTextMinSize = DensityUtils.dpToPx(context, 9.5f);
		speedTextMaxSize = DensityUtils.dpToPx(context, 12.5f);
		dateTextSize = DensityUtils.dpToPx(context, 9.5f);
		speedText2LineWidth = DensityUtils.dpToPx(context, 12.5f);
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 画速度
		paddingTop = (this.getHeight() / 5);

		lineSpace = (this.getHeight() - paddingTop) / 3f;

		if (speedMiddle == -1f) {
			oneSpace = 0f;
		} else {
			if (speedMin == -1f && speedMax == -1f) {
				oneSpace = 0f;
			} else {
				// oneSpace is pixels per speed unit between the max and min lines: lineSpace 100,
				// max 10 and min 6 give 200 / 4 = 50.
				oneSpace = lineSpace * 2f / (speedMax - speedMin);
			}
		}
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(speedTextMaxSize);
		textPaint.setTypeface(typeface);
		textPaint.setColor(getResources().getColor(R.color.color_eeeeee));
		String text;
		if (speedMiddle == -1f) {
			text = "--";
		} else if (speedMiddle == 0f) {
			text = "0";
		} else {
			text = RunCalculator.formatPaceMinSecInt(speedMiddle);
		}
		textPaint.setTypeface(typeface);
		canvas.drawText(text, 0f, paddingTop + lineSpace + speedTextMaxSize / 2, textPaint);
		// The wide middle label plus the units text sets speedTextAreaWidth, and the max and min
		// labels are then right-aligned to that edge.
		speedTextAreaWidth = textPaint.measureText(text);
		textPaint.setTextSize(speedTextMinSize);
		textPaint.setColor(getResources().getColor(R.color.color_676767));
		canvas.drawText(UNITS, speedTextAreaWidth, paddingTop + lineSpace + speedTextMinSize / 2, textPaint);
		speedTextAreaWidth += textPaint.measureText(UNITS);

		if (speedMin == -1f) {
			text = "--" + UNITS;
		} else if (speedMin == 0f) {
			text = "0" + UNITS;
		} else {
			text = RunCalculator.formatPaceMinSecInt(speedMin) + UNITS;
		}

		canvas.drawText(text, speedTextAreaWidth - textPaint.measureText(text), paddingTop + lineSpace * 2
				+ speedTextMinSize / 2, textPaint);

		if (speedMax == -1f) {
			text = "--" + UNITS;
		} else if (speedMax == 0f) {
			text = "0" + UNITS;
		} else {
			text = RunCalculator.formatPaceMinSecInt(speedMax) + UNITS;
		}

		canvas.drawText(text, speedTextAreaWidth - textPaint.measureText(text), paddingTop + speedTextMinSize / 2,
				textPaint);

		Paint paint = new Paint();
		// The three guide lines run from just past the label area to paddingRight short of the
		// right edge.
		float[] pts = { speedTextAreaWidth + speedText2LineWidth, paddingTop,
				this.getWidth() - paddingRight,
				paddingTop,
				speedTextAreaWidth + speedText2LineWidth,
				paddingTop + lineSpace,
				this.getWidth() - paddingRight,
				paddingTop + lineSpace,
				speedTextAreaWidth + speedText2LineWidth,
				paddingTop + lineSpace * 2,
				this.getWidth()
						- paddingRight,
				paddingTop + lineSpace * 2 };
		paint.setStrokeWidth(DensityUtils.dpToPx(context, 0.5f));
		paint.setColor(getResources().getColor(R.color.color_cccccc));
		canvas.drawLines(pts, paint);

		// The plot width is split into six steps, so seven records span it exactly; more records
		// are placed past the lines' right end.
		dateSpace = (this.getWidth() - paddingRight - (speedTextAreaWidth + speedText2LineWidth)) / 6f;
		textPaint.setTextSize(dateTextSize);
		textPaint.setTypeface(typeface);
		List<PointF> listPoint = new ArrayList<PointF>();
		// The list is walked backwards, so its last record lands at the left and its first record
		// at the right.
		for (int i = runRecordList.size() - 1; i >= 0; i--) {
			PointF point = new PointF();
			point.set(
					(speedTextAreaWidth + speedText2LineWidth) + dateSpace * (runRecordList.size() - 1 - i),
					runRecordList.get(i).getSpeed() == speedMax ? paddingTop : runRecordList.get(i).getSpeed() == speedMiddle ? paddingTop
							+ lineSpace : runRecordList.get(i).getSpeed() == speedMin ? paddingTop + lineSpace * 2
							: (speedMax - runRecordList.get(i).getSpeed()) * oneSpace + paddingTop);
			listPoint.add(point);
			text = RunCalculator.formatDate("MM/dd", runRecordList.get(i).getStart_time());
			canvas.drawText(text,
					(speedTextAreaWidth + speedText2LineWidth) + dateSpace * (runRecordList.size() - 1 - i)
							- textPaint.measureText(text) / 2, paddingTop + lineSpace * 2 + lineSpace / 2
							+ speedTextMinSize / 2,
					textPaint);
		}
		paint.setStrokeWidth(DensityUtils.dpToPx(context, 1.5f));
		paint.setColor(getResources().getColor(R.color.color_2ebe9d));

		for (int i = 1; i < listPoint.size(); i++) {
			canvas.drawLine(listPoint.get(i).x, listPoint.get(i).y, listPoint.get(i - 1).x, listPoint.get(i - 1).y,
					paint);
		}

		// The marker is decoded on every draw and centred on each point.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_pic_speed);
		for (int i = 0; i < listPoint.size(); i++) {
			canvas.drawBitmap(bitmap, listPoint.get(i).x - bitmap.getWidth() / 2, listPoint.get(i).y
					- bitmap.getHeight() / 2,
					null);
		}

		super.onDraw(canvas);
	}

	public void setData(List<RunRecord> runRecordList) {
		// A null or empty list keeps the previous data and causes no redraw.
		if (runRecordList == null || runRecordList.isEmpty()) {
			return;
		}
		this.runRecordList = runRecordList;
		// One record sets only speedMiddle; max and min go back to -1.
		if (runRecordList.size() == 1) {
			speedMiddle = runRecordList.get(0).getSpeed();
			speedMax = -1f;
			speedMin = -1f;
		} else {
			speedMax = runRecordList.get(0).getSpeed();
			speedMin = runRecordList.get(0).getSpeed();
			for (int i = 1; i < runRecordList.size(); i++) {
				speedMax = Math.max(runRecordList.get(i).getSpeed(), speedMax);
				speedMin = Math.min(runRecordList.get(i).getSpeed(), speedMin);
			}
			// All-equal speeds are treated like a single record: only the middle line gets a
			// value.
			if (speedMax == speedMin) {
				speedMiddle = speedMax;
				speedMax = -1f;
				speedMin = -1f;
			} else {
				// The middle value is the mean of max and min: 10 and 6 give 8.
				speedMiddle = (speedMax + speedMin) / 2;
			}
		}
		invalidate();
	}
}
