package app.http;

import dt.e0_2;
import dt.x_2;

import java.io.IOException;

import tt.l0_2;
import tt.o;

/**
 * Passes content type and length through from the wrapped body, and reports progress while its
 * source is read.
 */
class ProgressResponseBody<ID> extends e0_2 {

    private ID requestId;
    private e0_2 responseBody;
    private ProgressListener<ID> progressListener;
    private tt.g bufferedSource;

    ProgressResponseBody(e0_2 responseBody, ProgressListener<ID> progressListener, ID requestId) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        this.requestId = requestId;
    }

    @Override
    public x_2 contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public tt.g source() {
        // Wrapped only once and then reused, so repeated source() calls share one byte counter.
        if (bufferedSource == null) {
            bufferedSource = tt.x_2.d(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    // Counts the bytes read so far and reports them to the listener on every read
    private l0_2 wrapSource(l0_2 source) {
        return new o(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(tt.e sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A -1 result adds nothing, so the listener still gets a final call with the
                // unchanged total.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The total is read from the wrapped body again on every call.
                progressListener.onProgress(requestId, totalBytesRead, responseBody.contentLength());
                return bytesRead;
            }
        };
    }
}
