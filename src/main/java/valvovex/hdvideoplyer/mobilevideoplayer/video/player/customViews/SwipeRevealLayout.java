/*
 * Touch handling is split between two handlers that share the down point and the starting offset.
 * onInterceptTouchEvent records these on down and claims the gesture once horizontal movement
 * passes the touch slop. onTouchEvent then moves the main view, clamped between minus the options'
 * width and zero, and on lift or cancel settles it fully open or closed.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose main view (its last child) slides sideways when swiped, revealing the option views
 * laid out behind it (its first child). Swiped left past half the options' width it stays open;
 * a locked row closes and does not move.
 */
public class SwipeRevealLayout extends FrameLayout {
    public boolean locked;
    public boolean dragging;
    public float downX;
    public float startTranslation;
    public int touchSlop;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            // Locking also snaps the row closed.
            mainView().setTranslationX(0);
        }
    }

    public View mainView() {
        // The main view is taken to be the last child, and the options the first (see
        // onTouchEvent).
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startTranslation = mainView().getTranslationX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !locked) {
            // Once set, dragging stays true until the next down or the end of the gesture.
            dragging = dragging || Math.abs(event.getX() - downX) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        int optionsWidth = getChildAt(0).getWidth();
        // Example: options 200 px wide, starting closed, finger moved 130 px left gives -130.
        // Moving right from closed clamps at 0.
        float translation = Math.max(-optionsWidth, Math.min(0, startTranslation + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down that reaches here directly still records the start point and offset
                // through the intercept logic.
                onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mainView().setTranslationX(translation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With options 200 wide, a release at -130 is past -100, so the row snaps open to
                // -200. A release at -80 snaps back to 0.
                mainView().setTranslationX(translation < -optionsWidth / 2f ? -optionsWidth : 0);
                dragging = false;
                break;
        }
        return true;
    }
}
