/*
 * Repeats a request until it gets a response below 500, or until it has made maxRetry extra
 * attempts.
 */
package com.belrevex.overseas.sdk.service.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求失败（网络错误或服务器 5xx）时重试，最多 maxRetry 次；4xx 重试也不会变，不重试
 */
public class RetryIntercepter implements Interceptor {
    private final int maxRetry;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With maxRetry 2 the request is sent at most 3 times, and the last response is returned
        // even if it is a 5xx.
        for (int retry = 0; ; retry++) {
            try {
                Response response = chain.proceed(request);
                if (response.code() < 500 || retry >= maxRetry) {
                    return response;
                }
                // Closed before retrying so its connection is released.
                response.close();
            } catch (IOException e) {
                // A canceled call is never retried.
                if (retry >= maxRetry || chain.call().isCanceled()) {
                    throw e;
                }
            }
        }
    }
}
