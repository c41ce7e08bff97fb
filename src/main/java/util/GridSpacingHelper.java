/*
 * Sets up a RecyclerView as a grid with a fresh GridLayoutManager and a single
 * GridSpacingDecoration in one call.
 */
package util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.GridSpacingDecoration;

/**
 * RecyclerView 布局和间隔
 */
public final class GridSpacingHelper {

    private GridSpacingHelper() {
    }

    /**
     * 设置列表布局（spanCount 列）并加间隔
     *
     * @param orientation     RecyclerView.VERTICAL / HORIZONTAL
     * @param leftSpacing     左间隔 px（第一列没有）
     * @param verticalSpacing 下间隔 px
     * @param includeEdge     第一项上面也留间隔
     *                        再次调用时替换之前加的间隔，不会叠加
     */
    public static void apply(Context context, RecyclerView recyclerView, int orientation, int leftSpacing,
                             int verticalSpacing, int spanCount, boolean includeEdge) {
        // The layout manager is replaced on every call, with reverseLayout off.
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount, orientation, false));
        // Removes every item decoration on the view, not only those this method added, so repeated
        // calls always leave exactly one spacing decoration.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new GridSpacingDecoration(leftSpacing, verticalSpacing, spanCount, includeEdge));
    }
}
