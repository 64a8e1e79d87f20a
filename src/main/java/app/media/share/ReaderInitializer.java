package app.media.share;

import com.blankj.utilcode.util.Utils;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Initialises the document reader (QbSdk) once and tells whether it is ready.
 */
public class ReaderInitializer {
    private static final ReaderInitializer instance = new ReaderInitializer();
    private boolean ready;

    public static ReaderInitializer getInstance() {
        return instance;
    }

    public void initReader(ResultCallback<Boolean> callback) {
        if (ready) {
            callback.onSuccess(true);
            return;
        }
        QbSdk.initX5Environment(Utils.getApp(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean success) {
                ready = success;
                callback.onSuccess(success);
            }
        });
    }
}
