/*
 * Zoomable image fragment whose source comes from its arguments: imageResId, imageUrl and
 * backgroundColor. onCreateView chooses the loader by source: a non-zero resource id wins,
 * otherwise the URL prefix picks the asset folder, the app's files path, a content URI, or the web
 * image loader. If an asset or file image cannot be decoded, onCreateView returns null instead of
 * the inflated view. onSaveInstanceState writes the same three values into the saved state.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import core.R;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.TouchImageView;
import de.elmenex.messeapp.core.legacy.tools.WebImageLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 简单的图像视图
 */
public class ImageFragment extends HiltViewBase {

	/** image ResourceId */
	private int imageResId;

	/** URLString */
	private String imageUrl;

	/**
	 * Read from the arguments as an int, so an absent key gives 0.
	 */
	private int backgroundColor;

	/**
	 * 从 file:///android_asset/ 加载图像
	 */
	private void loadAssetImage(final String imageUrl, final TouchImageView imageView) throws Exception {
		InputStream is = null;
		String fileName = imageUrl;
		try {
			fileName = fileName.replace("file:///android_asset/", "");
			is = AppUtils.getAppContext().getAssets().open(fileName);
			// 解码Bitmap
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// decodeStream returns null for data it cannot decode; that case is turned into an
			// exception the caller catches.
			if (bitmap == null) {
				Log.e("ImageFragment", "setImageFromAssets: cannot decode Bitmap:" + fileName);
				throw new Exception("decode Bitmap:" + fileName);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} catch (IOException e) {
			Log.e("ImageFragment", "setImageFromAssets: " + e.getLocalizedMessage());
			throw new Exception("decode Bitmap:" + fileName);
		} finally {
			// 需要关闭流
			if (is != null)
				try {
					// A failure on close is ignored so it cannot replace the result or the
					// exception from the try block.
					is.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * 加载文件图片
	 */
	private void loadFileImage(final String imageUrl, final TouchImageView imageView) throws Exception {
		try {
			// 解码Bitmap
			Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
			// decodeFile returns null for a missing or undecodable file rather than throwing, so
			// this check is what reports the failure.
			if (bitmap == null) {
				Log.e("ImageFragment", "setImageFromAssets: cannot decode Bitmap:" + imageUrl);
				throw new Exception("decode Bitmap:" + imageUrl);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} catch (IOException e) {
			Log.e("ImageFragment", "setImageFromAssets: " + e.getLocalizedMessage());
			throw new Exception("decode Bitmap:" + imageUrl);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// show options menu
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// This fragment's items are inflated before the superclass adds its own.
		inflater.inflate(R.menu.menu_imagefragment, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// The superclass's return value is not used; this layout is the view returned.
		View view = inflater.inflate(R.layout.fragment_touchimageview, container, false);

		// 加载属性
		Bundle arguments = getArguments();
		// Arguments are read on every view creation, so getArguments must be non-null here.
		imageResId = arguments.getInt("imageResId");
		imageUrl = arguments.getString("imageUrl");
		backgroundColor = arguments.getInt("backgroundColor");

		// 初始化自定义视像器(touchImageView )
		TouchImageView imageView = (TouchImageView) view.findViewById(R.id.touchImageView);
		imageView.setBackgroundColor(backgroundColor);
		imageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Caps zooming at a factor of 4.
		imageView.setMaxZoom(4f);

		// A resource id of 0 means none was given, so the URL is used and must then be non-null.
		if (imageResId != 0) {
			imageView.setImageResource(imageResId);
		} else {
			if (imageUrl.startsWith("file:///android_asset/")) {
				// 从 assets 加载
				try {
					loadAssetImage(imageUrl, imageView);
				} catch (Exception e) {
					// A failed asset or file load yields no view at all.
					return null;
				}
			} else if (imageUrl.startsWith(AppUtils.getFilesPath())) {
				// 从本地文件加载
				try {
					loadFileImage(imageUrl, imageView);
				} catch (Exception e) {
					return null;
				}
			} else if (imageUrl.startsWith("content://")) {
				// Content URIs are decoded synchronously through AppUtils' sampled decoder.
				imageView.setImageBitmap(AppUtils.decodeSampledBitmapFromPath(imageUrl, 200000, true));
			} else {
				// Any other URL is handed to the shared WebImageLoader.
				WebImageLoader.getInstance().loadImageDefault(imageUrl, imageView, false);
			}
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		// Stores the current source with the saved state; onCreateView itself still reads from the
		// arguments.
		outState.putInt("imageResId", imageResId);
		outState.putString("imageUrl", imageUrl);
		outState.putInt("backgroundColor", backgroundColor);
		super.onSaveInstanceState(outState);
	}

}
