/*
 * Shows image URLs in a three-column grid, loading each one with GlideHelper and ticking its
 * checkbox when the URL is in selectedImages. That list is kept by reference and is only read
 * here, so changes made to it elsewhere appear on the next bind of a row.
 */
package app.fire.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.hjq.base.BaseAdapter;

import glide.GlideHelper;

import java.util.List;

public final class ImageSelectAdapter extends BaseListAdapter<String> {

    private final List<String> selectedImages;

    public ImageSelectAdapter(Context context, List<String> selectedImages) {
        super(context);
        this.selectedImages = selectedImages;
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Overrides the base adapter's default so the list lays itself out as a grid with 3 spans.
        return new GridLayoutManager(context, 3);
    }

    @NonNull
    @Override
    public ImageSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageSelectHolder();
    }

    private final class ImageSelectHolder extends BaseAdapter.ViewHolder {

        private ImageView imageView;
        private CheckBox checkBox;

        private ImageSelectHolder() {
            super(R.layout.image_select_item);
            imageView = findViewById(R.id.iv_image_select_image);
            checkBox = findViewById(R.id.iv_image_select_check);
        }

        @Override
        public void onBindView(int position) {
            String imageUrl = getItem(position);
            GlideHelper.with(ImageSelectAdapter.this.getContext())
                    .load(imageUrl)
                    .into(imageView);
            // contains compares with equals, so selection matches by URL string. The checkbox is
            // set on every bind, which resets the state a recycled row carried.
            checkBox.setChecked(selectedImages.contains(imageUrl));
        }
    }
}
