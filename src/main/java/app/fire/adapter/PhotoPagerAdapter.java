/*
 * Pages through image URLs, creating a zoomable PhotoView for each page and loading it with
 * GlideHelper. The views are built with the hosting activity, and tapping any page finishes that
 * activity.
 */
package app.fire.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;

import glide.GlideHelper;

import java.util.List;

public final class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final Activity activity;
    private final List<String> imageUrls;

    public PhotoPagerAdapter(Activity activity, List<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are removed from the container when the pager discards them, and instantiateItem
        // builds a new view each time, so page views are never reused.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(activity);
        photoView.setOnClickListener(this);
        GlideHelper.with(container.getContext())
                .load(imageUrls.get(position))
                .into(photoView);
        container.addView(photoView);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so a reference comparison
        // is enough.
        return view == object;
    }

    @Override
    public void onClick(View view) {
        // The isFinishing check skips finish when another tap arrives while the activity is
        // already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
