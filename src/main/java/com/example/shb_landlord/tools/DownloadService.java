/*
 * A bound service. The client binds, gets DownloadBinder and calls start(). start() fetches the
 * address stored under "apkurl" into a file in the app's internal storage. On success install()
 * opens the system installer on it through a FileProvider URI; on failure it shows a toast. Either
 * way the service then stops itself.
 */
package com.example.shb_landlord.tools;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * Downloads the new APK whose address the version check stored, then hands it to the installer.
 */
public class DownloadService extends Service {

    private final DownloadBinder binder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {
        /**
         * The download runs on the HTTP client's threads; only the hand-over comes back here.
         */
        public void start() {
            // The file has the same name on every run, so each download overwrites the previous
            // one.
            File apk = new File(getFilesDir(), "update.apk");
            // start() does nothing to prevent overlap, so calling it twice runs two downloads into
            // the same file.
            WebUtils.getRequest(Utils.getResultFromShared(DownloadService.this, "apkurl"),
                    new FileAsyncHttpResponseHandler(apk) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            install(file);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            Utils.showToast(DownloadService.this, "下载失败");
                            // Stops after a failure as well, so the service does not stay started.
                            stopSelf();
                        }
                    });
        }
    }

    /**
     * From Android 7 on a file may leave the app only as a content URI, so the installer gets one
     * from the FileProvider with read permission.
     */
    private void install(File apk) {
        // The authority must match a provider declared in the manifest as package name plus
        // ".fileprovider", with the files directory among its paths. Otherwise getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // A Service is not an activity, so starting one needs NEW_TASK. The read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        stopSelf();
    }
}
