package util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.GridSpacingDecoration;

/**
 * RecyclerView 布局和条目间隔
 */
public final class GridSpacingHelper {

    private GridSpacingHelper() {
    }

    /**
     * 线性布局（orientation 为 RecyclerView.VERTICAL / HORIZONTAL），条目左边距 left、下边距 spacing（px）
     */
    public static void apply(Context context, RecyclerView view, int orientation, int left, int spacing,
                             int spanCount, boolean includeEdge) {
        view.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        view.addItemDecoration(new GridSpacingDecoration(left, spacing, spanCount, includeEdge));
    }
}
