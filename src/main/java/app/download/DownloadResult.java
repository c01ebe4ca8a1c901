/*
 * Carries the outcome of one FileDownloader request: its id and URL, target path or in-memory
 * body, status code, raw response and success flag.
 */
package app.download;

import okhttp3.Response;

public class DownloadResult<ID> {

	public ID downloadId;
    public String url, filePath;
    public String body;
    public boolean succeeded;
    public Response response;
    public int responseText;

    public DownloadResult(ID downloadId, String url) {
		this.downloadId = downloadId;
		this.url = url;
	}

}
