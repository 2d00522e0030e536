/*
 * Lets the game lay out under a display cutout and reports whether one exists and its size, using
 * the current activity from AppManager. On Android P and later the platform's DisplayCutout insets
 * are used; on earlier versions the brand or manufacturer is matched, by lower-case substring in
 * the order oppo, huawei, xiaomi, vivo, and each vendor's own property, feature flag, resource or
 * reflected class is queried. Sizes come back as a "[a,b]" string, and "[0,0]" stands for unknown
 * or absent.
 */
package com.ucweb.db.xlib.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bridge.GameBridge;

import java.lang.reflect.Method;

public class NotchTools {

    /**
     * Must run after the current activity has a window; below Android P nothing is changed.
     */
    public static void init(){
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            Activity curActivity = AppManager.getAppManager().getCurActivity();
            final Window window = curActivity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the window's content extend into a cutout on the short edges of the
            // screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * Returns the notch size as "[a,b]". On Android P and later the first value is always 0 and
     * the second is the cutout's left safe inset, and with no insets or no cutout the result is
     * "[0,0]"; on older versions the vendor branch below decides the values.
     */
    public static String getNotchSize() {
        Activity curActivity = AppManager.getAppManager().getCurActivity();

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            String notchSize = "[0,0]";
            View decorView = curActivity.getWindow().getDecorView();
            if (decorView != null) {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout cutout = windowInsets.getDisplayCutout();
                    if (cutout != null) {
                        int left = cutout.getSafeInsetLeft();
                        // Only the left safe inset is reported, placed in the second position.
                        notchSize = "[0,"+left+"]";
                    }
                }
            }
            return notchSize;
        }
        else
        {
            int[] notchSize = new int[2];
            int w = 0;
            int h = 0;
            // Both brand and manufacturer are checked, so a device is matched if either one names
            // the vendor.
            String brand = GameBridge.getBrand().toLowerCase();
            String manufacturer = Build.MANUFACTURER.toLowerCase();

            Context applicationContext = curActivity.getApplicationContext();
            Log.e("NotchTools", "getNotchSize brand:"+brand);
            Log.e("NotchTools", "getNotchSize manufacturer:"+manufacturer);

            if ( brand.indexOf("oppo") != -1 || manufacturer.indexOf("oppo")!=-1 )
            {
                try {
                    // The property's ':' separators are turned into ',' so it splits into numbers:
                    // "324:0,756:80" becomes 324,0,756,80, giving w = 756 - 324 = 432 and h = 80 -
                    // 0 = 80.
                    String ret = SystemProperties.get("ro.oppo.screen.heteromorphism");
                    ret = ret.replace(':',',');
                    String[] rets = ret.split(",");
                    // 通过解析系统属性了解是挖孔屏的宽高
                    if (rets != null && rets.length >= 4) {
                        // With fewer than four fields w and h stay 0; a field that is not a number
                        // throws and returns "[0,0]".
                        w = Integer.parseInt(rets[2]) - Integer.parseInt(rets[0]);
                        h = Integer.parseInt(rets[3]) - Integer.parseInt(rets[1]);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "[0,0]";
                }

                return "["+w+","+h+"]";
            }
            else if (brand.indexOf("huawei") != -1 || manufacturer.indexOf("huawei")!=-1)
            {
                try {
                    // The Huawei helper is loaded by name through reflection and its static
                    // getNotchSize is called, so this builds without that class on the classpath.
                    Class<?> HwNotchSizeUtil = applicationContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                    notchSize = (int[]) get.invoke(HwNotchSizeUtil);
                } catch (ClassNotFoundException e) {
                    Log.e("NotchTools", "getNotchSizeAtHuawei ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("NotchTools", "getNotchSizeAtHuawei NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("NotchTools", "getNotchSizeAtHuawei Exception");
                } finally {
                    // Returning from finally yields the array as it stands whatever happened, so a
                    // missing class or method gives "[0,0]".
                    return "["+notchSize[0]+","+notchSize[1]+"]";
                }
            }
            else if (brand.indexOf("xiaomi") != -1 || manufacturer.indexOf("xiaomi")!=-1)
            {
                try
                {
                    // getIdentifier returns 0 when the framework has no such dimension, so that
                    // side stays 0.
                    int notchWidthId = applicationContext.getResources().getIdentifier("notch_width", "dimen", "android");
                    Log.e("NotchTools", "getNotchSizeAtXiaomi notchWidthId: "+notchWidthId);
                    if (notchWidthId > 0)
                    {
                        w = applicationContext.getResources().getDimensionPixelSize(notchWidthId);
                    }

                    int notchHeightId = applicationContext.getResources().getIdentifier("notch_height", "dimen", "android");
                    Log.e("NotchTools", "getNotchSizeAtXiaomi notchHeightId: "+notchHeightId);
                    if(notchHeightId > 0)
                    {
                        h = applicationContext.getResources().getDimensionPixelSize(notchHeightId);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return "[0,0]";
                }

                return "["+w+","+h+"]";
            }
            else if (brand.indexOf("vivo") != -1 || manufacturer.indexOf("vivo")!=-1)
            {
                // Vivo gets a fixed 100 x 27 dp size converted to pixels, so at density 3.0 the
                // result is "[300,81]".
                String widthString = dpToPx(100)+"";
                String heightString = dpToPx(27)+"";

                return "["+widthString+","+heightString+"]";
            }
            else
            {
                Log.e("NotchTools", "getNotchSize error, not support brand: "+brand+" or manufacturer: "+manufacturer);
            }

            // Reached only for a brand not matched above, giving "[0,0]".
            return "["+w+","+h+"]";
        }
    }

    /**
     * Reports whether the screen has a notch. On Android P and later this is true only when the
     * decor view's root insets hold a cutout; before the view is attached those insets are null
     * and the result is false.
     */
    public static boolean hasNotch() {
        boolean ret = false;
        Activity curActivity = AppManager.getAppManager().getCurActivity();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            Log.e("NotchTools", "hasNotch, android p 1");
            View decorView = curActivity.getWindow().getDecorView();
            Log.e("NotchTools", "hasNotch, android p 2");
            if (decorView != null) {
                Log.e("NotchTools", "hasNotch, android p 3");
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    Log.e("NotchTools", "hasNotch, android p 4 "+(windowInsets.getDisplayCutout() != null));
                    return (windowInsets.getDisplayCutout() != null);
                }
            }
            return false;
        }
        else
        {
            String brand = GameBridge.getBrand().toLowerCase();
            String manufacturer = Build.MANUFACTURER.toLowerCase();

            Context applicationContext = curActivity.getApplicationContext();
            Log.e("NotchTools", "hasNotch brand:"+brand);
            Log.e("NotchTools", "hasNotch manufacturer:"+manufacturer);

            if ( brand.indexOf("oppo") != -1 || manufacturer.indexOf("oppo")!=-1 )
            {
                try {
                    // OPPO devices advertise the notch as a system feature; an exception gives
                    // false.
                    return applicationContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            else if (brand.indexOf("huawei") != -1 || manufacturer.indexOf("huawei")!=-1)
            {
                try {
                    Class<?> HwNotchSizeUtil = applicationContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                    // The result of the reflected static hasNotchInScreen is kept in ret; because
                    // finally returns ret, any failure gives false.
                    ret = (Boolean) get.invoke(HwNotchSizeUtil);
                } catch (ClassNotFoundException e) {
                    Log.e("NotchTools", "hasNotchAtHuawei ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("NotchTools", "hasNotchAtHuawei NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("NotchTools", "hasNotchAtHuawei Exception");
                } finally {
                    return ret;
                }
            }
            else if (brand.indexOf("xiaomi") != -1 || manufacturer.indexOf("xiaomi")!=-1)
            {
                int result = 0;
                try {
                    // A value of 1 means a notch; any other value, or an exception while reading
                    // it, gives false.
                    result = SystemProperties.getInt("ro.miui.notch");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return (result == 1);
            }
            else if (brand.indexOf("vivo") != -1 || manufacturer.indexOf("vivo")!=-1)
            {
                try {
                    Class<?> FtFeature = applicationContext.getClassLoader().loadClass("android.util.FtFeature");
                    Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                    // FtFeature is loaded by name and isFeatureSupport is called statically with
                    // 32; any failure leaves ret false, which finally returns.
                    ret = (Boolean) get.invoke(FtFeature, 32);
                } catch (ClassNotFoundException e) {
                    Log.e("NotchTools", "hasNotchAtVivo ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("NotchTools", "hasNotchAtVivo NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("NotchTools", "hasNotchAtVivo Exception");
                } finally {
                    return ret;
                }
            }
            else
            {
                Log.e("NotchTools", "hasNotch error, not support brand: "+brand+" or manufacturer: "+manufacturer);
            }

            return false;
        }
    }
    /**
     * Converts dp to pixels with the current activity's screen density, rounding to the nearest
     * pixel: 27 dp at density 2.75 is 74.25, plus 0.5 gives 74.75, and the cast truncates that to
     * 74.
     */
    static int dpToPx(int dp) {
        Context context = AppManager.getAppManager().getCurActivity().getApplicationContext();
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
