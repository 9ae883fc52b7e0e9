/*
 * Has no logic of its own: it only passes Glide, the request manager, the target type and the
 * context up to RequestBuilder.
 */
package com.lantara.aixizi.commonlib.net.zglide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The RequestBuilder of the generated API (see GlideRequests), as Glide's annotation processor
 * writes it.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Package-private, so instances are created only from inside this package.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }
}
