/*
 * Performs one HTTP request with OkHttp as a Callable: it writes the body to a file, reads it into
 * a string, or sends only a HEAD request. The outcome is reported to an optional listener and
 * returned as a DownloadResult. Setters must supply url, plus targetPath for file mode, before
 * call; with a download id set, a progress listener is registered with ProgressInterceptor for the
 * request's duration.
 */
package app.download;

import android.os.StatFs;
import android.util.Log;

import app.http.ProgressInterceptor;
import app.http.ProgressListener;

import app.res.AppHolder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import error.FailureException;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public class FileDownloader<ID> implements Callable<DownloadResult<ID>> {

	private ID downloadId;
	private static final String logTag = "b";

	private DownloadListener<ID> listener;
	private DownloadMode mode;
	private String targetPath;
	private String url;
	private OkHttpClient client;
	/**
	 * Registered with ProgressInterceptor under downloadId while a request runs; unused when no id
	 * is set.
	 */
	private ProgressListener<ID> idTracker;

	public FileDownloader(){}

	public FileDownloader(DownloadListener<ID> listener){
		this(listener, null);
	}

	public FileDownloader(DownloadListener<ID> listener, ProgressListener<ID> idTracker){
		this.listener = listener;
		this.idTracker = idTracker;
	}

	/**
	 * @return true if less than 20 MB are available at the given path
	 */
	private boolean isLowOnSpace(final String path) {
		// Free space is block size times available blocks; e.g. 4096 bytes × 5000 blocks =
		// 20,480,000 bytes ≈ 19.5 MB, under the 20 MB limit.
		final StatFs stat = new StatFs(path);
		final long blockSize = stat.getBlockSize();
		final long availableBlocks = stat.getAvailableBlocks();
		final float availableMb = (blockSize * availableBlocks) / 1024f / 1024f;

		return availableMb < (float) 20;
	}

	/**
	 * These notify helpers return false only when the listener throws; the exception is logged and
	 * swallowed, and with no listener they report true.
	 */
	private boolean notifyCancelled(DownloadResult<ID> result) {
		if(listener != null){
			try {
				listener.onFileDownloadCancelled(result);
				return true;
			} catch (Exception e){
				Log.e(logTag, "error in onFileDownloadCancelled", e);
				return false;
			}
		}
		return true;

	}

	private boolean notifyError(DownloadResult<ID> result, Exception e) {
		if(listener != null){
			try {
				listener.onFileDownloadError(result, e);
				return true;
			} catch (Exception ex){
				Log.e(logTag, "error in onFileDownloadError", ex);
				return false;
			}
		}
		return true;
	}

	private boolean notifyDownloaded(DownloadResult<ID> result) {
		if(listener != null){
			try {
				listener.onFileDownloaded(result);
				return true;
			} catch (Exception e){
				Log.e(logTag, "error in onFileDownloaded", e);
				return false;
			}
		}
		return true;
	}

	@Override
	public DownloadResult<ID> call() throws Exception {
		final DownloadResult<ID> result = new DownloadResult<>(downloadId, url);
		// Checks the directory part of targetPath, e.g. /data/files from /data/files/a.pdf, before
		// any request; the resulting FailureException makes DownloadTask abort its whole run.
		if(mode == DownloadMode.TO_FILE && isLowOnSpace(targetPath.substring(0, targetPath.lastIndexOf("/")))){
			final Exception e = new FailureException();
			notifyError(result, e);
			throw e;
		}

		Call call = null;
		Response response = null;
		OutputStream output = null;

		try {
			if(client == null){
				// Falls back to the session client when none was set.
				client = AppHolder.getService().getSessionStore();
			}
			if(mode == DownloadMode.TO_FILE){
				result.filePath = targetPath;
			}

			if(downloadId != null){
				// Lets ProgressInterceptor report progress for requests tagged with this id;
				// unregistered in finally.
				ProgressInterceptor.register(downloadId, idTracker);
			}
			Request.Builder builder = new Request.Builder().tag(downloadId).url(url);
			if(mode == DownloadMode.HEAD_REQUEST){
				Log.i(logTag, "head request: " + url);
				builder.head();
			} else {
				Log.i(logTag, "downloading: " + url);
				builder.get();
			}
			call = client.newCall(builder.build()) ;
			response = call.execute();
			result.responseText = AppUtils.getRootResponseCode(response);
			result.response = response;

			// For HEAD, no body is read and succeeded reflects only the listener's acceptance.
			if(mode == DownloadMode.HEAD_REQUEST){
				result.succeeded = notifyDownloaded(result);
				return result;
			}
			final ResponseBody body = response.body();
			// A missing body returns with succeeded still false.
			if (body == null) {
				notifyError(result, new RuntimeException("body is null"));
				return result;
			}

			if(mode == DownloadMode.TO_FILE){
				InputStream input = new BufferedInputStream(body.byteStream());
				output = new FileOutputStream(targetPath);

				byte data[] = new byte[4096];

				int count;
				// Streams in 4 KB chunks so the file is never held whole in memory.
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
				output.flush();
			} else if(mode == DownloadMode.TO_MEMORY){
				result.body = body.string();
			}

			// False only if onFileDownloaded threw; the status code stored above isn't tested
			// here.
			result.succeeded = notifyDownloaded(result);

		} catch (Exception e) {
			// A call cancelled through OkHttp is reported as cancellation, anything else as error;
			// either way the exception is rethrown so Future.get sees it.
			if(call != null && call.isCanceled()){
				notifyCancelled(result);
			} else {
				notifyError(result, e);
			}
			throw e;
		} finally {
			// Runs on every path: unregister progress, close the response body to release the
			// connection, close the file stream.
			if(downloadId != null){
				ProgressInterceptor.unregister(downloadId);
			}
			if(response != null){
				final ResponseBody body = response.body();
				if (body != null) {
					body.close();
				}
			}
			if(output != null){
				output.close();
			}
		}

		return result;
	}

	public String getUrl() {
		return url;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	public void setMode(DownloadMode mode) {
		this.mode = mode;
	}

	/**
	 * TO_FILE writes to targetPath, TO_MEMORY fills result.body, HEAD_REQUEST fetches only
	 * headers.
	 */
	public enum DownloadMode {
		TO_FILE,
		TO_MEMORY,
		HEAD_REQUEST
	}

	/**
	 * Callbacks run on whichever thread executes call.
	 */
	public interface DownloadListener<ID> {

		void onFileDownloaded(DownloadResult<ID> result);

		void onFileDownloadCancelled(DownloadResult<ID> result);

		void onFileDownloadError(DownloadResult<ID> result, Exception e);
	}

	public void setDownloadId(ID downloadId) {
		this.downloadId = downloadId;
	}

	public void setClient(OkHttpClient client) {
		this.client = client;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
