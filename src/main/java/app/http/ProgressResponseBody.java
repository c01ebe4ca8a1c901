/*
 * Response body wrapper that takes its type and length from the wrapped body and counts bytes as
 * its source is read. After each read it calls the listener with the running total and the body's
 * declared length.
 */
package app.http;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody<ID> extends ResponseBody {

    private ID requestId;
    private ResponseBody responseBody;
    private ProgressListener<ID> progressListener;
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody responseBody, ProgressListener<ID> progressListener, ID requestId) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        this.requestId = requestId;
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
        // The counting source is built once and cached, so repeated source() calls share one
        // running total instead of restarting from zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    // Counts the bytes read so far and reports them to the listener on every read
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing. For example, reads of 8192 and
                // 1808 bytes followed by -1 report 8192, then 10000, then 10000 again.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                progressListener.onProgress(requestId, totalBytesRead, responseBody.contentLength());
                return bytesRead;
            }
        };
    }
}
