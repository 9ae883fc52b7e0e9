package com.lantara.aixizi.commonlib.net.zglide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The RequestOptions of the generated API (see GlideRequests), as Glide's annotation processor
 * writes it.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
