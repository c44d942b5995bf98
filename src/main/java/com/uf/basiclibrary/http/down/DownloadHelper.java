/*
 * Keeps one process-wide helper on the application context. checkUpdate asks the API for the
 * newest build, compares it with the installed versionCode, reports through a DownloadListener and
 * stores a newer build in update. download fetches that stored build on an io thread, writes it to
 * the app's files directory and opens the installer through a FileProvider Uri. A download asked
 * for before any update is known is parked in downloadWanted and started by the next check that
 * finds one.
 */
package com.uf.basiclibrary.http.down;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import com.uf.basiclibrary.http.ApiManager;
import com.uf.basiclibrary.http.down.listener.DownloadListener;
import com.uf.basiclibrary.http.down.model.AppInfoModel;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Checks the server for a newer build of the app, downloads it into the app's files and hands it
 * to the system installer.
 */
public class DownloadHelper {

    private static final String APP_CONFIG_ID = "1";

    private static DownloadHelper instance;

    private final Context context;
    private AppInfoModel update;
    private boolean downloadWanted;

    private DownloadHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new DownloadHelper(context);
    }

    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public void checkUpdate(final boolean showToast, final DownloadListener listener) {
        // An installed build of 12 with a server build of 13 counts as an update. A server build
        // of 12 or lower, or no data at all, counts as latest.
        final int build = currentBuild();
        listener.onStart();
        ApiManager.getInstance().getApiService().checkAppUpdate(APP_CONFIG_ID, build)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<AppInfoModel>>() {
                    @Override
                    public void onNext(ApiModel<AppInfoModel> model) {
                        AppInfoModel info = model.getData();
                        if (info != null && info.getBuild() > build) {
                            update = info;
                            listener.onUpdate(info, build);
                            if (downloadWanted) {
                                download();
                            }
                        } else {
                            if (showToast) {
                                ToastUtils.show(context, "当前已是最新版本");
                            }
                            listener.onLatest(info);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An Rx error ends the stream without onCompleted, so onFinish is sent
                        // here as well, and every check ends with it.
                        listener.onError(e);
                        listener.onFinish();
                    }

                    @Override
                    public void onCompleted() {
                        listener.onFinish();
                    }
                });
    }

    /**
     * Downloads the build the last check offered; asked for before the check has answered, it runs
     * once an update is known.
     */
    public void download() {
        if (update == null) {
            // The flag is only cleared when a download starts, so it stays set through checks that
            // find nothing new.
            downloadWanted = true;
            return;
        }
        downloadWanted = false;
        final AppInfoModel info = update;
        Schedulers.io().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(info.getDownloadUrl()).build()).execute();
                    // The file name carries the version name, so a second download of the same
                    // version name overwrites the first.
                    File apk = new File(context.getFilesDir(), "training-" + info.getVersionName() + ".apk");
                    FileOutputStream out = new FileOutputStream(apk);
                    out.write(response.body().bytes());
                    out.close();
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // The authority is the package name plus ".fileprovider", which must match a
                    // provider declared by the app for the Uri to resolve.
                    install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                            "application/vnd.android.package-archive");
                    // The read grant lets the installer open the private file. NEW_TASK is needed
                    // because the start comes from the application context, not an activity.
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                } catch (IOException e) {
                    // A failed fetch or write is only logged, and the listener hears nothing of
                    // it.
                    android.util.Log.e("DownloadHelper", "download failed", e);
                }
            }
        });
    }

    private int currentBuild() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With the package info missing the build is 0, so any positive server build is
            // offered as an update.
            return 0;
        }
    }
}
