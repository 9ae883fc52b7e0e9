/*
 * Gives the app a typed entry to Glide: each with() overload hands its argument to Glide.with and
 * casts the returned RequestManager to GlideRequests.
 */
package com.lantara.aixizi.commonlib.net.zglide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * The generated API entry of MyAppGlideModule, as Glide's annotation processor writes it: the same
 * calls as {@link Glide#with}, typed as GlideRequests. The casts hold because the generated
 * com.bumptech.glide.GeneratedAppGlideModuleImpl makes Glide build GlideRequests.
 */
public final class GlideApp {
  /**
   * The private constructor stops instantiation, since the class has only static methods.
   */
  private GlideApp() {
  }

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }

  /**
   * A support-library Fragment: Glide 4.12 knows only AndroidX fragments, so the request follows
   * the fragment's activity.
   */
  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    // getActivity() is null when the fragment is not attached, so call this only while it is
    // attached.
    return (GlideRequests) Glide.with(fragment.getActivity());
  }
}
