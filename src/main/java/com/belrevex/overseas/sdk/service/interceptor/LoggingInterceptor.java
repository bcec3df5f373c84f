/*
 * Logs the method, URL, status and elapsed time of each request, never headers or bodies.
 */
package com.belrevex.overseas.sdk.service.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录请求和应答（不记录内容：里面有密码和 token）
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "BelrevexHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime, not the wall clock, so clock changes do not skew the measured time.
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.w(TAG, "<-- " + request.url() + " failed: " + e);
            // Rethrown after logging so the failure still reaches the caller.
            throw e;
        }
        // Integer division truncates: 1,999,999 ns logs as 1ms.
        long ms = (System.nanoTime() - start) / 1000000;
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        return response;
    }
}
