/*
 * Contract for a screen that owns a HintLayout and can fill it in three ways: with an animation
 * resource, with icon and text resource ids, or with a ready drawable, two text lines and a click
 * listener.
 */
package app.ui.common;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

import com.dev.fireengine.common.widget.HintLayout;

/**
 * A screen that shows its state through a {@link HintLayout}.
 */
public interface HintHost {
    HintLayout getHintLayout();

    void showAnimHint(@RawRes int animResId);

    void showHintRes(@DrawableRes int iconRes, @StringRes int hintRes, String hintText, View.OnClickListener listener);

    void showHintView(Drawable iconDrawable, CharSequence hint, CharSequence hint2, View.OnClickListener listener);
}
