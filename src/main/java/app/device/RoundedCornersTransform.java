/*
 * Glide bitmap transformation that center-crops an image to the requested size and then redraws it
 * with rounded corners of a fixed pixel radius. transform chains centerCrop into roundCorners,
 * which paints the cropped bitmap through a shader onto an ARGB_8888 canvas.
 */
package app.device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * Each instance's own radius in pixels, set by its constructor; it draws with and keys on it.
     */
    public float radius;

    public RoundedCornersTransform(Context context) {
        this(context, 4);
    }

    public RoundedCornersTransform(Context context, int radiusDp) {
        // Converts dp to pixels with the system display density; for example, 4 dp at density 2.75
        // gives 11.0 px.
        radius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    public Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Reuses a pooled bitmap of matching size when one is available and otherwise allocates
        // one; only the rounded rectangle is painted through the clamped shader, so nothing is
        // drawn outside the corner curves.
        Bitmap rounded = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (rounded == null) {
            rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint();
        Shader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return rounded;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    public String getCacheKey() {
        // The radius is rounded, so an 11.0 px radius yields the class name followed by "11".
        return RoundedCornersTransform.class.getName() + Math.round(radius);
    }
}
