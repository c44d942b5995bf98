package com.uf.basiclibrary.http.down.listener;

import com.uf.basiclibrary.http.down.model.AppInfoModel;

/**
 * Progress of an update check: onStart, then onLatest or onUpdate (or onError), then onFinish.
 */
public interface DownloadListener {

    void onStart();

    /**
     * currentBuild is the installed versionCode the offer was compared with.
     */
    void onUpdate(AppInfoModel appInfoModel, int currentBuild);

    void onLatest(AppInfoModel appInfoModel);

    void onError(Throwable e);

    void onFinish();
}
