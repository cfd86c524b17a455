/*
 * Configures Glide through its module hook: images are decoded preferring the 32-bit ARGB_8888
 * format, and no extra components are registered.
 */
package com.mivorio.dev623845.app649906;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    public final void registerComponents(Context context, Glide glide) {
    }
}
