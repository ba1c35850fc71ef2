/*
 * Configures the app's Glide instance: Glide logs at DEBUG level, and EmbeddedImageFile models can
 * be loaded as an InputStream through StreamLoaderFactory. append adds that loader after any
 * loaders already registered for the same model and data types.
 */
package com.drarenex.photorecovery;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import app.ads.data.model.EmbeddedImageFile;
import app.photo.core.util.StreamLoaderFactory;

import java.io.InputStream;

@GlideModule
public final class MyGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setLogLevel(Log.DEBUG);
    }
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(EmbeddedImageFile.class, InputStream.class, new StreamLoaderFactory());
    }
}
