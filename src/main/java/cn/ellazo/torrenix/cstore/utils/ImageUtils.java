package cn.ellazo.torrenix.cstore.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Base64 images for H5 pages: compressing a picture to a size limit and saving one to the gallery.
 */
public class ImageUtils {

    /** JPEG of bitmap as Base64, the quality lowered in steps of 10 until it fits maxKb (if given). */
    public static String compressImageToString(Bitmap bitmap, int maxKb) {
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (maxKb > 0 && out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Decodes base64 (a "data:image/...;base64," prefix allowed) into the gallery and toasts the outcome. */
    public static boolean saveImageToGallery(Context context, String base64) {
        boolean saved = false;
        try {
            String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream stream = context.getContentResolver().openOutputStream(uri)) {
                        saved = stream != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        ToastUtils.showToast(context, saved ? "保存成功" : "保存失败");
        return saved;
    }
}
