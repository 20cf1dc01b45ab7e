/*
 * Streams an OkHttp response body into a file at a path set beforehand and reports the saved File
 * to subclass callbacks on the main thread. setFilePath must run before the response arrives. The
 * copy runs on OkHttp's callback thread, then the main-looper handler posts onSuccess with code 1
 * or onFailure with code -1.
 */
package com.drateno.android.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.drateno.android.sdk.kit.YLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class HttpFileListener implements Callback {

    private static final String TAG = "[HttpFileListener]";
    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Read only in onResponse; a null path makes the File constructor throw, which is caught and
     * reported as failure.
     */
    private String filePath;

    @Override
    public void onFailure(Call call, IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(-1);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        File file = null;
        if (null != body) {
            InputStream is = null;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buf = new byte[1024];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = body.byteStream();
                file = new File(filePath);
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            } catch (Exception e) {
                YLog.d(TAG, e);
                // Clearing the reference turns any exception during open or copy into the failure
                // callback.
                file = null;
            } finally {
                // The body is closed whether or not the copy succeeded. Closing the output stream
                // has its own try, so an error there is only logged and leaves the outcome
                // unchanged.
                body.close();
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    YLog.d(TAG, e);
                }
            }
        }

        final File finalFile = file;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A file that could not be opened or written to its end is reported as failure.
                if (null != finalFile) {
                    onSuccess(1, finalFile);
                } else {
                    onFailure(-1);
                }
            }
        });
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public abstract void onSuccess(final int code, final File result);

    public abstract void onFailure(final int code);
}
