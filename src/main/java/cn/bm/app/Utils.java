/*
 * Static helpers for an Android app: read the text of the META-INF/IFDA entry inside the installed
 * APK, report the package's version name and code, hash several device identifiers into an MD5 hex
 * string, track a first-launch flag, and keep a token string in private shared preferences.
 * getUUID builds its result through md5. isFirstLaunch changes its stored flag on the first call,
 * so later calls return false. The APK and package lookups and md5 return a default ("", "unknown"
 * or 0) when the caught exception is thrown.
 */
package cn.bm.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

    /**
     * Opens the installed APK at sourceDir as a zip archive and returns the META-INF/IFDA entry's
     * bytes, decoded with the platform default charset. Returns "" when the path is empty, the
     * file is missing, the entry is absent, or any exception is thrown.
     */
    static String getChannel(Context context) {
        try {
            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String sourceDir = appinfo.sourceDir;
            if (!TextUtils.isEmpty(sourceDir)) {
                File apkFile = new File(sourceDir);
                if (apkFile.isFile() && apkFile.exists()) {
                    ZipFile zipFile = new ZipFile(apkFile);
                    ZipEntry zipEntry = zipFile.getEntry("META-INF/IFDA");
                    if (zipEntry != null) {
                        InputStream inputStream = zipFile.getInputStream(zipEntry);
                        // The buffer is sized from the entry's recorded uncompressed size.
                        byte[] buffer = new byte[(int) zipEntry.getSize()];
                        inputStream.read(buffer);
                        String channel = new String(buffer);
                        inputStream.close();
                        zipFile.close();
                        return channel;
                    }
                    // Closes the archive when there is no entry, before falling through to "".
                    zipFile.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static String getVersion(Context context) {
        // "unknown" is returned only when the package lookup throws NameNotFoundException.
        String version = "unknown";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    static int getVersionCode(Context context) {
        // 0 is returned only when the package lookup throws NameNotFoundException.
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    static String getUUID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String serialId = Build.SERIAL;
        // String concatenation turns a null identifier into the text "null", so a hash is still
        // computed from the other parts.
        String longId = imei + androidId + serialId;
        return md5(longId);
    }

    public static String md5(String str) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text could hash differently
            // under another charset.
            md.update(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each digest byte becomes two hex digits, high nibble first, each masked with
                // 0x0f to drop sign extension. For example, byte -1 gives "ff" and byte 10 gives
                // "0a", keeping the leading zero, so the result is always 32 lowercase characters.
                sb.append(Integer.toHexString((b >> 4) & 0x0f));
                sb.append(Integer.toHexString(b & 0x0f));
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("firstLaunch", Context.MODE_PRIVATE);
        // The default of true makes a missing key count as the first launch.
        boolean isFirstLaunch = preferences.getBoolean("isFirst", true);
        if (isFirstLaunch) {
            // commit writes synchronously, so only the first call returns true and every later
            // call reads false.
            preferences.edit().putBoolean("isFirst", false).commit();
        }
        return isFirstLaunch;
    }

    /**
     * 保存token
     */
    public static void setToken(Context context, String token) {
        // Null is stored as "", matching getToken's default for a missing key.
        String saveStr = TextUtils.isEmpty(token) ? "" : token;
        context.getSharedPreferences("token_keeper", Context.MODE_PRIVATE).edit().putString("token", saveStr).commit();
    }

    /**
     * 获取token
     */
    public static String getToken(Context context) {
        return context.getSharedPreferences("token_keeper", Context.MODE_PRIVATE).getString("token", "");
    }

    /**
     * 获取app META-INF/IFDA中的值
     */
    public static final String getIFDAValue(Context context) {
        // Reads META-INF/IFDA exactly as getChannel does and returns the same value, including ""
        // in every failure case.
        try {
            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String sourceDir = appinfo.sourceDir;
            if (!TextUtils.isEmpty(sourceDir)) {
                File apkFile = new File(sourceDir);
                if (apkFile.isFile() && apkFile.exists()) {
                    ZipFile zipFile = new ZipFile(apkFile);
                    ZipEntry zipEntry = zipFile.getEntry("META-INF/IFDA");
                    if (zipEntry != null) {
                        InputStream inputStream = zipFile.getInputStream(zipEntry);
                        byte[] buffer = new byte[(int) zipEntry.getSize()];
                        inputStream.read(buffer);
                        String value = new String(buffer);
                        inputStream.close();
                        zipFile.close();
                        return value;
                    }
                    zipFile.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
