/*
 * Title bar listener that can return its TitleBar, possibly null, and find one inside a container.
 */
package app.ui.common;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

public interface TitleBarHost extends OnTitleBarListener {

    @Nullable
    TitleBar getTitleBar();

    TitleBar findTitleBarIn(ViewGroup container);
}
