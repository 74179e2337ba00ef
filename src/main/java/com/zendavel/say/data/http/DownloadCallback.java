/*
 * Receives download events: total size, running progress, the saved file, or an error.
 */
package com.zendavel.say.data.http;

import java.io.File;

public interface DownloadCallback {
    void onStart(long total);

    void onProgress(long progress, long total);

    void onfinished(File file);

    void onError(Exception ex);
}
