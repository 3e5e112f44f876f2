/*
 * Shows one zoomable image as a page of ImagePagerActivity. The URL comes from the "url" argument
 * and is rewritten in onCreate by ImageUriUtil.getResizedImageUrl to fit the screen.
 * onActivityCreated then loads it with Universal Image Loader, using the pager activity's display
 * options. PhotoViewAttacher adds zoom and closes the activity on a tap. The progress bar shows
 * while loading, and a failure shows a toast naming its kind.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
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
import com.brivinex.eke.activity.controller.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiakr.lib.manager.common.utils.ScreenUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * This fragment shows an image in image pager group {@link
 * ImagePagerActivity}.
 */
public class ImageDetailFragment extends Fragment {

    private String imageUrl;

    private ImageView imageView;

    private ProgressBar progressBar;

    /**
     * Stays null when the host is not an ImagePagerActivity, because the failed cast is ignored;
     * onActivityCreated calls it unchecked, so the host must be one.
     */
    private ImagePagerActivity imagePagerActivity;

    /**
     * Host kept from onAttach as the fallback when getActivity() returns null inside tap or
     * loading callbacks.
     */
    private Activity activity;


    private PhotoViewAttacher photoViewAttacher;

    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        // Stored under "url", the key onCreate reads back.
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            imagePagerActivity = (ImagePagerActivity) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the URL is null, and that null is passed on to getResizedImageUrl.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // Screen width and height cap the requested size; the resized URL replaces the original
        // before anything loads it.
        int maxImageWidth = ScreenUtils.getScreenWidth(activity);
        int maxImageHeight = ScreenUtils.getScreenHeight(activity);
        imageUrl = ImageUriUtil.getResizedImageUrl(imageUrl, maxImageWidth, maxImageHeight, (short)5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        // Wraps the image view for pinch zoom; created once per view and refreshed in
        // onLoadingComplete.
        photoViewAttacher = new PhotoViewAttacher(imageView);

        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // 点击图片时关闭当前页面
                Activity act = getActivity() == null ? activity : getActivity();
                // Any tap on the photo finishes the host activity, which closes the whole pager.
                act.finish();
            }

            // PhotoView 1.2.4 has no onOutsidePhotoTap callback; kept as a plain no-op
            public void onOutsidePhotoTap() {
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Options come from the pager activity, so every page loads with the same settings.
        DisplayImageOptions options = imagePagerActivity.getDisplayImageOptions();
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = "";
                // Maps the failure type to a user-facing message for the toast below.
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
                Activity act = getActivity() == null ? activity : getActivity();
                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // Tells the attacher the drawable changed, so its zoom bounds match the loaded
                // bitmap.
                photoViewAttacher.update();
            }
        });
    }
}
