/*
 * Sets grid item gaps: every item gets left and bottom spacing, the first column drops its left
 * gap, and with includeEdge the first item also gets top spacing.
 */
package recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局间隔
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int leftSpacing;
    private int verticalSpacing;
    private int spanCount;
    private boolean includeEdge;

    public GridSpacingDecoration(int left, int verticalSpacing, int spanCount, boolean includeEdge) {
        this.leftSpacing = left;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftSpacing;
        outRect.bottom = verticalSpacing;

        int position = parent.getChildAdapterPosition(view);
        // Only adapter position 0 gets top spacing, not the rest of the first row.
        if (position == 0 && includeEdge) {
            outRect.top = verticalSpacing;
        }
        int childPosition = parent.getChildLayoutPosition(view);
        // The column comes from the layout position modulo spanCount; with spanCount 3, positions
        // 0, 3 and 6 lose their left gap. This matches the column only while each item takes one
        // span.
        if (childPosition % spanCount == 0) {
            outRect.left = 0;
        }
    }
}
