/*
 * Callbacks of a scan: start, then progress updates carrying counts, progress and any malware hit,
 * then finish.
 */
package com.belvitia.classes;

import android.graphics.drawable.Drawable;

/**
 * Listener of a scan task
 */
public interface OnScanEventListener {
    void onStartEvent();

    void onRefreshEvent(String totalFiles, String totalThreats, String progress, boolean isMalware,
                        String malwarePackage, String malwareName, Drawable appIcon);

    void onFinishEvent();
}
