/*
 * Draws three dots in a row that pulse one after another. Each dot has its own endlessly repeating
 * animator, which writes the dot's current scale into dotScales and calls invalidate. drawContent
 * then reads those scales on the next draw.
 */
package loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.ui.loading.BaseLoadingDrawable;

import java.util.ArrayList;

public class DotsLoadingDrawable extends BaseLoadingDrawable {
    private float[] dotScales = {1f, 1f, 1f};

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        // Three diameters plus two 4 px gaps equal 6*size+8, so the row exactly fills the smaller
        // side; for bounds of 100 by 60 this gives (60-8)/6 ≈ 8.67.
        float size = (Math.min(getBoundsWidth(), getBoundsHeight()) - 8f) / 6f;
        float centerX = getBoundsWidth() / 2;
        // Placing the first dot one diameter and one gap left of center puts the middle dot, i =
        // 1, exactly on centerX.
        float startX = centerX - (size * 2 + 4f);
        float centerY = getBoundsHeight() / 2;

        for (int i = 0; i < 3; i++) {
            canvas.save();
            canvas.translate(startX + i * size * 2 + i * 4f, centerY);
            canvas.scale(dotScales[i], dotScales[i]);
            canvas.drawCircle(0, 0, size, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // The staggered start delays make the dots shrink in turn instead of all at once.
        int[] delays = {120, 240, 360};

        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Each dot shrinks to 30% of its radius and grows back over 750 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
            animator.setDuration(750);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(delays[i]);
            setAnimatorUpdateListener(animator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dotScales[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animators.add(animator);
        }
        return animators;
    }
}
