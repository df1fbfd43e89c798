/*
 * Decodes percent-encoded Base64 text into a Bitmap in three steps: URL-decode, Base64-decode,
 * then decode the image bytes.
 */
package com.evrovan.oschinese.uitl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

/**
 * 图片处理
 */

public final class BitmapUtil {

    /**
     * Base64转bitmap
     *
     * @param image URL编码后的Base64图像数据
     * @return      解码得到的bitmap
     */
    public static Bitmap decodeBase64ToBitmap(String image) {
        image = Uri.decode(image);
        byte[] bytes = Base64.decode(image, Base64.DEFAULT);

        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

    }
}
