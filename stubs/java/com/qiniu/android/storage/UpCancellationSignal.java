// Stand-in for Qiniu's UpCancellationSignal (the app passes none).
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
