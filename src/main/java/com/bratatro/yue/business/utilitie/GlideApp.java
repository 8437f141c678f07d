package com.bratatro.yue.business.utilitie;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point handing out GlideRequests, the manager that
 * com.bumptech.glide.GeneratedAppGlideModuleImpl makes Glide build.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
