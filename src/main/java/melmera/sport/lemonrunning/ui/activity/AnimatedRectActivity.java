/*
 * Base for screens that open and close with a rect animation. A subclass supplies its layout
 * through getActivityResource, and onCreate wraps that layout's root in an AnimatedRectLayout,
 * then animates its progress property to 1 over 600 ms. onBackPressed animates the property back
 * to 0 and leaves closing to the attached listener instead of calling super.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Property;
import android.view.View;
import android.widget.FrameLayout;

import melmera.sport.lemonrunning.ui.view.AnimatedRectLayout;

public abstract class AnimatedRectActivity extends BaseActivity
{

	private static final Property<AnimatedRectLayout, Float> rectFloatProperty = new AnimatedRectProgressProperty(java.lang.Float.class, "ANIMATED_RECT_LAYOUT_FLOAT_PROPERTY");
	private AnimatedRectLayout rectLayout;

	public AnimatedRectActivity()
	{
	}

	protected abstract int getActivityResource();

	public void finish()
	{
		super.finish();
		// Passing 0 for both animations turns off the window transition, so only the rect
		// animation is seen.
		overridePendingTransition(0, 0);
	}

	public void onBackPressed()
	{
		ObjectAnimator objectanimator = ObjectAnimator.ofFloat(rectLayout, rectFloatProperty, new float[] {
			0.0F
		}).setDuration(600L);
		objectanimator.addListener(new AnimatorFinishListener(this));
		objectanimator.start();
	}

	protected void onCreate(@Nullable Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(getActivityResource());
		// The first child of this frame is moved into the wrapper. It must be removed from the
		// frame before rectLayout.addView, because a view that still has a parent cannot be added
		// elsewhere.
		FrameLayout framelayout = (FrameLayout)findViewById(16908290);
		View view = framelayout.getChildAt(0);
		rectLayout = new AnimatedRectLayout(this);
		framelayout.removeView(view);
		framelayout.addView(rectLayout, view.getLayoutParams());
		rectLayout.addView(view);
		rectLayout.setAnimationType(2);
		ObjectAnimator.ofFloat(rectLayout, rectFloatProperty, new float[] {
			1.0F
		}).setDuration(600L).start();
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}
}
