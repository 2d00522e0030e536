// Stand-in: uTakePhoto (com.sl.utakephoto, not served). Takes a picture with the camera app or picks
// one from the album, from its own activity (declared in the manifest); crops it to the aspect and
// scales it to the output size, then compresses it into the target Uri of the CompressConfig.
package com.sl.utakephoto.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;
import com.sl.utakephoto.exception.TakeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Passes the request to TakePhotoActivity through the static pending field, which that activity's
 * onCreate reads. The chosen image is decoded, centre-cropped and scaled when crop options are
 * set, then compressed into the target Uri's path: a 4000x3000 picture at aspect 1:1 keeps the
 * 3000x3000 square starting at x 500. Quality drops by 10 from 100 while the bytes exceed least
 * compress size times 1024, stopping at 10; any result code but RESULT_OK gives takeCancel.
 */
public class UTakePhoto {
    private static UTakePhoto pending;

    private final Activity activity;
    private boolean camera;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    private ITakePhotoResult result;

    private UTakePhoto(Activity activity) {
        this.activity = activity;
    }

    public static UTakePhoto with(Activity activity) {
        return new UTakePhoto(activity);
    }

    public UTakePhoto openCamera() {
        camera = true;
        return this;
    }

    public UTakePhoto openAlbum() {
        camera = false;
        return this;
    }

    public UTakePhoto setCompressConfig(CompressConfig compressConfig) {
        this.compressConfig = compressConfig;
        return this;
    }

    public UTakePhoto setCrop(CropOptions cropOptions) {
        this.cropOptions = cropOptions;
        return this;
    }

    public void build(ITakePhotoResult result) {
        this.result = result;
        pending = this;
        activity.startActivity(new Intent(activity, TakePhotoActivity.class));
    }

    private Bitmap crop(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            int cropWidth = Math.min(width, height * cropOptions.getAspectX() / cropOptions.getAspectY());
            int cropHeight = cropWidth * cropOptions.getAspectY() / cropOptions.getAspectX();
            bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        }
        if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, cropOptions.getOutputX(), cropOptions.getOutputY(), true);
        }
        return bitmap;
    }

    /**
     * Lowers the quality until the image is no larger than the least compress size (KB), or the
     * quality reaches 10. With focusAlpha the image keeps its alpha as PNG.
     */
    private Uri compress(Bitmap bitmap) throws Exception {
        Uri target = compressConfig.getTargetUri();
        Bitmap.CompressFormat format = compressConfig.isFocusAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(format, quality, bytes);
        while (bytes.size() > compressConfig.getLeastCompressSize() * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(format, quality, bytes);
        }
        File file = new File(target.getPath());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return target;
    }

    public static class TakePhotoActivity extends Activity {
        private UTakePhoto take;
        private File shot;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            take = pending;
            Intent intent;
            if (take.camera) {
                shot = new File(getCacheDir(), "utakephoto_shot.jpg");
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shot));
            } else {
                intent = new Intent(Intent.ACTION_PICK).setType("image/*");
            }
            startActivityForResult(intent, 1);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            finish();
            if (resultCode != RESULT_OK) {
                take.result.takeCancel();
                return;
            }
            try {
                Uri source = take.camera ? Uri.fromFile(shot) : data.getData();
                Bitmap bitmap;
                try (InputStream in = getContentResolver().openInputStream(source)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) {
                    throw new TakeException("Not an image: " + source);
                }
                if (take.cropOptions != null) {
                    bitmap = take.crop(bitmap);
                }
                take.result.takeSuccess(Collections.singletonList(take.compress(bitmap)));
            } catch (TakeException e) {
                take.result.takeFailure(e);
            } catch (Exception e) {
                take.result.takeFailure(new TakeException(e.toString()));
            }
        }
    }
}
