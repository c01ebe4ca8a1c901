package de.elmenex.messeapp.core.legacy.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.res.AppHolder;
import de.elmenex.messeapp.core.legacy.activities.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GreedyWebViewClient extends WebViewClient {

    /**
     * Null unless the two-argument constructor was used; onReceivedHttpAuthRequest answers a
     * challenge only when this and password are both non-null.
     */
    private String username;
    private String password;
    /**
     * Optional callback set through setListener; it is null-checked before every notification.
     */
    private PageListener listener;

    /**
     * Leaves username and password null, so auth challenges are not answered with credentials.
     */
    public GreedyWebViewClient() {

    }

    public GreedyWebViewClient(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Turns a comma-and-space separated address list into the String[] form the email intent
     * extras take.
     */
    private String[] splitAddresses(String addresses) {

        // Null or empty input yields a one-element array rather than null, so the intent extra is
        // still set to an array.
        if (addresses == null || "".equals(addresses)) {

            return new String[]{""};

        } else {

            String[] result = addresses.split(", ");
            for (String s : result) {

                s.replace(",", "");
            }

            return result;
        }
    }

    /**
     * Maps a file extension to the MIME type passed to WebResourceResponse, e.g. "png" gives
     * "image/png"; an unlisted extension falls through to default and yields null.
     */
    private String mimeTypeFor(String executionType) {

        String result = null;

        switch (executionType){
            case "css":
                result = "text/css";
                break;
            case "js":
                result = "text/javascript";
                break;
            case "png":
                result = "image/png";
                break;
            case "jpg":
                result = "image/jpeg";
                break;
            case "html":
                result = "text/html";
                break;
            case "otf":
                result = "";
                break;
            case "svg":
                result = "image/svg+xml";
                break;
            default:
                break;
        }

        return result;
    }

    public void handleUrl(String url) {
        if (url.startsWith("")) {

            // Open phone dialer for the given number
            Uri number = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_DIAL, number);
            AppUtils.confirmAndStartIntent(intent);
            return;

        }

        if (url.startsWith("")) {

            return;
        }

        if (url.startsWith("http") && (url.trim().toLowerCase().endsWith(".pdf"))) {
            // Trigger Pdf-Open in App
            try {
                final BaseActivity ba = AppHolder.getService().getActivityHolder().getCurrentActivity();
                // Without a current activity there is nothing to show the PDF in, so the URL is
                // dropped without logging.
                if (ba == null) {

                    return;
                } else {

                    PdfHelper.getInstance().fetchPdf(ba, url);
                    return;
                }
            } catch (IOException e) {
                Log.e("GreedyWebViewClient", "Error downloading embedded PDF:" + e.getLocalizedMessage());
                return;
            }
        }

        if (url.startsWith("mailto:")) {
            // strip the mailto: prefix to get the address
            openEmailTemplate2(url.replace("mailto:", ""), "", "", "", "");
            return;
        }

    }

    /**
     * Posts the intent building to the main handler, so callers on other threads can use it; each
     * address list is split by splitAddresses before it becomes an extra.
     */
    public void openEmailTemplate2(final String to, final String cc, final String bcc, final String subject, final String body) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.d("GreedyWebViewClient", "openEmailTemplate(" + to + "," + cc + "," + bcc + "," + subject + "," + body + ")");
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                String[] mailTo = splitAddresses(to);
                String[] mailCC = splitAddresses(cc);
                String[] mailBCC = splitAddresses(bcc);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, mailTo);
                emailIntent.putExtra(Intent.EXTRA_CC, mailCC);
                emailIntent.putExtra(Intent.EXTRA_BCC, mailBCC);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                emailIntent.setType("text/plain");

                AppUtils.confirmAndStartIntent(emailIntent);
            }
        });

    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        if (listener != null) {
            listener.pageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        if (listener != null) {
            listener.pageStarted(view, url);
        }

        // Only URLs starting with http reach handleUrl here; the listener has already been
        // notified above, and the default handling still runs afterwards.
        if (url.startsWith("http")) {
             handleUrl(url);
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Credentials are supplied only when both were given to the constructor.
        if (username != null && password != null) {
            handler.proceed(username, password);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!url.startsWith("http://localhost/")) {
            return null;
        }

        String content = url.replace("http://localhost/", "");

        // rm/*.js?timestamp

        if (content.contains("?")) {
            // Drops a query string, e.g. "rm/app.js?123" becomes "rm/app.js", so the file name and
            // extension are found without it.
            String[] contentSplitA = content.split("\\?");
            content = contentSplitA[0];
        }

        // Mime-Type
        String[] contentSplitB = content.split("\\.");
        // Takes the text after the last dot, e.g. "rm/app.js" gives "js"; a path with no dot
        // yields the whole path, for which mimeTypeFor returns null.
        String execution = contentSplitB[contentSplitB.length - 1];

        String mimeType = mimeTypeFor(execution);
        String encoding = "UTF-8";
        InputStream data = null;

        try {
            String basePath = AppUtils.getFilesPath();
            // The relative path is appended to the base path as is, with no separator inserted
            // between them.
            File file = new File(basePath + content);
            // Rejects any path that, once resolved, lies outside the files folder, such as one
            // climbing out with "..".
            if (!isInsideFolder(basePath, file)) {
                Log.e("Solrarix", "could not find file for url: " + url);
                return null;
            }
            data = new FileInputStream(file);
        } catch (FileNotFoundException fne) {
            Log.e("Solrarix", "could not find file for url: " + url, fne);
            return null;
        } catch (IOException ioe) {
            Log.e("Solrarix", "could not find file for url: " + url, ioe);
            return null;
        }

        // The open stream is handed to the WebView in the response, and every type is declared as
        // UTF-8.
        return new WebResourceResponse(mimeType, encoding, data);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the base gets a trailing
     * separator so that, with base "/data/files", a target "/data/files2/x" does not count as
     * inside.
     */
    private static boolean isInsideFolder(String basePath, File file) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }


    /**
     * Lets the hosting screen observe page loads; both callbacks receive the WebView and URL
     * before the default WebViewClient handling runs.
     */
    public static interface PageListener {
        public void pageFinished(WebView view, String url);

        public void pageStarted(WebView view, String url);
    }

}
