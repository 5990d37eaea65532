/*
 * Fluent builder over Glide. with() picks a RequestManager tied to a Context or a support
 * Fragment, load() records the model, the option methods build up one RequestOptions, and into()
 * starts the request. Every call returns the same instance, so the whole chain adds to one state
 * that into() applies once.
 */
package com.torroria.appcore.imageloader.core;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading over Glide: PicLoader.with(ctx).load(url).holder(res).error(res).asCircle().into(view).
 */
public final class PicLoader {
    private final RequestManager manager;
    private Object model;
    /**
     * Each option call's return value is stored back here, so later calls build on the earlier
     * ones.
     */
    private RequestOptions options = new RequestOptions();

    private PicLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static PicLoader with(Context context) {
        return new PicLoader(Glide.with(context));
    }

    public static PicLoader with(Fragment fragment) {
        return new PicLoader(Glide.with(fragment));
    }

    public PicLoader load(String url) {
        // The last load call wins. A String url and a resource id share this one field, and
        // without any load it stays null.
        model = url;
        return this;
    }

    public PicLoader load(@DrawableRes int res) {
        model = res;
        return this;
    }

    /** Crops to a circle. */
    public PicLoader asCircle() {
        options = options.circleCrop();
        return this;
    }

    /** Center-crops with rounded corners of the given radius in pixels. */
    public PicLoader asCircle(int radiusPx) {
        // A radius of zero or below falls back to a plain center crop. With 12, CenterCrop runs
        // first and RoundedCorners(12) second, so the corners are cut from the cropped image.
        options = radiusPx > 0 ? options.transforms(new CenterCrop(), new RoundedCorners(radiusPx)) : options.centerCrop();
        return this;
    }

    /** Placeholder: a drawable or colour resource. */
    public PicLoader holder(int res) {
        options = options.placeholder(res);
        return this;
    }

    /** Shown when loading fails: a drawable or colour resource. */
    public PicLoader error(int res) {
        options = options.error(res);
        return this;
    }

    public void into(ImageView view) {
        // A null view turns the whole chain into a no-op.
        if (view == null) {
            return;
        }
        manager.load(model).apply(options).into(view);
    }
}
