/*
 * Static @GlideOption hooks that Glide's annotation processor turns into chainable option methods;
 * each one changes the passed RequestOptions in place, which is why the returned builder is
 * ignored.
 */
package com.bratatro.yue.business.utilitie;

import android.annotation.SuppressLint;

import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bratatro.yue.business.R;
import com.github.carecluse.superutil.SizeUtils;

public class MyGlideAppExtension {

    private MyGlideAppExtension() {
    }

    @SuppressLint("CheckResult")
    @GlideOption
    public static void simpleOptions(RequestOptions options) {
        options.centerCrop()
                .error(R.drawable.image_load_failed)
                .placeholder(R.drawable.image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @SuppressLint("CheckResult")
    @GlideOption
    public static void simpleRoundedOptions(RequestOptions options, float dp) {
        // Center crop runs before rounding so the corners are cut on the cropped image, and the dp
        // radius is converted to pixels, e.g. 8dp becomes 24px at density 3.
        options.transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(dp)))
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_load_failed)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
