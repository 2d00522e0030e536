/*
 * Computes the app's key hash from the first signing certificate the package manager returns; any
 * failure, including no certificates, yields an empty string.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class SignatureUtil {
    /**
     * The key hash Facebook asks for: Base64 of the SHA-1 of the signing certificate.
     */
    public static String getSignatureHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed; NO_WRAP keeps the Base64 on one line, 28
            // characters for the 20-byte SHA-1.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            return Base64.encodeToString(sha1, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
