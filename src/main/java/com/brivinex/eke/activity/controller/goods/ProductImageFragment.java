/*
 * Shows one product image at screen size with a loading spinner over it. newInstance stores the
 * image URL in the arguments. onCreate reads the URL back and rewrites it through
 * ImageUriUtil.getResizedImageUrl with the screen width and height. Those sizes need the context
 * saved in onAttach, which the fragment lifecycle runs before onCreate. onCreateView finds the
 * image view and progress bar, and onActivityCreated passes the rewritten URL to the Universal
 * Image Loader singleton, whose listener drives the spinner and reports failures with a toast.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.ImageUriUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.common.utils.ScreenUtils;

/**
 * 设计对产品图片的描述界面
 * 
 */
public class ProductImageFragment extends Fragment {

	private String imageUrl;

	private ImageView imageView;

	private ProgressBar loadingBar;

	private Context context;

	public static ProductImageFragment newInstance(String imageUrl) {
		final ProductImageFragment f = new ProductImageFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the URL stays null, and that null still goes through the resize call
		// and on to the loader.
		imageUrl = getArguments() != null ? getArguments().getString("url") : null;
		// The context field is already set here because onAttach runs before onCreate.
		int targetWidth = ScreenUtils.getScreenWidth(context);
		int targetHeight = ScreenUtils.getScreenHeight(context);
		imageUrl = ImageUriUtil.getResizedImageUrl(imageUrl, targetWidth, targetHeight, (short) 1);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		imageView = (ImageView) v.findViewById(R.id.image);
		loadingBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both views exist by now because onCreateView runs before onActivityCreated. The listener
		// shows the spinner when loading starts and hides it again on completion or failure.
		ImageLoader.getInstance().displayImage(imageUrl, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Each failure type the loader reports is mapped to its own user-facing message.
				switch (failReason.getType()) {
					case IO_ERROR:
						message = "下载错误";
						break;
					case DECODING_ERROR:
						message = "图片无法显示";
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";
						break;
					case UNKNOWN:
						message = "未知的错误";
						break;
				}
				// Falls back to the context saved in onAttach when getActivity() returns null, for
				// example after the fragment has been detached.
				Toast.makeText(getActivity() == null ? context : getActivity(), message, Toast.LENGTH_SHORT).show();
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loadingBar.setVisibility(View.GONE);
			}
		});
	}
}
