/*
 * Drives a slide-to-lock panel looked up in an activity. The constructor measures the panel's
 * children, shifts the panel down and starts an arrow loop in the unlocked state. A vertical swipe
 * of more than 30 px slides the panel between bottomY and topY over 500 ms: downward when locked,
 * upward when unlocked. When the slide ends, the arrow loop restarts for the new state, which
 * flips isLock, and only then is the listener told. setPauseStatus hides the panel and stops it
 * reacting to touches.
 */
package melmera.sport.lemonrunning.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.util.ScreenUtils;

public class LockButton implements View.OnTouchListener{
    boolean isLock;
    private Activity activity;
    private View view;
    private ImageView ivLockBtn;
    ImageView ivLockBottomArrow,ivLockTopArrow;
    RelativeLayout rlLockBottom,rlLockTop;
    TextView tvDown,tvUp;
    private float bottomY, topY, offsetY,maxY,startY;
    private ObjectAnimator arrowAnimator,moveAnimator;
    private  final float TTL_MOVE_Y=30;
    OnLockAnimListener lockAnimListener;

    private boolean isPause=false;
    public LockButton(Activity activity,int locktLineId, float lockY) {
        this.activity = activity;
        view = activity.findViewById(locktLineId);
        initView();
        initPosition();
        arrowAnim(ivLockTopArrow, true);
        // This needs the heights measured in initView, and it divides integers first: lockY 800,
        // panel 400 and button 189 give 800 - 294 = 506.
        topY = lockY - (view.getMeasuredHeight()+ivLockBtn.getMeasuredHeight())/2;
        offsetY = bottomY - topY;
    }

    final void arrowAnim(View arrow, boolean offlock) {
        // Cancelling first keeps only one looping arrow animator alive.
        if (arrowAnimator != null&&arrowAnimator.isRunning()) arrowAnimator.cancel();
        arrowAnimator = null;
        if (offlock) {
            rlLockTop.setVisibility(View.VISIBLE);
            rlLockBottom.setVisibility(View.INVISIBLE);
            tvUp.setVisibility(View.VISIBLE);
            tvDown.setVisibility(View.INVISIBLE);
            // In the unlocked state the arrow glides upward, from one line-height below the top
            // line to one line-height above it.
            arrowAnimator = ObjectAnimator.ofFloat(arrow, "y", rlLockTop.getY()+rlLockTop.getMeasuredHeight(),rlLockTop.getY()-rlLockTop.getMeasuredHeight());
        }else {
            rlLockTop.setVisibility(View.INVISIBLE);
            rlLockBottom.setVisibility(View.VISIBLE);
            tvUp.setVisibility(View.INVISIBLE);
            tvDown.setVisibility(View.VISIBLE);
            // In the locked state the same range runs downward, and both ranges are taken from the
            // top line's position.
            arrowAnimator = ObjectAnimator.ofFloat(arrow, "y", rlLockTop.getY()-rlLockTop.getMeasuredHeight(),rlLockTop.getY()+rlLockTop.getMeasuredHeight());
        }
        arrowAnimator.setDuration(900);
        arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        arrowAnimator.setInterpolator(new LinearInterpolator());
        arrowAnimator.start();
        isLock = offlock?false:true;
    }

    private void initPosition() {
        // A 400 px panel and a 189 px button give h = 200 - 42.5 = 157.5; the panel's half-height
        // is integer-divided.
        float h = view.getMeasuredHeight()/2-ivLockBtn.getMeasuredHeight()*42.5f/189;
        view.setTranslationY(h);
        ivLockBottomArrow.setRotation(180);
        // With that panel on a 1920 px screen, bottomY = 1920 - 242.5 = 1677.5, which is the
        // panel's y when unlocked.
        bottomY = ScreenUtils.getScreenHeight(activity)-(view.getMeasuredHeight()-h);
        maxY = ScreenUtils.getScreenHeight(activity)+h;
    }

    private void initView() {

        view.setOnTouchListener(this);
        rlLockTop = (RelativeLayout) view.findViewById(R.id.rl_lock_top_line);
        rlLockBottom = (RelativeLayout) view.findViewById(R.id.rl_lock_bottom_line);
        tvUp = (TextView) view.findViewById(R.id.swipeup);
        tvDown = (TextView) view.findViewById(R.id.swipedown);
        ivLockBtn = (ImageView) view.findViewById(R.id.ivLockBtn);
        ivLockTopArrow = (ImageView) view.findViewById(R.id.iv_lock_top_arrow);
        ivLockBottomArrow = (ImageView) view.findViewById(R.id.iv_lock_bottom_arrow);
        // The views are measured here because layout may not have run yet, and the constructor
        // reads these heights straight after.
        onMeasure(ivLockTopArrow);
        onMeasure(rlLockTop);
        onMeasure(rlLockBottom);
        onMeasure(ivLockBtn);
        onMeasure(view);
    }

    private void moveAnim(final boolean offlock) {
        if (moveAnimator != null&&moveAnimator.isRunning()) moveAnimator.cancel();
        moveAnimator = null;
        // Locking slides the panel from bottomY up to topY, and unlocking slides it back down.
        moveAnimator = ObjectAnimator.ofFloat(view, "y", offlock ? bottomY : topY,offlock? topY : bottomY);
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The hints are hidden for the slide and come back through arrowAnim when it ends.
                rlLockTop.setVisibility(View.INVISIBLE);
                rlLockBottom.setVisibility(View.INVISIBLE);
                tvUp.setVisibility(View.INVISIBLE);
                tvDown.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // arrowAnim updates isLock, so the listener receives the new state.
                arrowAnim(offlock ? ivLockBottomArrow : ivLockTopArrow, !offlock);
                if (lockAnimListener!=null)lockAnimListener.onLock(isLock);
            }
        });
        moveAnimator.setDuration(500);
        moveAnimator.start();
    }

    private void onMeasure(View v) {
        // UNSPECIFIED with size 0 lets each view report its natural size.
        int width = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        v.measure(width,height);
    }

    /**
     * v is the up y minus the down y, positive downward. A press at 100 and release at 150 gives
     * 50, which unlocks a locked panel; moves of 30 px or less are ignored.
     */
    private void startMove(float v){
        if (isLock){
            if (v>TTL_MOVE_Y){
                moveAnim(false);
            }
        }else{
            if (v<-TTL_MOVE_Y){
                moveAnim(true);
            }
        }
    }

    public void clearAnim(){
        if (arrowAnimator != null&&arrowAnimator.isRunning()) arrowAnimator.cancel();
        arrowAnimator = null;
        // Listeners are removed first because cancel also fires onAnimationEnd, which would
        // otherwise restart the arrow loop and call the listener.
        if (moveAnimator != null) moveAnimator.removeAllListeners();
        if (moveAnimator != null&&moveAnimator.isRunning()) moveAnimator.cancel();
        moveAnimator = null;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While paused, events are not consumed. Otherwise returning true from ACTION_DOWN is what
        // keeps the later UP or CANCEL events coming.
        if (isPause)return false;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startMove(event.getY()-startY);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }
    public interface OnLockAnimListener{
        void onLock(boolean isLock);
    }

    public void setOnLockAnimListener(OnLockAnimListener listener){
        lockAnimListener = listener;
    }

    public void setPauseStatus(boolean isPause){
        this.isPause = isPause;
        view.setVisibility(isPause?View.INVISIBLE:View.VISIBLE);
    }
}
