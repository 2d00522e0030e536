/*
 * Installs downloaded packages and native libraries for the game, using paths under the game
 * resource directory from AppManager's SettingInfo. installRes runs on its own thread and,
 * depending on the download's order, its patch flag and the extra-resource list, applies a patch
 * through GameBridge, unzips an archive or moves a full file into place, then hands a result code
 * to the listener. getFirstPackageMd5 supplies the expected hash of the first package before it is
 * patched. synLib reads the library's version.json, checks the SD-card copy against it, and calls
 * installSOSys to copy it into the data directory when the copy there differs.
 */
package com.ucweb.db.xlib.tools;

import android.content.Intent;
import android.net.Uri;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bean.DownloadInfo;
import com.ucweb.db.xlib.bean.ExtendAssetsVersionInfo;
import com.ucweb.db.xlib.bean.SettingInfo;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.impl.CopyFileListener;
import com.ucweb.db.xlib.impl.DBCallbackListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Installer {
    /**
     * 安装执行结果
     */
    public static final int INATSLL_CODE_FAIL = -1;
    public static final int INATSLL_OLD_FILE_MD5_ERROR = -2;
    public static final int INATSLL_NO_SDCARD_SIZE = -3;
    public static final int INATSLL_SUCCESS = 1;

    /**
     * Reads the md5 field of version.json in the game resource directory and returns it in lower
     * case, so callers can compare it directly; returns "" when the file is missing, cannot be
     * read or cannot be parsed.
     */
    public static String getFirstPackageMd5() {
        String md5 = "";
        String dirPath = AppManager.getAppManager().getSettingInfo().getGameResDir();
        // The directory string is joined to the file name with no separator added, so
        // getGameResDir must already end with one; the same holds wherever this class builds paths
        // under that directory.
        File jsonFile = new File(dirPath + "version.json");
        if (jsonFile.exists()) {
            try {
                JSONObject jsnObject = JsonTools.inputStream2Json(new FileInputStream(jsonFile));
                if (jsnObject != null) {
                    String value = jsnObject.getString("md5");
                    if (value != null) {
                        md5 = value.toLowerCase(Locale.ENGLISH);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    /**
     * 下载完apk后 自动安装应用
     */
    public static void installApp(DownloadInfo info) {
        // Only downloads flagged as an app are handed to the installer; any other type is just
        // logged.
        if (info.isApp()) {
            AppManager appManager = AppManager.getAppManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String fileUrl = appManager.getSettingInfo().getGameResDir() + info.getDlFileName();
            // ACTION_VIEW with the APK MIME type hands the downloaded file to the system package
            // installer, started from the current activity.
            intent.setDataAndType(Uri.fromFile(new File(fileUrl)), "application/vnd.android.package-archive");
            AppManager.getAppManager().getCurActivity().startActivity(intent);
        } else {
            DBLog.e("error down load type  install app error ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        }
    }

    /**
     * Applies one downloaded resource package on a new thread and reports exactly one (code, msg)
     * pair to the listener on that thread. Order 1 is the first resource package; order n ≥ 2 is
     * described by extraResList[n - 2]. A patch download is merged with the existing file; a zip
     * is unpacked into the resource directory; anything else replaces the target file.
     */
    public static void installRes(final DownloadInfo info, final List<ExtendAssetsVersionInfo> extraResList, final DBCallbackListener<String> listener) {
        new Thread() {
            // Kept as fields of the anonymous Thread, not as locals, because the unzip listener
            // below assigns code, and an inner class may assign an enclosing object's fields but
            // not its local variables.
            int code = 0;// 0 为进行中, 1为成功, -1为失败
            String msg = "";

            @Override
            public void run() {
                super.run();
                boolean isZip = false;
                String oldFilePath = "";
                String newFilePath = "";
                String patchFilePath = "";
                String oldFileMd5 = "";
                String gameResDir = AppManager.getAppManager().getSettingInfo().getGameResDir();
                if (info.getOrder() == 1) {
                    // 第一包的res包
                    String resPackName = AppManager.getAppManager().getSettingInfo().getResPackName();
                    oldFilePath = gameResDir + resPackName;
                    newFilePath = gameResDir + resPackName + ".ing";
                    patchFilePath = gameResDir + info.getDlFileName();
                    oldFileMd5 = getFirstPackageMd5();
                } else {
                    // 第二包以上的res包
                    int index = info.getOrder() - 2;
                    // Order 2 maps to extraResList[0], order 3 to extraResList[1], and so on; the
                    // list must hold at least order - 1 entries.
                    isZip = extraResList.get(index).isZip;
                    // For a zip entry the paths stay empty, because the zip route below uses only
                    // the downloaded file name.
                    if (!isZip) {
                        oldFilePath = gameResDir + extraResList.get(index).target;
                        newFilePath = oldFilePath + ".ing";
                        patchFilePath = gameResDir + info.getDlFileName();
                        oldFileMd5 = extraResList.get(index).md5;
                    }
                }
                // Three routes follow: patch (patch download that is not a zip), unzip (zip
                // entry), and full replacement (everything else, including a full first package).
                if (info.isResPatch() && !isZip) {
                    try {
                        String oldMd5 = FileTools.getFileMD5(oldFilePath);
                        // Evaluated as (oldMd5 non-null and equal to the expected hash) OR patch
                        // type 2, so with patch type 2 the current file is patched whatever its
                        // hash.
                        if (oldMd5 != null && oldMd5.equalsIgnoreCase(oldFileMd5) || AppManager.getAppManager().getPatchType() == 2) {
                            int availalebSize = FileTools.getAvailaleSize();
                            if (AppManager.getAppManager().getPatchType() == 1) {
                                JSONObject json = new JSONObject();
                                json.put("oldFilePath", oldFilePath);
                                json.put("newFilePath", newFilePath);
                                json.put("patchFilePath", patchFilePath);
                                // Sizes are divided down to whole megabytes, each truncated: a 300
                                // MB old file and a 20 MB patch need more than 320 available, and
                                // a 1.9 MB patch counts as 1.
                                if (availalebSize > (new File(oldFilePath).length() / 1024 / 1024 + new File(patchFilePath)
                                        .length() / 1024 / 1024)) {
                                    code = GameBridge.installPatch(json.toString());
                                } else {
                                    code = INATSLL_CODE_FAIL;
                                }
                            } else if (AppManager.getAppManager().getPatchType() == 2) {
                                DBLog.w("oldFilePath = " + oldFilePath);
                                DBLog.w("patchFilePath = " + patchFilePath);
                                // Type 2 passes only the old file and the patch, with no separate
                                // new file; the later steps treat oldFilePath itself as the result
                                // and judge it by size alone.
                                code = GameBridge.dbAppendPatch(oldFilePath, patchFilePath);
                                DBLog.w("code = " + code);
                                if (code != 0) {
                                    code = INATSLL_CODE_FAIL;
                                }
                            }

                            // A code of 0 here means the patch step itself reported success; the
                            // result is then checked before being accepted.
                            if (code == 0) {
                                if (AppManager.getAppManager().getPatchType() == 1) {
                                    String newMd5 = FileTools.getFileMD5(newFilePath);
                                    // The patched .ing file is accepted only when its hash equals
                                    // the download's targetMd5; then the old file is deleted, the
                                    // .ing file takes its name and the patch file is removed.
                                    if (newMd5.equalsIgnoreCase(info.targetMd5)) {
                                        code = INATSLL_SUCCESS;
                                        File file = new File(oldFilePath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        new File(newFilePath).renameTo(file);

                                        // "下载整包完成，拷贝完成，删除传输包";
                                        File patchFile = new File(patchFilePath);
                                        if (patchFile.exists()) {
                                            patchFile.delete();
                                        }
                                    } else {
                                        // On a hash mismatch the .ing file is removed, while the
                                        // old file and the patch file stay on disk.
                                        code = INATSLL_CODE_FAIL;
                                        File file = new File(newFilePath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                } else if (AppManager.getAppManager().getPatchType() == 2) {
                                    // If the patched file exceeds targetSize by more than 50 whole
                                    // MB, dbThin is run on it: 400 MB against a 340 MB target
                                    // gives 60 and triggers it, whereas 380 MB gives 40 and is
                                    // accepted as is.
                                    if (((new File(oldFilePath)).length() - info.targetSize) / 1024 / 1024 > 50) {
                                        code = GameBridge.dbThin(oldFilePath);
                                    } else {
                                        code = 1;
                                    }

                                    if (code == 1) {
                                        code = INATSLL_SUCCESS;
                                        File patchFile = new File(patchFilePath);
                                        if (patchFile.exists()) {
                                            patchFile.delete();
                                        }
                                    } else {
                                        code = INATSLL_CODE_FAIL;
                                    }
                                }
                            } else if (code == INATSLL_CODE_FAIL) {
                                // sd空间不足
                                long neededSize = (new File(oldFilePath).length() / 1024 / 1024 + new File(patchFilePath).length() / 1024 / 1024);
                                // Any -1 that reaches this branch, whether from the space check or
                                // from a failed dbAppendPatch, is reported as
                                // INATSLL_NO_SDCARD_SIZE, with msg holding the shortfall in MB:
                                // needing 320 with 300 available gives "20".
                                msg = (neededSize - availalebSize) + "";
                                code = INATSLL_NO_SDCARD_SIZE;
                            } else {
                                // Any other code returned by installPatch counts as a plain
                                // failure.
                                code = INATSLL_CODE_FAIL;
                            }
                        } else {// md5不一致
                            // The current file does not match the expected hash, so any leftover
                            // .ing file from an earlier attempt is deleted and -2 is reported.
                            File newFile = new File(newFilePath);
                            if (newFile.exists()) {
                                newFile.delete();
                            }
                            code = INATSLL_OLD_FILE_MD5_ERROR;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception anywhere in the patch route, such as a JSON or file error,
                        // ends as INATSLL_CODE_FAIL.
                        code = INATSLL_CODE_FAIL;
                    }
                } else if (isZip) {
                    // 其他资源res包的zip全包
                    final AppManager appManager = AppManager.getAppManager();
                    // The downloaded zip is unpacked into the resource directory itself; onError
                    // and onFinish set the thread's code, and listener.callBack further down reads
                    // whatever code holds once upZipFile returns.
                    ZipTools.upZipFile(new File(appManager.getSettingInfo().getGameResDir() + info.getDlFileName()),
                            new File(appManager.getSettingInfo().getGameResDir()).getAbsolutePath(), new CopyFileListener<String>() {
                                @Override
                                public void onCreate(int code, String msg) {

                                }

                                @Override
                                public void update(long total, String msg) {

                                }

                                @Override
                                public void onError(String msg) {
                                    code = INATSLL_CODE_FAIL;
                                }

                                @Override
                                public void onFinish(String res) {
                                    code = INATSLL_SUCCESS;
                                }
                            });
                } else { // 其他资源res包的全包
                    // Full replacement: the target is deleted and the downloaded file is renamed
                    // onto its path. The renameTo result is not checked, so success is always
                    // reported.
                    File file = new File(oldFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    new File(patchFilePath).renameTo(file);
                    code = INATSLL_SUCCESS;
                }

                // Runs on the worker thread, so a listener that touches the UI must switch threads
                // itself.
                listener.callBack(code, msg);
            }
        }.start();
    }

    // 异步安装so库 静默
    public static void installSOAsy(final DBCallbackListener<String> callback) {
        // Copies the library from its SD-card folder to its data folder in the background; the
        // callback always gets code 1, and the copy is not verified.
        new Thread() {
            public void run() {
                super.run();
                SettingInfo appInfo = AppManager.getAppManager().getSettingInfo();
                String oldPath = appInfo.getSoDirPathAtSDcard() + File.separator + appInfo.getSoFileName();
                String targetPath = appInfo.getSoDirPathAtData() + File.separator + appInfo.getSoFileName();
                FileTools.copyFile(new File(oldPath), new File(targetPath), true);
                callback.callBack(1, "");
            }
        }.start();
    }

    // 同步安装so库
    public static boolean installSOSys() {
        // Copies the library from the SD-card folder to the data folder, then returns true only if
        // the two files' MD5 strings are equal.
        SettingInfo appInfo = AppManager.getAppManager().getSettingInfo();
        String oldPath = appInfo.getSoDirPathAtSDcard() + File.separator + appInfo.getSoFileName();
        String targetPath = appInfo.getSoDirPathAtData() + File.separator + appInfo.getSoFileName();
        FileTools.copyFile(new File(oldPath), new File(targetPath), true);
        String oldMd5 = FileTools.getFileMD5(oldPath);
        String newMd5 = FileTools.getFileMD5(targetPath);
        return oldMd5.equals(newMd5);
    }

    /**
     * Returns the library version from its version.json, or "0.0.0" when the file is missing,
     * unreadable, or when the library cannot be confirmed. The SD-card copy must match the listed
     * md5, and the data-folder copy is reinstalled through installSOSys only when its hash
     * differs, so an unchanged library is not copied again.
     */
    public static String synLib() {
        String oldVersion = "0.0.0";
        AppManager appManager = AppManager.getAppManager();
        SettingInfo settingInfo = appManager.getSettingInfo();
        String jsonPath = settingInfo.getGameResDir() + settingInfo.getSoDirName() + File.separator + "version.json";
        File jsonFile = new File(jsonPath);
        if (!jsonFile.exists()) {
            return oldVersion;
        }

        try {
            FileInputStream jsonIn = new FileInputStream(jsonFile);
            JSONObject jsnObject = JsonTools.inputStream2Json(jsonIn);
            String version = jsnObject.getString("version");
            String destMd5 = jsnObject.getString("md5");
            String filePath = settingInfo.getSoDirPathAtSDcard() + File.separator + settingInfo.getSoFileName();
            // The SD-card copy must exist and match the md5 from version.json; otherwise no
            // version is reported.
            if (destMd5 == null || !destMd5.equalsIgnoreCase(FileTools.getFileMD5(filePath)) || !new File(filePath).exists()) {
                return "0.0.0";
            }
            // The data-folder copy is already current when its hash matches, so the copy is
            // skipped.
            if (!destMd5.equalsIgnoreCase(FileTools.getFileMD5(settingInfo.getSoDirPathAtData() + File.separator + settingInfo.getSoFileName()))) {
                if (!installSOSys()) {
                    return "0.0.0";
                }
            }
            // The version is only taken once both checks pass; a JSONException thrown earlier
            // leaves "0.0.0".
            oldVersion = version;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oldVersion;
    }

    /**
     * Compares the first three dot-separated numeric fields, most significant first, and returns
     * true only when gameVersion is strictly greater. "1.2.10" against "1.2.9" is true because the
     * fields compare as numbers; equal versions give false. Both strings need at least three
     * numeric fields, and fields after the third are ignored.
     */
    public boolean compareVersionString(String gameVersion, String apkVersion) {
        DBLog.e("gameVersion" + gameVersion + "apkVersion" + apkVersion);
        boolean isNewer = false;
        String[] gamestr = gameVersion.split("\\.");
        String[] apkstr = apkVersion.split("\\.");

        if (Integer.parseInt(gamestr[0]) > Integer.parseInt(apkstr[0])) {
            isNewer = true;
        } else if (Integer.parseInt(gamestr[0]) == Integer.parseInt(apkstr[0])) {
            if (Integer.parseInt(gamestr[1]) > Integer.parseInt(apkstr[1])) {
                isNewer = true;
            } else if (Integer.parseInt(gamestr[1]) == Integer.parseInt(apkstr[1])) {
                if (Integer.parseInt(gamestr[2]) > Integer.parseInt(apkstr[2])) {
                    isNewer = true;
                }
            }
        }

        return isNewer;
    }
}
