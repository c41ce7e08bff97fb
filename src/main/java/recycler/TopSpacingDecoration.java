/*
 * Gives every item left and bottom spacing. When includeTop is set, the first topCount adapter
 * positions also get top spacing.
 */
package recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 顶部间隔
 */
public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int topCount;
    private boolean includeTop;

    public TopSpacingDecoration(int spacing, int topCount, boolean includeTop) {
        this.spacing = spacing;
        this.topCount = topCount;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes every side, so the right offset stays 0.
        super.getItemOffsets(outRect, view, parent, state);
        // With topCount 2, positions 0 and 1 get top spacing. A detached view reports NO_POSITION
        // (-1), which is also below topCount.
        if (includeTop && parent.getChildAdapterPosition(view) < topCount) {
            outRect.top = spacing;
        }
        outRect.left = spacing;
        outRect.bottom = spacing;
    }
}
