/*
 * OkHttp interceptor that adds a udid header to every request it sees.
 */
package com.belrevex.overseas.sdk.service.global;

import com.belrevex.overseas.sdk.util.AccessHttpService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 每个请求带上设备ID，服务器据此找到本设备的账号
 */
public class HeaderInterceptor_Global implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any udid header already set; getUDID may create and store the id on
        // the first request.
        Request request = chain.request().newBuilder()
                .header("udid", AccessHttpService.getUDID())
                .build();
        return chain.proceed(request);
    }
}
