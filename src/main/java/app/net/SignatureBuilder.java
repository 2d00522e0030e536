/*
 * Builds a sign value from the SDK config. The last digit of the game id picks the app id when
 * even or the game id when odd, and the digit is appended, followed by the app key, Facebook app
 * id and AppsFlyer key. The result is rotated left by two and hashed with MD5. Returns null when
 * the game id is empty.
 */
package app.net;

import android.text.TextUtils;

import app.device.Md5Util;

import com.zaldenia.sdk.common.manager.ConfigManager;

public class SignatureBuilder {
    public String buildSign() {
        //最后一位
        String end = ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId();
        String finaSign = null;
        if (!TextUtils.isEmpty(end)) {

            // parseInt throws NumberFormatException when the last character is not a digit.
            int odd = Integer.parseInt(end.substring(end.length() - 1, end.length()));
            if (odd % 2 == 0) {
                end = ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID();
            } else {
                end = ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId();
            }

            //MD5(md5字符串左旋2位
            finaSign = Md5Util.md5(StringRotator.rotateLeft(
                    end + odd +ConfigManager.CONFIG_MANAGER.getSdkParam().getAppKey()
                    + ConfigManager.CONFIG_MANAGER.getSdkParam().getFacebookAppID()
                    + ConfigManager.CONFIG_MANAGER.getSdkParam().getAppsFlyerKey(),2));

        }

        return finaSign;
    }
}
