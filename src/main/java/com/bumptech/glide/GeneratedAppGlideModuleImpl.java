package com.bumptech.glide;

import androidx.annotation.NonNull;

import com.bratatro.yue.business.utilitie.GlideRequests;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * Found by Glide by name through reflection; makes Glide build GlideRequests as its
 * RequestManagers, so GlideApp.with hands them out.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
