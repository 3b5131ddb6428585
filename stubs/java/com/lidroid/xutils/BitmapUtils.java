// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves; written here from its callers.
package com.lidroid.xutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/** Shows an image from an http URL or a local file path in an ImageView, through Picasso. */
public class BitmapUtils {

    private final Context context;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public void display(ImageView container, String uri) {
        Picasso picasso = Picasso.with(context);
        if (TextUtils.isEmpty(uri)) {
            picasso.cancelRequest(container);
            if (loadFailedImage != 0) {
                container.setImageResource(loadFailedImage);
            }
            return;
        }
        RequestCreator request = uri.startsWith("/") ? picasso.load(new File(uri)) : picasso.load(uri);
        if (loadingImage != 0) {
            request.placeholder(loadingImage);
        }
        if (loadFailedImage != 0) {
            request.error(loadFailedImage);
        }
        request.into(container);
    }
}
