/*
 * Gathers display-cutout (notch) information in two ways: from the platform's DisplayCutout
 * insets, whose rectangle edges are pushed into GAME_SDK, and from a vendor utility class looked
 * up by name through reflection. getNotchSize triggers the insets read first and then asks the
 * vendor class for a size, while hasNotch only asks the vendor class. Failures are logged or
 * swallowed, so callers get {0, 0} or false instead of an exception.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.zaldenia.sdk.SPGameSdk;

import java.lang.reflect.Method;
import java.util.List;

public class NotchUtils {
    public static void readNotchRects(Window window) {
        Log.e("RomUtilstrue", "getNotchParams");
        final View decorView = window.getDecorView();
        if (decorView != null) {
            // Posting defers the read until the decor view has been attached and laid out; before
            // that, getRootWindowInsets can return null.
            decorView.post(new Runnable() {
                public void run() {
                    // DisplayCutout exists only above API 27, so older devices skip the read
                    // entirely.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                        try {
                            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                            if (rootWindowInsets != null) {
                                Log.e("RomUtilstrue", "rects===NoSuchMethodError");
                                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                                if (displayCutout != null) {
                                    List<Rect> boundingRects = displayCutout.getBoundingRects();
                                    if (boundingRects != null && !boundingRects.isEmpty()) {
                                        Log.e("RomUtilstrue", "rects===NoSuchMethodError");
                                        // Each rectangle overwrites the four stored edges, so with
                                        // several cutouts only the last one's bounds remain.
                                        for (Rect rect : boundingRects) {
                                            SPGameSdk.GAME_SDK.setRectBottom(rect.bottom);
                                            SPGameSdk.GAME_SDK.setRectLeft(rect.left);
                                            SPGameSdk.GAME_SDK.setRectRight(rect.right);
                                            SPGameSdk.GAME_SDK.setRectTop(rect.top);
                                        }
                                    }
                                }
                            }
                        } catch (NoSuchMethodError e) {
                            Log.e("RomUtilstrue", "NoSuchMethodError");
                        } catch (Exception e2) {
                            Log.e("RomUtilstrue", "NoSuchMethodError");
                        }
                    }
                }
            });
        }
    }

    public static int[] getNotchSize(Context context) {
        // This default is returned when the vendor class or method is missing or any call fails.
        int[] notchSize = new int[]{0, 0};
        try {
            // Throws ClassCastException when context is not an Activity; the generic catch turns
            // that into the {0, 0} default, and the vendor lookup below is skipped.
            readNotchRects(((Activity) context).getWindow());
            ClassLoader classLoader = context.getClassLoader();
            if (classLoader != null) {
                Class notchUtilClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                if (notchUtilClass != null) {
                    Method method = notchUtilClass.getMethod("getNotchSize");
                    if (method != null) {
                        Log.e("RomUtilstrue", "getNotchSize");
                        // invoke is given the Class object as receiver; for a static method Java
                        // ignores the receiver.
                        notchSize = (int[]) method.invoke(notchUtilClass);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Log.e("RomUtilstrue", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("RomUtilstrue", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("RomUtilstrue", "getNotchSize Exception");
        } catch (Throwable t) {
        }
        return notchSize;
    }

    public static boolean hasNotch(Context context) {
        Log.e("RomUtilstrue", "hasNotch");
        boolean result = false;
        try {
            Class notchUtilClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if (notchUtilClass == null) {
                return false;
            }
            Method method = notchUtilClass.getMethod("hasNotchInScreen");
            if (method == null) {
                return false;
            }
            result = ((Boolean) method.invoke(notchUtilClass)).booleanValue();
            return result;
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } catch (Throwable t) {
        }
        // Reached only after an exception, so this is always false.
        return result;
    }
}
