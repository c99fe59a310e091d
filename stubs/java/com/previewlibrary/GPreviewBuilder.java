/*
 * Stand-in for GPreview's GPreviewBuilder (com.previewlibrary, not served): its preview screen is
 * not rebuilt; start() shows the chosen picture in the phone's image viewer.
 */
package com.previewlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens just the current index's picture, not the list; an out-of-range index or no image viewer
 * makes start() silently do nothing.
 */
public class GPreviewBuilder {
    private final Activity activity;
    private final List<IThumbViewInfo> data = new ArrayList<>();
    private int currentIndex;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        currentIndex = index;
        return this;
    }

    public void start() {
        if (currentIndex < 0 || currentIndex >= data.size()) return;
        String url = data.get(currentIndex).getUrl();
        Uri uri = url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*"));
        } catch (ActivityNotFoundException ignored) {
            // no viewer on the phone
        }
    }
}
