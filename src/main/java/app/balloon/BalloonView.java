package app.balloon;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import app.balloon.audio.DpConverter;

/**
 * The type Balloon view.
 */
@SuppressWarnings("deprecation")
public class BalloonView extends AppCompatImageView implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, GestureDetector.OnGestureListener {

    /**
     * Created in startAnimation; onTouchEvent and setPopped(true) need it, so startAnimation must
     * run before either.
     */
    private ValueAnimator animator;
    /**
     * Set on the first touch or through setPopped; once true, onDown does nothing and
     * onAnimationEnd reports no escape.
     */
    private boolean popped;
    private GestureDetector gestureDetector;
    private BalloonListener listener;

    /**
     * Constructor
     *
     * @param context         the context
     * @param color           the color
     * @param size            the size
     * @param drawable        the drawable
     * @param willUseAnimator whether the drawable is an animation to start
     */
    public BalloonView(Context context, int color, int size, String drawable, boolean willUseAnimator) {
        super(context);
        // The context must implement BalloonListener, or this cast throws ClassCastException.
        this.listener = (BalloonListener) context;
        // set the image resource
        int imageResId = getResources().getIdentifier(drawable, "drawable", context.getPackageName());
        setImageResource(imageResId);

        // set the color
        if (color != 0) {
            setColorFilter(color);
        }

        //run the animation drawable
        if (willUseAnimator) {
            // With willUseAnimator the resource must be an AnimationDrawable, or this cast throws
            // ClassCastException.
            AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(imageResId, null);
            setImageDrawable(animation);
            animation.start();
        }

        //size it
        int halfSize = size / 2;
        int height = DpConverter.toPixels(size, context);
        int width = DpConverter.toPixels(halfSize, context);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        setLayoutParams(layoutParams);
    }

    /**
     * Start animation.
     *
     * @param top       the top
     * @param speed     the speed
     * @param direction the direction of the vertical movement
     */
    public void startAnimation(int top, int speed, boolean direction) {
        this.animator = new ValueAnimator();
        // speed is the duration in milliseconds, so a larger value moves the balloon more slowly.
        this.animator.setDuration(speed);

        if (!direction) {
            // -top / 2 is integer division. With top 1000, false moves from -500 down to 1000 and
            // true moves from 1000 up to -500.
            this.animator.setFloatValues(-top / 2, top);
        } else {
            this.animator.setFloatValues(top, -top / 2);
        }

        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setTarget(this);
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
        this.animator.start();

        //the detector for touch events
        this.gestureDetector = new GestureDetector(getContext(), this);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    /**
     * Also runs after cancel(), so popped must already be true when the animation is cancelled.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (!this.popped) {
            // false tells the listener the balloon finished its path without being touched.
            this.listener.onBalloonStateChanged(this, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because startAnimation supplies only float values.
        float value = (float) animation.getAnimatedValue();
        setY(value);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Only the first touch pops; later touches skip the listener and the image change.
        if(!this.popped) {
            // when user touches the balloon this method is called
            System.out.println("touched baloon");
            //send true as ballon message that baloon is touched to its parent
            this.listener.onBalloonStateChanged(this, true);

            setImageResource(getResources().getIdentifier("bubble_burst", "drawable", getContext().getPackageName()));
            try {
                Thread.sleep(200);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // popped must be set before cancel(), because the end callback that cancel() triggers
            // would otherwise report the balloon as escaped.
            this.popped = true;
            this.animator.cancel();
        }
        System.out.println("ontouch baloon");
        // Returning true from onDown lets the detector keep receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        // Every touch is consumed here, so none reaches the parent view.
        return true;
    }

    /**
     * Sets popped.
     *
     * @param popped the popped
     */
    public void setPopped(boolean popped) {
        this.popped = popped;
        // Setting the flag before cancelling keeps onAnimationEnd from reporting an escape.
        if (this.popped) {
            this.animator.cancel();
        }
    }

    /**
     * The interface Balloon listener.
     */
    public interface BalloonListener {
        /**
         * On balloon state changed.
         *
         * @param balloonView the balloon view
         * @param popped      the popped
         */
        public void onBalloonStateChanged(BalloonView balloonView, boolean popped);
    }
}
