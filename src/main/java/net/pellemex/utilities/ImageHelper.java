package net.pellemex.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ImageHelper {

    /**
     * Decodes base64 image data (the part of a data URL after "base64,"); null when it is no image.
     */
    public static Bitmap getBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
