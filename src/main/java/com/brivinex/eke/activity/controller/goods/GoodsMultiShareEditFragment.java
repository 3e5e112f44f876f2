/*
 * Builds a share of several product images together with editable text. initData loads the
 * product's picture addresses, all selected by default, and pre-fills the text with the name and
 * minimum price. Tapping an image toggles its selection. The share button copies the text, then
 * loads and saves every selected image to the gallery. The pending count tracks images still
 * loading; when the last one finishes, the first selected image is shared to moments, or a failure
 * is shown if that image did not load.
 */
package com.brivinex.eke.activity.controller.goods;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.base.adapter.CommonAdapter;
import com.base.adapter.ViewHolder;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.AppConstants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.share.ShareHelper;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.BitmapSaver;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleFragment;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiakr.lib.manager.common.share.ShareUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多图分享：选商品图片、编辑文案；分享时复制文案，选中的图片存入相册，第一张分享到朋友圈
 */
public class GoodsMultiShareEditFragment extends NpcBaseTitleFragment<GuideAppLike> {
    private final List<String> imageUrls = new ArrayList<>();
    private final List<String> selectedUrls = new ArrayList<>();
    private EditText textEt;
    private BaseAdapter adapter;
    /**
     * Bitmap of the first selected image, set only when that image loads; it is the one shared to
     * moments.
     */
    private Bitmap firstBitmap;
    /**
     * Number of selected images still loading; while above zero, further share taps are ignored.
     */
    private int pending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobSDK.init(context, "", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_multi_share;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        titleTextView.setText(R.string.multi_share);
        rightTextView.setText(R.string.multi_share_action);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        textEt = findView(R.id.multi_share_text_et);
        GridView gridView = findView(R.id.multi_share_image_gv);
        adapter = new CommonAdapter<String>(context, R.layout.image_chooser_item, imageUrls) {
            @Override
            protected void convert(int position, ViewHolder holder, String item) {
                ImageLoader.getInstance().displayImage(item, (ImageView) holder.getView(R.id.chooser_image_iv));
                holder.setVisibility(R.id.chooser_check_iv, selectedUrls.contains(item) ? View.VISIBLE : View.GONE);
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = imageUrls.get(position);
                // remove returns false when the URL was not selected, so one tap toggles selection
                // both ways.
                if (!selectedUrls.remove(url)) {
                    selectedUrls.add(url);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        ProductSkuListPack pack = (ProductSkuListPack) activity.getIntent().getSerializableExtra("data");
        if (pack == null || pack.getStock() == null) {
            return;
        }
        // The supplier's preview list is used when it is present, otherwise the stock's own
        // picture URL field.
        String pictures = pack.getProductSupplier() != null && !TextUtils.isEmpty(pack.getProductSupplier().getPreviewJson())
                ? pack.getProductSupplier().getPreviewJson() : pack.getStock().getProductPicUrl();
        if (!TextUtils.isEmpty(pictures)) {
            // Spaces are removed, then the string is split on commas; for example "a.jpg, b.jpg"
            // becomes ["a.jpg", "b.jpg"]. Every image starts selected.
            imageUrls.addAll(Arrays.asList(pictures.replace(" ", "").split(",")));
            selectedUrls.addAll(imageUrls);
        }
        // The default text is the product name, then a new line with ¥ and the formatted minimum
        // price.
        textEt.setText(pack.getStock().getProductName() + "\n¥" + AppUtils.formatPrice(pack.getMinSkuPrice()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.right_text_view) {
            super.onClick(v);
        } else if (selectedUrls.isEmpty()) {
            ToastUtils.show(context, R.string.choose_image_empty);
        } else if (pending == 0) {
            AppUtils.copyText(context, textEt.getText().toString());
            firstBitmap = null;
            // pending is set before any load starts, so a callback that finishes early cannot
            // bring the count to zero too soon.
            pending = selectedUrls.size();
            // The loop runs over a copy, so selection taps made while loading do not change the
            // list being walked.
            for (String url : new ArrayList<>(selectedUrls)) {
                // Only the image equal to the first selected URL is marked, so its bitmap becomes
                // the one shared.
                saveImage(url, url.equals(selectedUrls.get(0)));
            }
        }
    }

    private void saveImage(String url, final boolean first) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The nanosecond time serves as the file name, so each saved image gets its own
                // name.
                String name = String.valueOf(System.nanoTime());
                // The image is added to the gallery only when saving returned a result and the
                // fragment still has a context; either way, the count is still decremented below.
                if (BitmapSaver.saveBitmap(loadedImage, AppConstants.SHARE_PICTURES_DIR, name) != null && context != null) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // The gallery entry points at the path built from the share directory, the
                    // name and ".jpg".
                    values.put(MediaStore.MediaColumns.DATA, AppConstants.SHARE_PICTURES_DIR + name + ".jpg");
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (first) {
                    firstBitmap = loadedImage;
                }
                onImageDone();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load still counts as done, so the batch always ends; if the first image
                // failed, firstBitmap stays null.
                onImageDone();
            }
        });
    }

    private void onImageDone() {
        // Decrements first, so for 3 selected images the counts go 2, 1, 0 and only the last
        // callback goes on; with no context left, nothing is shown.
        if (--pending > 0 || context == null) {
            return;
        }
        // The result depends only on the first image: other images failing to save does not stop
        // the share.
        if (firstBitmap == null) {
            ToastUtils.show(context, R.string.share_fail);
        } else {
            ToastUtils.show(context, R.string.multi_share_saved_hint);
            ShareUtils.shareImageToMoments(firstBitmap, new ShareHelper(context));
        }
    }
}
