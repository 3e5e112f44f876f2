/*
 * Shows a grid of goods images from local paths or URLs, each with a status label driven by the
 * item's upload status. Statuses 0 and 1 show an uploading label, 2 shows a clickable retry label
 * and anything higher hides the label. A retry click changes the shared ImageItem in place before
 * calling the registered OnRetryListener, so whoever owns the list sees the new status on the next
 * bind.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.ImageUriUtil;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 商品图片格子：显示上传状态(0 待上传、1 上传中、2 失败、3 已上传)，失败的可点“重试”
 */
public class GoodsImageAdapter extends BaseAdapter {
    /**
     * Only these two codes are named; 0 and 3 are reached through the less-than and else branches
     * in getView.
     */
    private static final int STATUS_UPLOADING = 1;
    private static final int STATUS_FAILED = 2;

    private Context context;
    private List<ImageItem> imageItems;
    private OnRetryListener onRetryListener;

    public GoodsImageAdapter(Context context, List<ImageItem> imageItems) {
        this.context = context;
        this.imageItems = imageItems;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    @Override
    public int getCount() {
        return imageItems == null ? 0 : imageItems.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return imageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_image_item, parent, false);
        }
        final ImageItem item = getItem(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.goods_image_iv);
        // A bare path with no scheme is wrapped as a file URI so ImageLoader reads the local file;
        // a value that already has a scheme is passed through unchanged.
        String uri = ImageUriUtil.hasUriScheme(item.url) ? item.url : ImageDownloader.Scheme.FILE.wrap(item.url);
        // Universal Image Loader throws if used before init, so the image is only requested once
        // the loader is initialized.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(uri, imageView);
        }
        TextView statusTv = (TextView) convertView.findViewById(R.id.goods_image_status_tv);
        // Both waiting (0) and uploading (1) show the same label; the click listener is cleared
        // because a recycled view may still carry a retry listener from a failed row.
        if (item.status < STATUS_FAILED) {
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText(R.string.image_uploading);
            statusTv.setOnClickListener(null);
        } else if (item.status == STATUS_FAILED) {
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText(R.string.image_upload_retry);
            statusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the item uploading before the callback so the next bind shows the
                    // uploading label; the label on screen is not changed by this handler itself.
                    item.status = STATUS_UPLOADING;
                    if (onRetryListener != null) {
                        onRetryListener.onRetry(item);
                    }
                }
            });
        } else {
            // Uploaded items hide the label; any old retry listener left on it cannot fire, since
            // a GONE view takes no clicks.
            statusTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Receives the same ImageItem instance whose status was just set to uploading.
     */
    public interface OnRetryListener {
        void onRetry(ImageItem imageItem);
    }
}
