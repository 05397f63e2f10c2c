/*
 * Wraps an OkHttp response body so each read through source() reports download progress in whole
 * percents to the listener registered for the url. Type and length pass straight through; only the
 * source is wrapped, once, and that wrapper is reused.
 */
package com.weldania.base.x7loadimage.utils.glide;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包一层响应体：边读边把下载百分比（0-100）报给 ProgressInterceptor 里该 url 的监听器
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.responseBody = responseBody;
        // The listener is fetched once, at construction. A listener added for the url later is not
        // seen, and with no listener nothing is reported.
        this.listener = ProgressInterceptor.listeners.get(url);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {
        private long totalBytesRead = 0;
        private int currentProgress;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            long fullLength = responseBody.contentLength();
            if (bytesRead == -1) {
                // End of stream sets the total to the full length, so the last report is 100 even
                // if the counted bytes fell short.
                totalBytesRead = fullLength;
            } else {
                totalBytesRead += bytesRead;
            }
            // An unknown length (-1) or 0 skips reporting. For example, 250 of 1000 bytes gives
            // 25, which is sent only if it differs from the last value.
            if (listener != null && fullLength > 0) {
                int progress = (int) (100f * totalBytesRead / fullLength);
                if (progress != currentProgress) {
                    currentProgress = progress;
                    listener.onProgress(progress);
                }
            }
            return bytesRead;
        }
    }
}
