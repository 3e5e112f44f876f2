/*
 * Lets the user pick images from the device's media store in a grid and returns them to the
 * caller, each with a compressed copy. initData fills paths from a MediaStore query. The adapter
 * draws each path with a check mark when it is in selected, and clicks edit selected within
 * maxCount. returnSelected is reached from a single-choice click or from the done text; it
 * compresses every selected path and finishes with RESULT_OK.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.adapter.CommonAdapter;
import com.base.adapter.ViewHolder;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.app.ManagerApplicationLike;
import com.qiakr.lib.manager.common.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图：最多选 type 张(multi_choice 为 false 时点一张即返回)，
 * 返回 data: ArrayList<ImageItem>，url 为原图路径，compressPath 为临时目录中的压缩图
 */
public class ImageChooserActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * Longest side, in pixels, that compress aims to stay within when it picks a power-of-two
     * sample size.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Image file paths, newest first, backing the grid adapter; a grid position indexes straight
     * into this list.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Chosen paths in click order; returnSelected emits items in this order, and the check marks
     * are drawn from contains on this list.
     */
    private final List<String> selected = new ArrayList<>();
    private int maxCount;
    private boolean multiChoice;
    private TextView doneTv;
    private BaseAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_chooser;
    }

    @Override
    protected void initIntent() {
        // Clamped to at least 1, so a missing, zero or negative "type" still allows one pick.
        maxCount = Math.max(1, getIntent().getIntExtra("type", 1));
        multiChoice = getIntent().getBooleanExtra("multi_choice", false);
    }

    @Override
    protected void initViews() {
        mTitleTextView.setText(R.string.choose_image_title);
        doneTv = (TextView) findViewById(R.id.right_text_view);
        // The done text only appears in multi-choice mode, because single choice returns on the
        // first click.
        doneTv.setVisibility(multiChoice ? View.VISIBLE : View.GONE);
        doneTv.setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.image_chooser_gv);
        gridView.setEmptyView(findViewById(R.id.image_chooser_empty_tv));
        adapter = new CommonAdapter<String>(this, R.layout.image_chooser_item, paths) {
            @Override
            protected void convert(int position, ViewHolder holder, String item) {
                // Paths are raw file paths, so they are wrapped in the image loader's file scheme
                // before display.
                mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(item), (ImageView) holder.getView(R.id.chooser_image_iv));
                holder.setVisibility(R.id.chooser_check_iv, selected.contains(item) ? View.VISIBLE : View.GONE);
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // In single choice the clicked path becomes the only selection and is returned at
                // once.
                if (!multiChoice) {
                    selected.add(path);
                    returnSelected();
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                } else {
                    ToastUtils.show(mContext, getString(R.string.choose_image_limit, maxCount));
                }
                // Refreshes the counter and redraws the grid so the check marks follow the
                // selection.
                updateDone();
            }
        });
        // Shows the initial count of zero out of maxCount before any click.
        updateDone();
    }

    @Override
    protected void initData() {
        // Asks only for the DATA column, newest first by DATE_ADDED, so column 0 in the loop below
        // is the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows whose path is null or no longer points at an existing regular file,
                // so the grid never lists a vanished image.
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        // The adapter is created in initViews, so initViews must run before initData for this call
        // to work.
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        doneTv.setText(getString(R.string.choose_image_done, selected.size(), maxCount));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text_view) {
            if (selected.isEmpty()) {
                ToastUtils.show(mContext, R.string.choose_image_empty);
            } else {
                returnSelected();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Builds one ImageItem per selected path with compressPath set, so the caller receives both
     * the original file and the scaled file.
     */
    private void returnSelected() {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : selected) {
            ImageItem item = new ImageItem(path);
            item.compressPath = compress(path);
            items.add(item);
        }
        Intent data = new Intent();
        data.putExtra("data", items);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** 长边缩到 1280 以内存为 JPEG，失败时用原图 */
    private static String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the long side divided by it is at most 1280. For a
        // 4000x3000 image this gives 4000, then 2000, then 1000, stopping at 4. If the bounds
        // decode failed, outWidth is -1 and the loop never runs.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A null bitmap means the file could not be decoded, so the caller gets the original path
        // as compressPath.
        if (bitmap == null) {
            return path;
        }
        File dir = new File(ManagerApplicationLike.TEMP_DIR);
        dir.mkdirs();
        // The millisecond prefix gives repeated picks of the same file different names, and .jpg
        // is appended after the original name, so photo.png becomes <millis>_photo.png.jpg.
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // Writes a JPEG at quality 80; the output path is returned only after compress has
            // finished writing inside the try.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getPath();
        } catch (IOException e) {
            return path;
        } finally {
            // Runs in every branch once the bitmap exists, because the bitmap is only needed for
            // this single write.
            bitmap.recycle();
        }
    }
}
