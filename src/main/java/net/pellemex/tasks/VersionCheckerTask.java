/*
 * Fetches the store's page for a package in the background and takes the advertised version from
 * its HTML. Back on the main thread, it compares that version with the installed one passed to the
 * constructor and shows an update dialog only when the store's version is newer. A failed read or
 * a page with no version ends quietly. The page fetched comes from execute's argument, while the
 * dialog's links use the constructor's package name, so both should name the same app.
 */
package net.pellemex.tasks;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version on offer from the store's page of the package and, when it is newer than the
 * installed one, offers the update. The store's address is the setting "raced.store" (a system
 * property), which points at this machine unless set otherwise.
 */
public class VersionCheckerTask extends AsyncTask<String, String, String> {
    Context context;
    String packageName;
    String appVersion;

    public VersionCheckerTask(Context context, String packageName, String appVersion) {
        this.context = context;
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    /**
     * execute needs at least one argument, and only the first package name is read. An IOException
     * from connecting or reading returns null instead of failing the task.
     */
    @Override
    protected String doInBackground(String... packageNames) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("raced.store", "http://localhost:8471/")
                    + "store/apps/details?id=" + packageNames[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; )
                    page.write(buffer, 0, n);
                // The page is decoded as UTF-8 and only the first match is kept. From
                // itemprop="softwareVersion"> 2.1.15 </div> the group is "2.1.15", stopping at
                // whitespace or a tag; no match gives null.
                Matcher matcher = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<\\s]+)").matcher(page.toString("UTF-8"));
                return matcher.find() ? matcher.group(1) : null;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.d("VersionChecker", "store not reached: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String onlineVersion) {
        super.onPostExecute(onlineVersion);
        // Null covers both an unreachable store and a page without a version; an equal or older
        // version also shows nothing.
        if (onlineVersion == null || !isNewer(onlineVersion, appVersion))
            return;
        new AlertDialog.Builder(context)
                .setTitle("تحديث جديد")
                .setMessage("يتوفر إصدار جديد من البرنامج (" + onlineVersion + ")، من فضلك قم بالتحديث.")
                .setPositiveButton("تحديث", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                })
                .setNegativeButton("لاحقاً", null)
                .show();
    }

    /**
     * Compares dotted versions part by part as numbers: 2.1.15 is newer than 2.1.14 and 2.2 than 2.1.14.
     */
    static boolean isNewer(String online, String installed) {
        String[] a = online.split("\\."), b = installed.split("\\.");
        // Parts missing from the shorter version count as 0, so 2.1 against 2.1.0 gives false, as
        // does any equal pair.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
            if (x != y)
                return x > y;
        }
        return false;
    }

    static int parse(String part) {
        try {
            // Non-digits are dropped first, so "15b" reads as 15. A part with no digits, or one
            // too large for an int, throws and reads as 0.
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
