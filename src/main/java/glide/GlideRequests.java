/*
 * A RequestManager whose builders are GlideRequest and whose default options are GlideOptions, so
 * calls chained from it keep the app's own types. The as method creates every builder. The
 * parent's asBitmap, asDrawable, asFile, asGif and load paths go through it, which is why the
 * casts in the other methods hold.
 */
package glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 返回 {@link GlideRequest} 的 RequestManager。
 */
public class GlideRequests extends RequestManager {
  public GlideRequests(
      @NonNull Glide glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode,
      @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  // 非 GlideOptions 的选项先包装成 GlideOptions 再交给父类
  @Override
  protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
    // Plain RequestOptions are copied into a new GlideOptions with apply, so the stored defaults
    // are always GlideOptions; options that already are GlideOptions pass through unchanged.
    super.setRequestOptions(!(requestOptions instanceof GlideOptions)
        ? new GlideOptions().apply(requestOptions) : requestOptions);
  }

  @NonNull
  @Override
  @CheckResult
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // Builds the request for a resource class with this manager, so its defaults and lifecycle
    // apply to the load.
    return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
    // Decodes only GIF data; a non-GIF source fails the load.
    return (GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
    // Not an override of load(Bitmap) but a separately named method; it returns a Drawable request
    // for the bitmap.
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(
      @Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(
      @Nullable Object model) {
    // Every load overload yields a Drawable request; start from asBitmap or another as method to
    // load a different resource class.
    return (GlideRequest<Drawable>) super.load(model);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(
      @Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }
}
