/*
 * Static defaults for a TitleBarHost: setters for the right title and icon that do nothing while
 * the host has no title bar, empty attach and click handlers, and a depth-first search for the
 * first TitleBar in a view tree.
 */
package app.ui.common;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.hjq.bar.TitleBar;

/**
 * Default title bar behaviour for a {@link TitleBarHost}.
 */
public final class TitleBarHelper {

    public static void setRightTitle(TitleBarHost host, CharSequence title) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightTitle(title);
        }
    }

    public static void setRightTitle(TitleBarHost host, int titleId) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightTitle(titleId);
        }
    }

    public static void setRightIcon(TitleBarHost host, Drawable drawable) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightIcon(drawable);
        }
    }

    public static void setRightIcon(TitleBarHost host, int iconId) {
        if (host.getTitleBar() != null) {
            host.getTitleBar().setRightIcon(iconId);
        }
    }

    public static void onViewAttached(TitleBarHost host, View titleBar) {
    }

    /**
     * Default right-button and title clicks: like the defaults above they do nothing, since a
     * screen with a right action or a title action handles it in its own onRightClick/onTitleClick.
     */
    public static void onRightClick(TitleBarHost host, View view) {
    }

    public static void onTitleClick(TitleBarHost host, View view) {
    }

    /**
     * Walks the children in order and returns the first direct TitleBar child. A nested ViewGroup
     * is searched through host.findTitleBarIn, so the host controls the recursion. Returns null
     * when nothing is found or the container has no children.
     */
    public static TitleBar findTitleBar(TitleBarHost host, ViewGroup container) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            if (childView instanceof TitleBar) {
                return (TitleBar) childView;
            }
            if (childView instanceof ViewGroup) {
                TitleBar titleBar = host.findTitleBarIn((ViewGroup) childView);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }
}
