/*
 * Plays out PhotoManager.TakePhotoFromStorage end to end. It starts UTakePhoto's TakePhotoActivity
 * from the activity AppManager holds as current, and that activity starts an ACTION_PICK for a
 * result. The test answers with a file URI to a 300x200 PNG it wrote itself. The result must reach
 * the game as the UnityPlayer message Core / TakePhotoFinished / Success and leave head.jpg beside
 * the picked file, decoding to 100x100.
 */
package com.bribelor.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.sl.utakephoto.manager.UTakePhoto;
import com.ucweb.db.xlib.AppManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A photo picked from the album for the game is cropped to 100x100, compressed into the
 * target file, and the game hears TakePhotoFinished.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoManagerTest {

    @Test
    public void albumPhotoIsCroppedAndCompressedIntoTheTarget() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // TakePhotoFromStorage takes no activity, so the current activity registered here is the
        // one it starts from.
        AppManager.getAppManager().setCurActivity(game);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo");
        dir.mkdirs();
        File picked = new File(dir, "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // MESSAGES is static, so it is emptied first to make index 0 this test's first message.
        UnityPlayer.MESSAGES.clear();

        PhotoManager.TakePhotoFromStorage(dir.getPath(), "head.jpg");
        Intent take = shadowOf(game).getNextStartedActivity();
        // Robolectric only records started intents, so the taker activity is built from the
        // recorded one to run its own pick request.
        Activity taker = Robolectric.buildActivity(UTakePhoto.TakePhotoActivity.class, take).setup().get();
        Intent pick = shadowOf(taker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(taker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertArrayEquals(new String[] {"Core", "TakePhotoFinished", "Success"}, UnityPlayer.MESSAGES.get(0));
        File head = new File(dir, "head.jpg");
        assertTrue(head.length() > 0);
        Bitmap saved = BitmapFactory.decodeFile(head.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
    }
}
