/*
 * An image view split by a sloped line into two tap areas, top and bottom when vertical or left
 * and right when horizontal, each with its own callback. Styled attributes give the orientation
 * and two weights, which are percentages of height or width where the line meets each edge, plus a
 * bitmap whose size sets the aspect ratio in onMeasure. onLayout turns the weights into pixel
 * positions and a slope. onTouchEvent uses them to place both the press and the release, and runs
 * a callback only when both fall on the same side and the finger never moved more than 50 pixels.
 */
package melmera.sport.lemonrunning.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import melmera.sport.lemonrunning.R;

public class SlashImageView extends ImageView {

	private static final int IMAGE_ORIENTATION_VERTICAL = 1;

	private static final int IMAGE_ORIENTATION_HORIZONTAL = 2;

	private static final ScaleType SCALE_TYPE = ImageView.ScaleType.CENTER;

	private int widthSize, heightSize;

	/**
	 * 图片摆放方向
	 */
	private int image_orientation = IMAGE_ORIENTATION_HORIZONTAL;

	private float image_top_left_weight = 50f;

	private float image_bottom_left_weight = 50f;

	private float image_right_top_weight = 50f;

	private float image_left_top_weight = 50f;

	private boolean isScroll = false;

	private int clickType = 0; // 1:top;2:bottom;3:left;4:right

	private float downX, downY;

	private SlashImageViewClick topClick, bottomClick, leftClick, rightClick;

	private float corners = 0f; // 斜率

	private float longLine = 0f; // 裁剪最大的线

	private float shortLine = 0f; // 裁剪最短的线

	private Context context;

	// image size
	private int bitmapW;
	private int bitmapH;

	public SlashImageView(Context context) {
		super(context);
		this.context = context;
		super.setScaleType(SCALE_TYPE);
	}

