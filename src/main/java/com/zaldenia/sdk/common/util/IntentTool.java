package com.zaldenia.sdk.common.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * Extras are written under the key constants below, and receivers must read them with the same key
 * and type. strType carries an int in some overloads and a String in others.
 */
public class IntentTool {
    /**
     * This is the request code for both camera methods. onActivityResult must compare against it.
     */
    public final static int TAKE_PICTURE = 1;

    public static String strType = "strType";
    /**
     * 整型字段名称
     */
    public static String intStr = "intStr";
    /**
     * 序列化传值
     */
    public static String strSer = "ser";

    /**
     * 传值的map
     */
    public static String strMap = "map";

    /**
     * 两个参数字符串
     */
    public static String twoStr = "twoStr";

    /**
     * 跳转
     *
     * @param context  上下文
     * @param intent   跳转的Intent
     */
    public static void startIntent(Context context, Intent intent) {
        // Every helper launches through here. A non-Activity Context needs FLAG_ACTIVITY_NEW_TASK,
        // which only the url overload adds.
        context.startActivity(intent);
    }

    /**
     * 根据电话号码进行拨号
     *
     * @param context     上下文
     * @param PhoneNumber 电话号码
     */
    public static void dialPhoneNumber(Context context, String PhoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + PhoneNumber));
        // Without this check, a device with no dialer would throw ActivityNotFoundException. Here
        // nothing happens instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 根据包名启动APP
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static void doActionWithPacjageName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // This returns null when the package is missing or has no launcher activity. The
            // resulting exception is swallowed, so the call does nothing.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 根据包名查找本地是否存在APP
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static boolean getLocalApp(Context context, String packageName) {
        boolean is = false;
        try {
            // A null context or an empty name returns false without querying the package manager.
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }
            is = context.getPackageManager().getLaunchIntentForPackage(packageName) != null;

        } catch (Exception e) {
        }
        return is;
    }

    /**
     * 去对应包名的GP
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static void doGooglePlayStoreUrl(Context context, String packageName) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Uri uri = Uri.parse("market://details?id=" + packageName);

        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
        } else {
            intent.setData(Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + packageName));
            // The https fallback is started without a resolve check, so it throws if nothing can
            // open it.
            context.startActivity(intent);
        }
    }

    public static String getGooglePlayStoreUrl(Context context, String packageName) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // packageName is appended directly after '?', so it must carry its own key, for example
        // "id=com.x". The method returns a string and launches nothing.
        Uri uri = Uri.parse("market://details?" + packageName);

        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        if (intent.resolveActivity(packageManager) != null) {
            return "market://details?" + packageName;
        } else {
            return "https://play.google.com/store/apps/details?" + packageName;
        }

    }

    /**
     * 根据url跳转打开他人APP
     *
     * @param context 上下文
     * @param url     跳转地址
     */
    public static void setUriIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));

        // NEW_TASK lets this work from an application or service Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentTool.startIntent(context, intent);
    }

    /**
     * 根据url跳转到指定activity
     *
     * @param context 上下文
     * @param url     跳转地址
     */
    public static void setUriIntent(Context context, String url, Class<?> clazz) {
        // An empty url is ignored silently, and no activity is started.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, clazz);
            intent.setData(Uri.parse(url));
            IntentTool.startIntent(context, intent);
        }
    }


    public static void openApkFile(Context context, String fileName) {
        // 创建URI
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // This appends the path to "file:". For example, /sdcard/a.apk becomes file:/sdcard/a.apk.
        intent.setData(Uri.parse("file:" + fileName));
        // 执行意图进行安装
        context.startActivity(intent);
    }

    /**
     * 根据activity跳转
     *
     * @param context
     * @param activity
     */
    public static void setIntent(Context context, Class<?> activity) {
        IntentTool.startIntent(context, new Intent(context, activity));
    }


    /**
     * 根据activity跳转传整数
     *
     * @param context
     * @param activity 跳转的activity
     */
    public static void setStringIntent(Context context, Class<?> activity, int type) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(strType, type);
        IntentTool.startIntent(context, intent);
    }

    /**
     * 根据Uri跳转
     *
     * @param context
     * @param uri
     * @param activity
     */
    public static void setUriIntent(Context context, Uri uri, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        intent.setData(uri);
        IntentTool.startIntent(context, intent);
    }

    /**
     * strUri跳转
     *
     * @param context
     * @param strUri
     * @param activity
     */
    public static void setStrUriIntent(Context context, String strUri, Class<?> activity) {
        if (!TextUtils.isEmpty(strUri)) {
            // The given text becomes the query part after the fixed prefix's '?'. An empty value
            // launches nothing.
            strUri = "macappstores://itunes.apple.com:80/us/app/xcode/id497799835?" + strUri;
            Intent intent = new Intent(context, activity);
            intent.setData(Uri.parse(strUri));
            IntentTool.startIntent(context, intent);
        }
    }

    /**
     * Action跳转
     *
     * @param context
     * @param action
     */
    public static void setActionIntent(Context context, String action) {
        IntentTool.startIntent(context, new Intent(action));
    }

    /**
     * 根据activity跳转传String，传值接口中取变量IntentTool.strType获取
     *
     * @param context
     * @param activity 跳转的activity
     * @param strVar   传递的字符串
     */
    public static void setStringIntent(Context context, Class<?> activity, String strVar) {
        // An empty string launches nothing, while the int overload always launches.
        if (!TextUtils.isEmpty(strVar)) {
            Intent intent = new Intent(context, activity);
            intent.putExtra(strType, strVar);
            IntentTool.startIntent(context, intent);
        }
    }

    /**
     * 根据activity跳转传int和String，分别以IntentTool.strType和IntentTool.twoStr获取
     *
     * @param context
     * @param activity 跳转的activity
     * @param intVar   传递的整数
     * @param twoArg   传递的字符串
     */
    public static void setStringIntent(Context context, Class<?> activity, int intVar, String twoArg) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(strType, intVar);
        intent.putExtra(twoStr, twoArg);
        IntentTool.startIntent(context, intent);
    }

    /**
     * 根据activity跳转传serializable，传值接口中取变量IntentTool.strSer获取
     *
     * @param context
     * @param activity     跳转的activity
     * @param serializable 支持序列化接口
     */
    public static void setSerializable(Context context, Class<?> activity, Serializable serializable) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(strSer, serializable);
        IntentTool.startIntent(context, intent);
    }

    /**
     * 根据activity跳转传map，传值接口中取变量IntentTool.strMap获取
     *
     * @param context
     * @param activity 跳转的activity
     * @param map      跳转传递的map
     */
    public static void setMapIntent(Context context, Class<?> activity, Map<String, Object> map) {
        // A null or empty map launches nothing. The cast throws ClassCastException unless the map
        // implementation is Serializable, as HashMap is.
        if (map == null || map.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, activity);
        intent.putExtra(strMap, (Serializable) map);
        IntentTool.startIntent(context, intent);
    }

    /**
     * 根据activity跳转传Bundle，传值接口中以"bundle"为键获取
     *
     * @param context
     * @param activity 跳转的activity
     * @param bun      跳转传递的Bundle
     */
    public static void setBundleIntent(Context context, Class<?> activity, Bundle bun) {
        Intent intent = new Intent(context, activity);
        // The key is the literal "bundle", which is not one of the constants above.
        intent.putExtra("bundle", bun);
        IntentTool.startIntent(context, intent);
    }

    /**
     * 设置当前activity的返回结果
     *
     * @param activity 当前activity
     * @param resultCode 返回状态
     */
    public static void setFinishSetReuslt(Activity activity, int resultCode) {
        activity.setResult(resultCode);
    }

    /**
     * 设置当前activity的返回结果
     *
     * @param activity 当前activity
     * @param resultCode 返回状态
     * @param type     发送的字符串
     */
    public static void setFinishStringReuslt(Activity activity, int resultCode, String type) {
        Intent in = new Intent();
        in.putExtra(strType, type);
        activity.setResult(resultCode, in);
    }

    /**
     * 设置当前activity的返回结果
     *
     * @param activity 当前activity
     * @param resultCode 返回状态
     * @param map      发送的map数据
     */
    public static void setFinishMapSetReuslt(Activity activity, int resultCode, Map<String, String> map) {
        Intent in = new Intent();
        // The literal "map" matches strMap, so receivers can read it with IntentTool.strMap.
        in.putExtra("map", (Serializable) map);
        activity.setResult(resultCode, in);
    }

    /**
     * 设置当前activity的返回结果
     *
     * @param activity 当前activity
     * @param resultCode 返回状态
     * @param map      发送的map数据
     */
    public static void setFinshMapObjectSetReuslt(Activity activity, int resultCode, Map<String, Object> map) {
        Intent in = new Intent();
        in.putExtra("map", (Serializable) map);
        activity.setResult(resultCode, in);
    }

    /**
     * 执行带返回值的activity跳转（不需要传递参数）
     *
     * @param context
     * @param activity      需要跳转的activity
     * @param resultRequest 请求的handle标识
     */
    public static void setActivityResult(Activity context, Class<?> activity, int resultRequest) {
        context.startActivityForResult(new Intent(context, activity),
                resultRequest);
    }

    /**
     * 执行带返回值的activity跳转（不需要传递参数）
     *
     * @param context
     * @param activity      需要跳转的activity
     * @param resultRequest 请求的handle标识
     */
    public static void setActivityResult(Context context, Class<?> activity, int resultRequest) {
        // context must really be an Activity, or this cast throws ClassCastException.
        Intent in = new Intent(context, activity);
        ((Activity) context).startActivityForResult(in,
                resultRequest);
    }

    /**
     * 执行带返回值的activity跳转传String枚举
     *
     * @param context
     * @param activity      需要跳转的activity
     * @param resultRequest 请求的handle标识
     * @param strVal        传递的枚举字符串
     */
    public static void setActivityResult(Context context, Class<?> activity, int resultRequest,
                                         String strVal) {
        Intent in = new Intent(context, activity);
        in.putExtra(strType, strVal);
        ((Activity) context).startActivityForResult(in,
                resultRequest);
    }

    /**
     * 执行带返回值的activity跳转传枚举int
     *
     * @param context
     * @param activity      需要跳转的activity
     * @param resultRequest 请求的handle标识
     * @param intVal        传递的整数
     */
    public static void setIntActivityResult(int intVal, Activity context, Class<?> activity,
                                            int resultRequest) {
        Intent in = new Intent(context, activity);
        // The int goes under intStr, not strType as in setStringIntent with an int.
        in.putExtra(intStr, intVal);
        context.startActivityForResult(in, resultRequest);
    }

    /**
     * 执行带返回值的activity跳转传map
     *
     * @param context
     * @param activity      需要跳转的activity
     * @param resultRequest 请求的handle标识
     * @param map           传递的Map数据
     */
    public static void setMapActivityResult(Map<String, String> map, Activity context,
                                            Class<?> activity, int resultRequest) {
        Intent in = new Intent(context, activity);
        in.putExtra("map", (Serializable) map);
        context.startActivityForResult(in, resultRequest);
    }

    /**
     * 执行带返回值的activity跳转传序列化接口
     *
     * @param context
     * @param activity      需要跳转的activity
     * @param resultRequest 请求的handle标识
     * @param map           传递的序列化数据
     */
    public static void setSerActivityResult(Serializable map, Activity context, Class<?> activity,
                                            int resultRequest) {
        Intent in = new Intent(context, activity);
        in.putExtra(strSer, map);
        context.startActivityForResult(in, resultRequest);
    }

    /**
     * 执行带返回值的activity跳转传map
     *
     * @param context
     * @param activity      需要跳转的activity
     * @param resultRequest 请求的handle标识
     * @param map           传递的Map数据
     */
    public static void setMapObjectActivityResult(Map<String, Object> map, Activity context,
                                                  Class<?> activity, int resultRequest) {
        Intent in = new Intent(context, activity);
        in.putExtra("map", (Serializable) map);
        context.startActivityForResult(in, resultRequest);
    }

    /**
     * intent模式打开系统发送拍摄
     *
     * @param activity
     * @return 照片保存的Uri
     */
    public static Uri setSava_IMAGE_CAPTURE(Activity activity) {
        // An empty MediaStore row is created first, and the camera writes the photo into it
        // through EXTRA_OUTPUT. The caller must keep the returned Uri, since the result intent may
        // carry no data. insert can return null.
        Uri perUri = activity.getContentResolver()
                .insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, perUri);
        activity.startActivityForResult(intent, TAKE_PICTURE);
        return perUri;

    }

    /**
     * intent模式打开系统发送拍摄
     */
    public static void setIntentPhoto(Activity activity) {
        try {
            // No EXTRA_OUTPUT is set, so the camera returns only a small thumbnail in the result
            // extras. A missing camera or a denied permission is swallowed, and nothing happens.
            activity.startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                    TAKE_PICTURE);
        } catch (SecurityException e) {

        } catch (Exception e) {

        }

    }


    /**
     * 输入类名打开对应的UI
     *
     * @param context    上下文
     * @param actionName UI类名
     */
    public static void startAppActivity(Context context, String actionName) {
        Class activity = null;
        try {
            // actionName must be a fully qualified class name. An unknown name is only logged, and
            // no activity starts.
            activity = Class.forName(actionName);
            IntentTool.setIntent(context, activity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动系统View
     *
     * @param context       上下文
     * @param actionSubject 跳转类别
     */
    public static void startSystemView(Context context, String actionSubject) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(actionSubject));
        // There is no resolve check, so an unhandled scheme throws ActivityNotFoundException.
        context.startActivity(intent);
    }

    /**
     * 阻止Intent嵌套堆积的方式
     *
     * @param mActivity    上下文
     * @param activity     Intent的类名
     * @param mExtrasBundle Intent的参数
     */
    public static void startActivityWithFlag(Context mActivity, Class<?> activity, Bundle mExtrasBundle) {
        Intent intent = new Intent(mActivity, activity);
        if (mExtrasBundle != null) {
            intent.putExtras(mExtrasBundle);
        }

        // setFlags replaces any flags already present. CLEAR_TOP finishes the activities above an
        // existing instance of the target in the task instead of stacking another copy.
        // NO_USER_ACTION suppresses onUserLeaveHint in the current activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        mActivity.startActivity(intent);
    }
}
