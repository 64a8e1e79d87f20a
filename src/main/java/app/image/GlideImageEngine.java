/*
 * Image loader for the picture selector library, built on Glide. Each load first checks the
 * context with ContextChecker and does nothing for a finishing or destroyed activity. Grid
 * thumbnails and folder covers are decoded at fixed small sizes, and folder covers get rounded
 * corners. The full preview uses the bitmap's width and height to choose between the ordinary
 * ImageView and the zoomable long-image view. getInstance hands out a single shared instance.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideImageEngine implements ImageEngine {
    public static GlideImageEngine instance;

    public static GlideImageEngine getInstance() {
        // Checks again inside the class lock, so two threads that race on first use still end up
        // with one object.
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }

        return instance;
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ContextChecker.isContextValid(context)) {
            return;
        }

        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载图片列表图片
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ContextChecker.isContextValid(context)) {
            return;
        }

        // Decoded at 200 by 200 pixels and center-cropped so grid cells get small, uniform
        // bitmaps; the library's placeholder shows until the image arrives.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }


    /**
     * 加载相册目录封面
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ContextChecker.isContextValid(context)) {
            return;
        }

        // override 180 combined with sizeMultiplier 0.5 gives a 90 by 90 bitmap for the cover.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(R.drawable.picture_image_placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // The corner radius is in pixels, so the visible rounding varies with
                        // screen density.
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载大图，长图用 SubsamplingScaleImageView 显示
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if (!ContextChecker.isContextValid(context)) {
            return;
        }

        // Loaded into a custom target rather than the view, because the bitmap's dimensions must
        // be known before choosing which view shows it.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        if (callback != null) callback.onHideLoading();
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Every onShowLoading is later matched by onHideLoading in the failed,
                        // ready or cleared path.
                        if (callback != null) callback.onShowLoading();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (callback != null) callback.onHideLoading();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) callback.onHideLoading();
                        // The width and height decide between the two views, and exactly one of
                        // them is visible afterwards.
                        boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                        longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                        imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                        if (eqLongImg) {
                            longImageView.setQuickScaleEnabled(true);
                            longImageView.setZoomEnabled(true);
                            longImageView.setDoubleTapZoomDuration(100);
                            longImageView.setMinimumScaleType(2);
                            longImageView.setDoubleTapZoomDpi(2);
                            // Long images get quick scale, zoom and a 100 ms double-tap zoom, and
                            // they start from an ImageViewState with scale 0, centre (0,0) and
                            // orientation 0.
                            longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                        } else {
                            imageView.setImageBitmap(resource);
                        }
                    }

                    public void onLoadReset(@Nullable Drawable placeholder) {
                    }
                });
    }
}
