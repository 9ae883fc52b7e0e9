/*
 * Extends AppGlideModule with an empty body, overriding none of its hooks.
 */
package com.lantara.aixizi.commonlib.net.zglide;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {}
