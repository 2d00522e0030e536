/*
 * Produces hex fingerprints of signing certificates and byte arrays. getSignatureDigest reads the
 * first signature of an installed package through PackageManager and hashes it with the named
 * algorithm, returning colon-separated uppercase hex; the MD5, SHA1 and SHA256 helpers only pass
 * an algorithm name. hashBytes hashes raw bytes into plain lowercase hex. getApkCertificate opens
 * an APK file as a jar and returns the encoded first certificate of its manifest entry.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SignatureUtils {
    public static String getSignatureMd5(Context context, String str) {
        return getSignatureDigest(context, str, "MD5");
    }

    public static String getSignatureDigest(Context context, String str, String str2) {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES; only the first signature is hashed, even
            // if the package has several.
            byte[] toByteArray = context.getPackageManager().getPackageInfo(str, 64).signatures[0].toByteArray();
            MessageDigest instance = MessageDigest.getInstance(str2);
            byte[] digest = instance.digest(toByteArray);
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : digest) {
                // Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A and 0xFF
                // give "0A:FF:"; the substring below drops the final colon to give "0A:FF".
                String toUpperCase = Integer.toHexString(b & 255).toUpperCase(Locale.US);
                if (toUpperCase.length() == 1) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(toUpperCase).append(":");
            }
            String stringBuffer2 = stringBuffer.toString();
            return stringBuffer2.substring(0, stringBuffer2.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package or an unsupported algorithm returns null rather than throwing.
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static String hashBytes(byte[] bArr, String str) {
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance(str);
        } catch (Exception e) {
            e.printStackTrace();
            // An unsupported algorithm returns an empty string instead of null.
            return "";
        }
        bArr = instance.digest(bArr);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bArr.length; i++) {
            str = Integer.toHexString(bArr[i] & 255);
            // Values below 16 get a leading zero so every byte is two digits; 0x05 becomes "05",
            // and 0xAB becomes "ab".
            if ((bArr[i] & 255) < 16) {
                stringBuffer.append(0);
            }
            stringBuffer.append(str);
        }
        return stringBuffer.toString();
    }

    public static byte[] getApkCertificate(String str) throws IOException {
        JarFile jarFile = new JarFile(new File(str));
        try {
            JarEntry jarEntry = jarFile.getJarEntry("AndroidManifest.xml");
            // Any failure, including an entry with no certificates, yields null.
            Certificate[] readCertificates = readCertificates(jarFile, jarEntry, new byte[8192]);
            if (readCertificates == null || readCertificates.length <= 0) {
                return null;
            }
            return readCertificates[0].getEncoded();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Reads the entry fully so that its certificates become available.
    public static Certificate[] readCertificates(JarFile jarFile, JarEntry jarEntry, byte[] bArr) {
        try {
            InputStream inputStream = jarFile.getInputStream(jarEntry);
            while (inputStream.read(bArr, 0, bArr.length) != -1) {
            }
            inputStream.close();
            return jarEntry != null ? jarEntry.getCertificates() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSignatureSha1(Context context, String str) {
        return getSignatureDigest(context, str, "SHA1");
    }

    public static String getSignatureSha256(Context context, String str) {
        return getSignatureDigest(context, str, "SHA256");
    }
}
