// Stand-in for ihsanbal's com.ihsanbal.logging.LoggingInterceptor (the library is not served here):
// an OkHttp interceptor that, when loggable, writes the request line and the response line to
// android.util.Log under the request/response tags, and always proceeds with the request unchanged.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // At BASIC this writes only the method, URL, status and timing, where the library at that
        // level also logs headers and bodies.
        if (!builder.isDebug || builder.level == Level.NONE) return chain.proceed(request);
        Log.println(builder.type, builder.requestTag, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1_000_000;
        Log.println(builder.type, builder.responseTag,
                "<-- " + response.code() + " " + response.message() + " " + request.url() + " (" + ms + "ms)");
        return response;
    }

    public static class Builder {
        private boolean isDebug;
        private int type = Log.INFO;
        private String requestTag = "LoggingI";
        private String responseTag = "LoggingI";
        private Level level = Level.BASIC;

        public Builder loggable(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
