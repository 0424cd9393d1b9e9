/*
 * Loads an image into a SimpleDraweeView from a URL string, a File or a Uri. Every overload ends
 * in the Uri version, which takes optional resize bounds and an optional listener. That version
 * builds an auto-rotating request, passes in the view's current controller, turns on animated
 * playback and forwards final-image and failure events to the listener. clearCache empties the
 * pipeline's caches.
 */
package com.garsavik.foundation.util.fresco;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.garsavik.foundation.util.Logger;

import java.io.File;

/**
 * FrescoUtils
 */

public class FrescoUtils {

    public static void setController(SimpleDraweeView simpleDraweeView, String urlString) {
        setController(simpleDraweeView, urlString, null);
    }

    /**
     * A width and height of 0 request no resizing.
     */
    public static void setController(SimpleDraweeView simpleDraweeView, String urlString, ImageLoadListener imageLoadListener) {
        setController(simpleDraweeView, urlString, 0, 0, imageLoadListener);
    }

    public static void setController(SimpleDraweeView simpleDraweeView, String urlString, int threshold_width, int threshold_height) {
        setController(simpleDraweeView, urlString, threshold_width, threshold_height, null);
    }

    public static void setController(SimpleDraweeView simpleDraweeView, String urlString, int threshold_width, int threshold_height, ImageLoadListener imageLoadListener) {
        // The string is parsed as given, so a bare path without a scheme produces a Uri with no
        // scheme.
        Uri uri = Uri.parse(urlString);
        setController(simpleDraweeView, uri, threshold_width, threshold_height, imageLoadListener);
    }

    public static void setController(SimpleDraweeView simpleDraweeView, File file) {
        // The file becomes a file-scheme Uri and is loaded at full size with no listener.
        Uri uri = Uri.fromFile(file);
        setController(simpleDraweeView, uri, 0, 0, null);
    }

    public static void setController(SimpleDraweeView simpleDraweeView,
                                     Uri uri, int threshold_width, int threshold_height,
                                     final ImageLoadListener imageLoadListener) {

        // A null uri only skips the log line; it is still passed on to the request builder.
        if (uri != null) {
            Logger.i("Fresco", uri.toString());
        }

        ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setRotationOptions(RotationOptions.autoRotate());

        // Resizing applies only when both bounds are positive; for example, 200 by 0 loads the
        // image at full size.
        if (threshold_width > 0 && threshold_height > 0) {
            builder.setResizeOptions(new ResizeOptions(threshold_width, threshold_height));
        }

        ImageRequest request = builder.build();
        // The view's current controller is passed in so Fresco can reuse it when the view is
        // rebound, for example in recycled list rows.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .setAutoPlayAnimations(true);

        if (imageLoadListener != null) {
            controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // A final image that arrives without info is not reported as a success, and
                    // the listener hears nothing for that load.
                    if (imageInfo == null) {
                        return;
                    }
                    imageLoadListener.onLoadSuccess(id, imageInfo);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // The failure is forwarded with the throwable unchanged, after the base
                    // listener's handling.
                    imageLoadListener.onLoadFailed(id, throwable);
                }
            });
        }

        simpleDraweeView.setController(controllerBuilder.build());
    }

    public static void clearCache() {
        // This clears the disk caches as well as memory, unlike the memory-only clear in
        // FrescoConfig's trim listener.
        Fresco.getImagePipeline().clearCaches();
    }

    public interface ImageLoadListener {
        void onLoadSuccess(String id, @Nullable ImageInfo imageInfo);

        void onLoadFailed(String id, Throwable throwable);
    }
}
