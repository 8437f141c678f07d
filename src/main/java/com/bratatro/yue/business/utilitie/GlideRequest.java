/*
 * A RequestBuilder whose overrides narrow their return type back to GlideRequest, so a chain can
 * go on to the two option methods at its end. Each option method builds fresh RequestOptions, lets
 * MyGlideAppExtension fill them, and applies them to this builder.
 */
package com.bratatro.yue.business.utilitie;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestBuilder with the options of MyGlideAppExtension, whose chained calls keep this type.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * The constructor is package-private, so instances are created only within this package.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // The cast holds as long as the superclass returns this builder or a copy of it, since
        // either keeps the runtime type.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    /**
     * See {@link MyGlideAppExtension#simpleOptions(RequestOptions)}.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> simpleOptions() {
        // New options are built on each call, so settings from one request never carry into
        // another.
        RequestOptions options = new RequestOptions();
        MyGlideAppExtension.simpleOptions(options);
        return apply(options);
    }

    /**
     * See {@link MyGlideAppExtension#simpleRoundedOptions(RequestOptions, float)}.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> simpleRoundedOptions(float dp) {
        RequestOptions options = new RequestOptions();
        // The dp value is passed to MyGlideAppExtension unchanged.
        MyGlideAppExtension.simpleRoundedOptions(options, dp);
        return apply(options);
    }
}
