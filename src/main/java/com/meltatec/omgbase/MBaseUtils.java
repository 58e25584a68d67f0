package com.meltatec.omgbase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Base64;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Request body encoding and the app signature check.
 */
public class MBaseUtils {

    /** Config key holding the expected signing-certificate digest (MD5, SHA-1 or SHA-256 hex). */
    public static final String APP_SIGNATURE_KEY = "appSignature";

    /** Request body as sent with the header security_sign: base64. */
    public static String encrypt(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * True only when a signing certificate of the running app has the digest configured under
     * {@link #APP_SIGNATURE_KEY}. The hex length of that value picks the algorithm (32 MD5, 40
     * SHA-1, 64 SHA-256); colons and case are ignored. No configured digest answers false.
     */
    public static boolean isAppVerified(Context context) {
        String expected = AppConfig.readStringConfig(APP_SIGNATURE_KEY).replaceAll("[:\\s]", "").toLowerCase(Locale.US);
        String algorithm;
        switch (expected.length()) {
            case 32: algorithm = "MD5"; break;
            case 40: algorithm = "SHA-1"; break;
            case 64: algorithm = "SHA-256"; break;
            default: return false;
        }
        try {
            for (Signature signature : getSignatures(context)) {
                if (expected.equals(hex(MessageDigest.getInstance(algorithm).digest(signature.toByteArray())))) {
                    return true;
                }
            }
        } catch (Exception e) {
            OMLog.error("app signature check failed", e);
        }
        return false;
    }

    private static Signature[] getSignatures(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SigningInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            signatures = info == null ? null
                    : info.hasMultipleSigners() ? info.getApkContentsSigners() : info.getSigningCertificateHistory();
        } else {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        }
        return signatures == null ? new Signature[0] : signatures;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        return sb.toString();
    }
}