	public SlashImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		super.setScaleType(SCALE_TYPE);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlashImageView);

		// Styleable index 5 must hold a BitmapDrawable; its pixel size is kept for onMeasure.
		Bitmap bitmap = ((BitmapDrawable) a.getDrawable(5)).getBitmap();
		if (bitmap != null) {
			bitmapW = bitmap.getWidth();
			bitmapH = bitmap.getHeight();
		}

		image_orientation = a.getInt(0, IMAGE_ORIENTATION_HORIZONTAL);
		if (image_orientation == IMAGE_ORIENTATION_HORIZONTAL) {
			image_top_left_weight = a.getFloat(1, 50f);
			// The second weight defaults to the rest of 100, so giving only 30 for the first
			// yields 70.
			image_bottom_left_weight = a.getFloat(2, 100f - image_top_left_weight);
		} else if (image_orientation == IMAGE_ORIENTATION_VERTICAL) {
			image_right_top_weight = a.getFloat(3, 50f);
			image_left_top_weight = a.getFloat(4, 100f - image_right_top_weight);
		}

		a.recycle();

	}

	public SlashImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		super.setScaleType(SCALE_TYPE);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlashImageView, defStyle, 0);

		Bitmap bitmap = ((BitmapDrawable) a.getDrawable(5)).getBitmap();
		if (bitmap != null) {
			bitmapW = bitmap.getWidth();
			bitmapH = bitmap.getHeight();
		}

		if (bitmap != null) {
			bitmapW = bitmap.getWidth();
			bitmapH = bitmap.getHeight();
		}

		image_orientation = a.getInt(0, IMAGE_ORIENTATION_HORIZONTAL);
		if (image_orientation == IMAGE_ORIENTATION_HORIZONTAL) {
			image_top_left_weight = a.getFloat(1, 50f);
			image_bottom_left_weight = a.getFloat(2, 100f - image_top_left_weight);
		} else if (image_orientation == IMAGE_ORIENTATION_VERTICAL) {
			image_right_top_weight = a.getFloat(3, 50f);
			image_left_top_weight = a.getFloat(4, 100f - image_right_top_weight);
		}
		a.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Width 400 with weights 30 and 70 gives lines at 120 and 280. With height 200 the slope
		// is (120 - 280) / 200 = -0.8.
		if (changed) {
			widthSize = getWidth();
			heightSize = getHeight();
			if (image_orientation == IMAGE_ORIENTATION_VERTICAL) {

				// Equal weights give a straight divider with slope 0 at longLine.
				if (image_left_top_weight == image_right_top_weight) {
					corners = 0f;
					longLine = (heightSize / 100f) * image_left_top_weight;
				} else {
					longLine = Math.max((heightSize / 100f) * image_left_top_weight, (heightSize / 100f)
							* image_right_top_weight); // 裁剪最大的线
					shortLine = Math.min((heightSize / 100f) * image_left_top_weight, (heightSize / 100f)
							* image_right_top_weight); // 裁剪最短的线
					// The slope is the drop in the line's height per pixel across the width: left
					// 70 and right 30 at height 200 and width 400 give (70 - 30) * 200 / 100 / 400
					// = 0.2.
					corners = (image_left_top_weight - image_right_top_weight) * heightSize / 100f / widthSize;
				}

			} else if (image_orientation == IMAGE_ORIENTATION_HORIZONTAL) {

				if (image_top_left_weight == image_bottom_left_weight) {
					corners = 0f;
					longLine = (widthSize / 100f) * image_top_left_weight;
				} else {
					longLine = Math.max((widthSize / 100f) * image_top_left_weight, (widthSize / 100f)
							* image_bottom_left_weight);
					shortLine = Math.min((widthSize / 100f) * image_top_left_weight, (widthSize / 100f)
							* image_bottom_left_weight);
					// Positive when the line meets the top edge further right than the bottom
					// edge, so the line's x shrinks going down.
					corners = (image_top_left_weight - image_bottom_left_weight) * widthSize / 100f / heightSize;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// When exactly one dimension is exact, the other comes from the bitmap's aspect ratio:
		// width 300 with a 200x100 bitmap gives height 150.
		if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && bitmapW != 0f) {
			int height = (int) (widthSize * ((float) bitmapH / (float) bitmapW));
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && bitmapW != 0f) {
			int width = (int) (heightSize * ((float) bitmapW / (float) bitmapH));
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Each gesture starts as a possible click until a move crosses the distance limit.
			isScroll = false;
			if (image_orientation == IMAGE_ORIENTATION_VERTICAL) {
				float tempY;
				if (corners == 0) {
					tempY = longLine;
				} else {
					// The divider starts at the first weight's line at coordinate 0 and falls by
					// corners per pixel (rises when negative): longLine 280, corners 0.8 and x 100 give 200.
					tempY = (corners > 0 ? longLine : shortLine) - corners * event.getX();
				}
				if (event.getY() <= tempY) {
					clickType = 1;
				} else {
					clickType = 2;
				}
			} else if (image_orientation == IMAGE_ORIENTATION_HORIZONTAL) {
				float tempY;
				if (corners == 0) {
					tempY = longLine;
				} else {
					// Here tempY is an x position, the line's x at the touch row: with shortLine
					// 120 and slope -0.8, y 100 gives 200.
					tempY = (corners > 0 ? longLine : shortLine) - corners * event.getY();
				}
				if (event.getX() <= tempY) {
					clickType = 3;
				} else {
					clickType = 4;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = event.getX();
			float moveY = event.getY();
			// Distance is measured from the press point. Once it passes 50 pixels the gesture
			// stays a scroll, even if the finger comes back.
			double distance = Math.sqrt(Math.abs(downX - moveX) * Math.abs(downX - moveX)
					+ Math.abs(downY - moveY) * Math.abs(downY - moveY));
			if (distance > 50) {
				isScroll = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The side is worked out again from the release point, and a callback runs only when
			// it matches the side stored at press. An unset callback is skipped.
			if (!isScroll) {
				if (image_orientation == IMAGE_ORIENTATION_VERTICAL) {
					float tempY;
					if (corners == 0) {
						tempY = longLine;
					} else {
						tempY = (corners > 0 ? longLine : shortLine) - corners * event.getX();
					}
					if (event.getY() <= tempY) {
						if (clickType == 1) {
							if (topClick != null) {
								topClick.onSlashImageViewClick();
							}
						}
					} else {
						if (clickType == 2) {
							if (bottomClick != null) {
								bottomClick.onSlashImageViewClick();
							}
						}
					}
				} else if (image_orientation == IMAGE_ORIENTATION_HORIZONTAL) {
					float tempY;
					if (corners == 0) {
						tempY = longLine;
					} else {
						tempY = (corners > 0 ? longLine : shortLine) - corners * event.getY();
					}
					if (event.getX() <= tempY) {
						if (clickType == 3) {
							if (leftClick != null) {
								leftClick.onSlashImageViewClick();
							}
						}

					} else {
						if (clickType == 4) {
							if (rightClick != null) {
								rightClick.onSlashImageViewClick();
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
		// Every event is consumed, which keeps the move and up events of the gesture coming to
		// this view.
		return true;
	}

	public void setBottomClick(SlashImageViewClick bottomClick) {
		this.bottomClick = bottomClick;
	}

	public void setLeftClick(SlashImageViewClick leftClick) {
		this.leftClick = leftClick;
	}

	public void setRightClick(SlashImageViewClick rightClick) {
		this.rightClick = rightClick;
	}

	public void setTopClick(SlashImageViewClick topClick) {
		this.topClick = topClick;
	}

	public interface SlashImageViewClick {
		void onSlashImageViewClick();
	}

}
