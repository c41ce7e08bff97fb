/*
 * Base for animated loading drawables: a subclass supplies its ValueAnimators through
 * createAnimators() and paints each frame in drawContent() with one white, filled, anti-aliased
 * paint. start() builds the animators once, attaches the listeners registered through
 * setAnimatorUpdateListener, and starts them. stop() ends the started animators and strips their
 * listeners. The map keeps the listeners, so the next start() re-attaches them. Bounds are tracked
 * as a separate Rect that subclasses read while drawing.
 */
package app.ui.loading;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseLoadingDrawable extends Drawable implements Animatable {
    /**
     * Shared placeholder bounds until the first bounds change; updateBounds swaps in a new Rect
     * instead of editing this one.
     */
    private static final Rect EMPTY_RECT = new Rect();
    private ArrayList<ValueAnimator> animators;
    /**
     * Set once createAnimators has run, so it is called at most once even if it returns null, in
     * which case start() does nothing from then on.
     */
    private boolean initialized;
    private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>  updateListeners = new HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>();
    /**
     * setAlpha only records the value for getAlpha; the paint's own alpha is not changed here.
     */
    private int alpha = 255;
    protected Rect bounds;
    private Paint paint;

    public BaseLoadingDrawable() {
        this.bounds = EMPTY_RECT;
        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    private void ensureAnimators() {
        if (!this.initialized) {
            this.animators = createAnimators();
            this.initialized = true;
        }
    }

    /**
     * Looks only at the first animator, taking it to stand for the whole set; an empty list counts
     * as not started.
     */
    private boolean isAnimatorStarted() {
        Iterator<ValueAnimator> it =animators.iterator();
        if (it.hasNext()) {
           ValueAnimator anim = it.next();
           return anim.isStarted();
        }
        return false;
    }

    private void startAnimators() {
        for (int i = 0; i < this.animators.size(); i++) {
            ValueAnimator animator =  this.animators.get(i);
            AnimatorUpdateListener updateListener =  this.updateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
    }

    /**
     * Does nothing before the first start(); animators that never started are left alone, and
     * end() moves the started ones to their final values.
     */
    private void stopAnimators() {
        if (this.animators != null) {
            for (ValueAnimator animator : this.animators) {
                if (animator != null && animator.isStarted()) {
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

	/**
	 * Takes effect on the next start(); a second call for the same animator replaces the earlier
	 * listener.
	 */
	public void setAnimatorUpdateListener(ValueAnimator v, AnimatorUpdateListener animatorUpdateListener) {
		this.updateListeners.put(v, animatorUpdateListener);
	}

	public abstract void drawContent(Canvas canvas, Paint paint);

    public int getBoundsHeight()
    {
        return this.bounds.height();
    }

    public void draw(Canvas canvas)
    {
        drawContent(canvas, this.paint);
    }

    public int getBoundsWidth()
    {
        return this.bounds.width();
    }

    public abstract ArrayList<ValueAnimator> createAnimators();

    public int getAlpha()
    {
        return this.alpha;
    }

    public int getOpacity()
    {
        // Reported as OPAQUE regardless of the paint color or the stored alpha.
        return PixelFormat.OPAQUE;
    }

    public void invalidate()
    {
        invalidateSelf();
    }

    public void setPaintColor(int color)
    {
        this.paint.setColor(color);
    }

    /**
     * Like isAnimatorStarted, it reads only the first animator, and it is false before the first
     * start().
     */
    public boolean isRunning()
    {
        if (animators == null) {
            return false;
        }
    	Iterator<ValueAnimator> it = animators.iterator();
        if (it.hasNext()) {
           ValueAnimator anim = it.next();
           return anim.isRunning();
        }
        return false;
    }

    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        setBoundsFromRect(bounds);
    }

	public void setBoundsFromRect(Rect rect) {
		updateBounds(rect.left, rect.top, rect.right, rect.bottom);
	}

    public void updateBounds(int left, int top, int right, int bottom)
    {
        this.bounds = new Rect(left, top, right, bottom);
    }

    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
    }

    public void setColorFilter(ColorFilter cf)
    {
    }

    /**
     * Builds the animators on first use and returns if there are none or the first is already
     * started, so repeated calls don't restart a running set; otherwise it starts them and
     * requests a redraw.
     */
    public void start()
    {
        ensureAnimators();

        if (this.animators == null) {
            return;
        }

        if (isAnimatorStarted())
            return;
        startAnimators();
        invalidateSelf();
    }

    public void stop()
    {
        stopAnimators();
    }
}
