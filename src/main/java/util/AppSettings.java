/*
 * Exposes app identity and settings helpers, all reading the context from AppContext. It offers a
 * lazily built singleton holding the package name, a static method that computes the SHA1
 * fingerprint of the signing certificate, and a static method that opens the system's detail
 * settings page for this app.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 应用信息：包名、签名 SHA1、打开系统里本应用的设置页
 */
public final class AppSettings {

    private static volatile AppSettings sInstance;

    /** 应用包名 */
    public final String applicationId;

    private AppSettings(Context context) {
        applicationId = context.getPackageName();
    }

    /**
     * Double-checked locking on the volatile field creates a single instance; AppContext.init must
     * have run first.
     */
    public static AppSettings getInstance() {
        if (sInstance == null) {
            synchronized (AppSettings.class) {
                if (sInstance == null) {
                    sInstance = new AppSettings(AppContext.get());
                }
            }
        }
        return sInstance;
    }

    /**
     * 应用签名证书的 SHA1（如 AB:CD:...，高德 Key 配置用），取不到时返回空字符串
     */
    @SuppressWarnings("deprecation")
    public static String getSha1() {
        Context context = AppContext.get();
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // From Android P on, the signing-certificates flag and signingInfo are used; older
            // versions read the signatures field that GET_SIGNATURES fills.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            // Having no signer yields an empty string, the same value returned when the package
            // lookup or digest fails.
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signer is hashed, and a SHA1 digest is 20 bytes long.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking with 0xFF stops negative bytes from sign-extending, so -1 prints as FF.
                // The 20 bytes become 20 two-digit pairs joined by 19 colons, 59 characters in
                // all.
                sb.append(String.format(Locale.US, "%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 打开系统设置里本应用的详情页（权限授权）
     */
    public static void open() {
        Context context = AppContext.get();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // The flag is needed because the activity is started from the application context, which
        // has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
