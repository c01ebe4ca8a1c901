package de.elmenex.messeapp.core.legacy.tools;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility methods for fetching and decoding an input stream from HTTP.
 */

public class HttpStreams {
    /**
     * Wraps the stream and skips a leading byte order mark, if there is one.
     *
     * @param in InputStream to be decoded
     * @return decodedInputStream
     * @throws IOException
     */
    public static InputStream decodeStream(InputStream in) throws IOException {
        BomInputStream b = new BomInputStream(in);
        if (b.getBomType() != BomInputStream.BomType.NONE) {
            b.skipBom();
        }
        return b;
    }

    /**
     * Returns a buffered InputStream for the body of the response to the given request.
     *
     * @param request the request you need an InputStream for
     * @return The InputStream for the response body or null.
     */
    private static BufferedInputStream fetchBuffered(Request request) throws IOException {
        Response res = execute2(request);
        if (res == null) {
            return null;
        }

        InputStream is = res.body().byteStream();

        return new BufferedInputStream(is);
    }

    /**
     * Executes the passed request and checks whether it was successful.
     * @param request
     * @return response or null.
     * @throws IOException
     */
    public static Response execute2(Request request) throws IOException {
        Response response = new OkHttpClient.Builder().build().newCall(request).execute();
        if (response.isSuccessful()) {
            return response;
        } else {
            response.close();
            return null;
        }
    }

    /**
     * Fetches and decodes an InputStream.
     *
     * @param request the request whose response data is fetched and decoded
     * @return null or the decoded InputStream
     *
     */
    public static InputStream fetchDecodedStream(Request request) throws IOException {
        BufferedInputStream in = fetchBuffered(request);
        if (in == null) {
            return null;
        }

        return decodeStream(in);
    }
}
