/*
 * Lets the game take a photo with the camera or pick one from the album through UTakePhoto on
 * AppManager's current activity, with compression and cropping set up before launch. The outcome
 * goes back to Unity as a TakePhotoFinished message to the Core object carrying "Success", "Fail"
 * or "Cancel", through the library's callbacks rather than a return value. Both methods are the
 * same apart from openCamera versus openAlbum.
 */
package com.bribelor.photo;

import android.net.Uri;

import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;
import com.sl.utakephoto.exception.TakeException;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.sl.utakephoto.manager.UTakePhoto;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.tools.DBLog;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

public class PhotoManager {

    /**
     * photoPath is a directory and photoName a file name within it; together they name the output
     * file.
     */
    public static void TakePhotoFromCamera(String photoPath, String photoName) {
        try {
            DBLog.i("PhotoManager.TakePhotoFromCamera, saveDir:" + photoPath + ", saveFileName:" + photoName);
            //1.设置需要保存文件的目录,将目录封装成Uri
            File dir = new File(photoPath);
            // This file URI is the compression target; the crop options ask for a 1:1 aspect and a
            // 100 by 100 output using the library's own cropper.
            Uri uri = Uri.fromFile(new File(photoPath, photoName));
            //2.压缩参数配置
            CompressConfig compressConfig = new CompressConfig.Builder()
                    .setFocusAlpha(false)
                    .setLeastCompressSize(200)
                    .setTargetUri(uri)
                    .create();
            //3.裁剪参数配置
            CropOptions cropOptions = new CropOptions.Builder()
                    .setAspectX(1)
                    .setAspectY(1)
                    .setOutputX(100)
                    .setOutputY(100)
                    .setWithOwnCrop(true)//设置用UTakePhoto自带的裁剪工具进行裁剪
                    .create();
            //4.调用Build
            UTakePhoto.with(AppManager.getAppManager().getCurActivity())
                    .openCamera()
                    .setCompressConfig(compressConfig)  //压缩配置
                    .setCrop(cropOptions)               //裁剪配置
                    .build(new ITakePhotoResult() {
                        // The returned URI list is ignored and the message carries no path, so the
                        // Unity side has to know the photoPath and photoName it passed in.
                        @Override
                        public void takeSuccess(List<Uri> list) {
                            DBLog.i("PhotoManager.TakePhotoFromCamera success");
                            // Sends to the GameObject named Core, calling its TakePhotoFinished
                            // method with the status string as argument.
                            UnityPlayer.UnitySendMessage("Core", "TakePhotoFinished", "Success");
                        }

                        @Override
                        public void takeFailure(TakeException e) {
                            // A null exception message is concatenated as "null".
                            DBLog.e("PhotoManager.TakePhotoFromCamera failed, msg:" + e.getMessage());
                            UnityPlayer.UnitySendMessage("Core", "TakePhotoFinished", "Fail");
                        }

                        @Override
                        public void takeCancel() {
                            DBLog.i("PhotoManager.TakePhotoFromCamera cancel");
                            // Cancelling reports its own status, distinct from Fail.
                            UnityPlayer.UnitySendMessage("Core", "TakePhotoFinished", "Cancel");
                        }
                    });
        } catch (Exception e) {
            // An exception while configuring or launching is printed and reported to Unity as a
            // failure.
            e.printStackTrace();
            // Sent with the same status as a library-reported failure, so Unity cannot tell the
            // two apart.
            UnityPlayer.UnitySendMessage("Core", "TakePhotoFinished", "Fail");
        }

    }

    /**
     * Same setup as TakePhotoFromCamera but opens the album, so the image is picked from existing
     * pictures.
     */
    public static void TakePhotoFromStorage(String photoPath, String photoName) {

        try {
            DBLog.i("PhotoManager.TakePhotoFromStorage, saveDir:" + photoPath + ", saveFileName:" + photoName);
            //1.设置需要保存文件的目录,将目录封装成Uri
            File dir = new File(photoPath);
            // Built the same way as in TakePhotoFromCamera, so both paths write to
            // photoPath/photoName.
            Uri uri = Uri.fromFile(new File(photoPath, photoName));
            //2.压缩参数配置
            CompressConfig compressConfig = new CompressConfig.Builder()
                    .setFocusAlpha(false)
                    .setLeastCompressSize(200)
                    .setTargetUri(uri)
                    .create();
            //3.裁剪参数配置
            CropOptions cropOptions = new CropOptions.Builder()
                    .setAspectX(1)
                    .setAspectY(1)
                    .setOutputX(100)
                    .setOutputY(100)
                    .setWithOwnCrop(true)//设置用UTakePhoto自带的裁剪工具进行裁剪
                    .create();
            //4.调用Build
            UTakePhoto.with(AppManager.getAppManager().getCurActivity())
                    .openAlbum()
                    .setCompressConfig(compressConfig)  //压缩配置
                    .setCrop(cropOptions)               //裁剪配置
                    .build(new ITakePhotoResult() {
                        // These callbacks send the same three statuses as the camera path, so
                        // Unity cannot tell which source produced them.
                        @Override
                        public void takeSuccess(List<Uri> list) {
                            DBLog.i("PhotoManager.TakePhotoFromStorage success");
                            UnityPlayer.UnitySendMessage("Core", "TakePhotoFinished", "Success");
                        }

                        @Override
                        public void takeFailure(TakeException e) {
                            DBLog.e("PhotoManager.TakePhotoFromStorage failed, msg:" + e.getMessage());
                            UnityPlayer.UnitySendMessage("Core", "TakePhotoFinished", "Fail");
                        }

                        @Override
                        public void takeCancel() {
                            DBLog.i("PhotoManager.TakePhotoFromStorage cancel");
                            UnityPlayer.UnitySendMessage("Core", "TakePhotoFinished", "Cancel");
                        }
                    });
        } catch (Exception e) {
            // As in TakePhotoFromCamera, a setup exception is reported to Unity as a failure.
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("Core", "TakePhotoFinished", "Fail");
        }
    }

}
