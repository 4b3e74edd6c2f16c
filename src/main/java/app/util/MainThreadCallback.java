/*
 * Adapts an OkHttp Callback so that subclasses receive either the response body as a string or an
 * exception, on the main thread, through onSuccess and onError.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class MainThreadCallback implements Callback {
    public abstract void onError(Exception e);

    public abstract void onSuccess(String body);

    private void runOnMainThread(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                e.printStackTrace();
                onError(e);
            }
        });
    }

    @Override
    public void onResponse(
            Call call,
            Response response
    ) {
        // An unsuccessful status or a missing body is closed here and routed through onFailure, so
        // onError still runs on the main thread.
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            onFailure(call, new IOException("Failed"));
            return;
        }
        try {
            // The body is read on the OkHttp thread before posting; only the finished string
            // crosses to the main thread.
            final String body = response.body()
                    .string();
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onSuccess(body);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(call, new IOException("Failed"));
        }
    }
}
