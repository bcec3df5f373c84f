/*
 * Checks RetryIntercepter(2) against a fake inner interceptor that replays a list of statuses,
 * where 0 means a dropped connection. The calls field counts the attempts of one send, so each
 * case can assert both the outcome and the number of tries.
 */
package com.belrevex.overseas.sdk.service.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RetryIntercepterTest {
    private int calls;

    @Test
    public void retriesDroppedConnectionsAndServerErrorsUpToTheCount() throws IOException {
        // One drop, then a 503, then 200. Both failures are retried, which makes three attempts.
        assertEquals(200, send(0, 503, 200));
        assertEquals(3, calls);
        assertEquals(404, send(404, 200));
        assertEquals(1, calls);
        // Three drops use up the first try and both retries, so the IOException reaches the caller
        // and the fourth status is never read.
        assertThrows(IOException.class, () -> send(0, 0, 0, 200));
        assertEquals(3, calls);
    }

    /** One request through RetryIntercepter(2) to a fake server answering these statuses in turn (0: the connection drops). */
    private int send(int... statuses) throws IOException {
        calls = 0;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RetryIntercepter(2))
                .addInterceptor(chain -> {
                    int status = statuses[calls++];
                    if (status == 0) {
                        throw new IOException("connection reset");
                    }
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(status).message("").body(ResponseBody.create(null, "")).build();
                })
                .build();
        try (Response response = client.newCall(new Request.Builder().url("http://127.0.0.1/").build()).execute()) {
            return response.code();
        }
    }
}
