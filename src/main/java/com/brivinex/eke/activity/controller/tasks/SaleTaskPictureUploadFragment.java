/*
 * Lets the user pick up to nine images, uploads them one after another, then submits the task with
 * the uploaded image addresses. Picked images go into picturePaths and are shown as thumbnails; on
 * submit pictureUrls is cleared and uploadNext is called. Each upload success appends an address
 * and calls uploadNext again, so the upload chain and the final SALES_COMPLETE_TASK request run in
 * list order. A success response opens TaskWebViewFragment with web_url.
 */
package com.brivinex.eke.activity.controller.tasks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.ImageUploader;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.http.TaskHttpAction;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.qiakr.lib.manager.common.upload.UploadCallback;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交任务前上传图片(task_id 为导购的任务)：图片逐张上传后提交任务，成功后打开 web_url 的任务页面
 */
public class SaleTaskPictureUploadFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    private static final int CHOOSE_IMAGE_REQUEST_CODE = 1003;
    /**
     * Total limit across all picks; both the chooser request and the adding loop keep picturePaths
     * at or below it.
     */
    private static final int MAX_PICTURES = 9;
    private String salesTaskId;
    private String webUrl;
    private LinearLayout pictureLayout;
    private View addPictureView;
    /**
     * Local files in display order, which is also upload order.
     */
    private final List<String> picturePaths = new ArrayList<>();
    /**
     * Uploaded addresses, index-aligned with picturePaths; its size is the index of the next file
     * to upload.
     */
    private final List<String> pictureUrls = new ArrayList<>();
    private ImageUploader uploader;
    private MaterialDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sale_task_picture_upload;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        Bundle args = getArguments();
        if (args != null) {
            salesTaskId = args.getString("task_id");
            webUrl = args.getString("web_url");
        }
        titleTextView.setText(R.string.task_picture_title);
        pictureLayout = findView(R.id.ll_task_pictures);
        addPictureView = findView(R.id.im_task_add_picture);
        addPictureView.setOnClickListener(this);
        findView(R.id.tv_task_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_task_add_picture) {
            Intent intent = new Intent(context, ImageChooserActivity.class);
            // Asks the chooser for only the slots left, e.g. 3 images already picked gives 6.
            intent.putExtra("type", MAX_PICTURES - picturePaths.size());
            intent.putExtra("multi_choice", true);
            startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);
        } else if (v.getId() == R.id.tv_task_submit) {
            if (picturePaths.isEmpty()) {
                ToastUtils.show(context, R.string.task_picture_empty);
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new MaterialDialog.Builder(activity).content(R.string.app_loading).progress(true, 0).build();
            }
            loadingDialog.show();
            // Cleared so a submit after a failed upload starts again from the first image instead
            // of keeping a partial list.
            pictureUrls.clear();
            uploadNext();
        } else {
            super.onClick(v);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1006 is accepted on the same terms as RESULT_OK, and the result must carry
        // data.
        if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && (resultCode == Activity.RESULT_OK || resultCode == 1006) && data != null) {
            List<ImageItem> items = (List<ImageItem>) data.getSerializableExtra("data");
            int size = getResources().getDimensionPixelSize(R.dimen.task_picture_size);
            // Stops at MAX_PICTURES even when the chooser returns more, e.g. 7 picked plus 4
            // returned adds only 2.
            for (int i = 0; items != null && i < items.size() && picturePaths.size() < MAX_PICTURES; i++) {
                picturePaths.add(items.get(i).url);
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(Uri.fromFile(new File(items.get(i).url)).toString(), imageView);
                // Inserts each thumbnail before the layout's last child, so that child stays at
                // the end of the row.
                pictureLayout.addView(imageView, pictureLayout.getChildCount() - 1, new LinearLayout.LayoutParams(size, size));
            }
            // Once nine images are picked the add view is hidden, so no chooser can open with zero
            // slots.
            addPictureView.setVisibility(picturePaths.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
        }
    }

    /** 还有图片没上传时上传下一张，都上传完后提交任务 */
    private void uploadNext() {
        // Example: with 3 paths and 1 address, the file at index 1 is uploaded next; with 3 and 3
        // the task is submitted.
        if (pictureUrls.size() < picturePaths.size()) {
            if (uploader == null) {
                uploader = new ImageUploader();
            }
            // The uploader is created on the first upload and reused for later ones.
            uploader.upload(context, 0, new File(picturePaths.get(pictureUrls.size())), uploadCallback, "task");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("salesTaskId", salesTaskId);
        // Addresses are comma-joined in upload order, which matches the thumbnail order.
        params.put("pics", TextUtils.join(",", pictureUrls));
        params.put("token", app.getToken());
        sendHttpRequest(params, TaskHttpAction.SALES_COMPLETE_TASK);
    }

    /**
     * Each callback either continues the chain or stops it; progress is ignored.
     */
    private final UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onUploadProgress(String localPath, String key, int progress) {
        }

        @Override
        public void onUploadSuccess(String localPath, String key, String uptoken) {
            // The returned key is appended to a fixed prefix to form the stored address.
            pictureUrls.add("https://images.example/" + key);
            // Calling uploadNext from here is what moves the chain forward; nothing else starts
            // the next upload.
            uploadNext();
        }

        @Override
        public void onUploadFailed(String localPath, String message) {
            uploadFailed(message);
        }

        @Override
        public void onUploadError(String localPath, String key, String uptoken) {
            uploadFailed(null);
        }
    };

    /**
     * Stops the chain: no further upload or submit happens until the user taps submit again. The
     * server message is shown when present, otherwise a generic failure string.
     */
    private void uploadFailed(String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtils.show(context, TextUtils.isEmpty(message) ? getString(R.string.tip_upload_picture_fail) : message);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Events for other actions, or already consumed by the base class, are left untouched.
        if (super.onReceiveHttpResponseEvent(event) || !TaskHttpAction.SALES_COMPLETE_TASK.equals(event.actionEnum)) {
            return true;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The dialog shown at submit time stays up through all uploads and is closed only here or
        // in uploadFailed.
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            ToastUtils.show(context, R.string.task_submit_success);
            Intent intent = new Intent(context, SaleTasksActivity.class);
            intent.putExtra("name", TaskWebViewFragment.class.getSimpleName());
            intent.putExtra("data", webUrl);
            startActivity(intent);
            finish();
        } else {
            AppUtils.handleHttpError(context, event);
        }
        return true;
    }
}
