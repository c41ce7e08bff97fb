/*
 * Entry points that return this app's GlideRequests by casting the RequestManager from Glide.with.
 * The cast succeeds only when Glide is set up to create GlideRequests; otherwise it throws
 * ClassCastException.
 */
package glide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * 获取本应用 {@link GlideRequests} 的入口。
 */
public final class GlideHelper {

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }

  /**
   * The activity overload ties loads to that activity's lifecycle.
   */
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }
}
