/*
 * Static default implementations of the HintHost operations, each taking the host and working on
 * its HintLayout. The loading, empty and network cases pick resources and call back into the
 * host's showAnimHint or showHintRes. showHintRes in turn resolves those ids and calls the host's
 * showHintView, so a host can override any step of that chain.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dev.fireengine.R;
import com.dev.fireengine.common.widget.HintLayout;

/**
 * Default hint behaviour for a {@link HintHost}.
 */
public final class HintLayoutHelper {

    public static void showLoadingHint(HintHost host) {
        host.showAnimHint(R.raw.loading);
    }

    /**
     * Shows the layout and plays the animation. The hint text and click listener are cleared so
     * that none left from an earlier error hint stays visible or clickable.
     */
    public static void showAnimHint(HintHost host, @RawRes int animRes) {
        HintLayout hintLayout = host.getHintLayout();
        hintLayout.show();
        hintLayout.setAnim(animRes);
        hintLayout.setHint("");
        hintLayout.setOnClickListener(null);
    }

    public static void showEmptyHint(HintHost host) {
        host.showHintRes(R.drawable.hint_empty_ic, R.string.hint_layout_no_data,
                "", null);
    }

    /**
     * When the device reports no active network, or one that is not connected, this shows the
     * network icon and message and drops the caller's hint. Otherwise, or when no
     * ConnectivityManager is available, it shows the error icon with the caller's hint as the
     * second line.
     */
    public static void showNetworkHint(HintHost host, String hint,
            View.OnClickListener listener) {
        ConnectivityManager connectivityManager = ContextCompat
                .getSystemService(host.getHintLayout().getContext(), ConnectivityManager.class);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo == null) || (!networkInfo.isConnected())) {
                host.showHintRes(R.drawable.hint_nerwork_ic,
                        R.string.hint_layout_error_network, "", listener);
                return;
            }
        }
        host.showHintRes(R.drawable.hint_error_ic, R.string.empty, hint, listener);
    }

    public static void showHintRes(HintHost host, @DrawableRes int iconRes, @StringRes int hintRes,
            String hint2, View.OnClickListener listener) {
        Context context = host.getHintLayout().getContext();
        host.showHintView(ContextCompat.getDrawable(context, iconRes), context.getString(hintRes),
                hint2, listener);
    }

    /**
     * Does nothing when the host has no layout yet or the layout is already hidden.
     */
    public static void hideHint(HintHost host) {
        HintLayout hintLayout = host.getHintLayout();
        if (hintLayout != null) {
            if (hintLayout.isShow()) {
                hintLayout.hide();
            }
        }
    }

    public static void setHintContent(HintHost host, Drawable iconDrawable,
            CharSequence hint, CharSequence hint2, View.OnClickListener listener) {
        HintLayout hintLayout = host.getHintLayout();
        hintLayout.show();
        hintLayout.setIcon(iconDrawable);
        hintLayout.setHint(hint);
        hintLayout.setHint2(hint2);
        hintLayout.setOnClickListener(listener);
    }
}
