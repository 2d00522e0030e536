/*
 * Single enum constant GLIDE wraps Glide image requests. Each method ties its request to the
 * lifecycle of the given context. Each uses DiskCacheStrategy.DATA, which caches the original
 * downloaded data rather than the transformed result. The request types are: a plain bitmap load
 * into an ImageView, a drawable load that reveals a companion view on success, a cache-only
 * preload with no target, and a centre-cropped round-corner load. Because they share a cache
 * strategy, a URL preloaded here can later be served from disk by the other loaders.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.device.RoundedCornersTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public enum GlideImageUtils {
    GLIDE;

    public void imageLoad(Context activity, ImageView view, String url) {
        // asBitmap decodes the result as a single Bitmap, so an animated source shows as a still
        // image.
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(view);

    }

    public void imageLoadListener(Context activity, ImageView view, String url, final View shownView) {
        Glide.with(activity)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling on the
                        // target; true would consume the event.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // shownView becomes visible only on success; on failure it keeps whatever
                        // visibility the caller gave it.
                        shownView.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(view);
    }

    public void imagePreload(Context activity,String url){
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Log.d("kkk","预加载失败");
                        // These listeners only log and return false, so they leave the preload's
                        // default behaviour unchanged.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("kkk","预加载完成");
                        return false;
                    }
                })
                .preload();
    }

    /**
     * The options are built separately and applied to the builder, then the disk cache strategy is
     * set on the same request.
     */
    public void imgetRoundLoad(Context activity, ImageView view, String url) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerCrop();
        requestOptions = requestOptions.transform(
                new RoundedCornersTransform(activity, 10));
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(view);
    }
}
