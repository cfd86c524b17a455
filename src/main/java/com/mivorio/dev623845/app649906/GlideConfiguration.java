package com.mivorio.dev623845.app649906;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    public final void a(GlideBuilder builder) {
        // Decode bitmaps at 8 bits per channel, using more memory for full colour.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
