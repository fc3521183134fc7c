/*
 * Holds stateless static helpers for formatting sizes and numbers, trimming strings, toasts and
 * links, network and keyboard checks, and APK installation and installer checks. The helpers that
 * take no Context reach the app through FileDownloadHelper.getAppContext.
 */
package com.melledex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Static helpers of the library. install_apk and is_in_bazaar use the application context that
 * FileDownloader.setup holds, so the host calls that setup where it starts.
 */
public class AAHelper {

    public static String get_file_name(String url) {
        // Returns everything after the last '/': "a/b/c.apk" gives "c.apk". A string without '/'
        // comes back whole, and one ending in '/' gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * si counts in 1000s (kB, MB), otherwise in 1024s (KiB, MiB).
     */
    public static String convert_bytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        // The exponent picks the prefix. With si false, 1536 bytes gives log(1536)/log(1024) =
        // 1.06, so exp is 1, the prefix is "Ki" and the result is "1.5 KiB"; with si true, 1500
        // gives "1.5 kB". Locale.US keeps '.' as the decimal mark.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Hands the APK to the package installer through the app's GenericFileProvider.
     */
    public static void install_apk(File apk) {
        Context context = FileDownloadHelper.getAppContext();
        // The authority, package name plus ".provider", has to match the provider declared for the
        // app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is needed because an
        // application context, not an activity, starts the installer.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showToast(final String message, final Context context, Activity activity) {
        // Posting to the UI thread lets background work call this. The activity is used only for
        // the posting; the toast itself uses context.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void show_keyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Groups the digits of a whole number by three: "1500000" gives "1,500,000".
     */
    public static String thousandSeperator(String number) {
        // Long.parseLong accepts only whole numbers, so a decimal such as "12.5" throws
        // NumberFormatException.
        return new DecimalFormat("#,###", new DecimalFormatSymbols(Locale.US)).format(Long.parseLong(number));
    }

    public static String remove_last_character(String text) {
        return text.substring(0, text.length() - 1);
    }

    public static String get_package_name(Activity activity) {
        return activity.getPackageName();
    }

    public static boolean is_in_bazaar(PackageInfo info) {
        Context context = FileDownloadHelper.getAppContext();
        // Returns true only when the recorded installer is Bazaar's package; an unknown installer
        // reads as null and so gives false.
        return "com.farsitel.bazaar".equals(context.getPackageManager().getInstallerPackageName(info.packageName));
    }
}
