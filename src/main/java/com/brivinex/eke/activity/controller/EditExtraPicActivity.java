/*
 * Lets a user view, replace, download or delete one extra picture attached to a customer.
 * initViews reads the customer id and any existing picture URL from the launch extras and displays
 * it. Tapping the image opens a bottom menu; choosing from the album returns through
 * onActivityResult, which stores the picked items and previews the first one. Saving either
 * uploads that local file, whose success callback sends an edit request with the new URL, or sends
 * a delete request. Both responses come back through onReceiveHttpResponseEvent, and avatarUrl,
 * originalAvatarUrl and imageItems carry the edit state between these steps.
 */
package com.brivinex.eke.activity.controller;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.AppConstants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.BitmapSaver;
import com.brivinex.eke.activity.common.utils.ImageUploader;
import com.brivinex.eke.activity.common.utils.SdcardUtils;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.view.widget.dialog.CommonBottomDialogFragment;
import com.brivinex.eke.activity.view.widget.dialog.WordsDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.upload.UploadCallback;
import com.qiakr.lib.manager.common.utils.FilePathUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.model.vo.BitmapWidthHeigh;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑客户扩展信息界面
 */
public class EditExtraPicActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {
    /**
     * Shows the current picture and is also the tap target that opens the bottom menu.
     */
    private ImageView imageView;
    /**
     * Images returned by the chooser; only element 0 is previewed and uploaded, and a non-empty
     * list means a new pick is not yet saved.
     */
    private List<ImageItem> imageItems;
    /**
     * Created in onActivityResult once a non-empty selection arrives; uploadImage calls it without
     * creating one.
     */
    private ImageUploader uploader;
    /**
     * Built in initData; each terminal upload callback dismisses it and sets it to null, so
     * uploadImage rebuilds it when needed.
     */
    private MaterialDialog progressDialog;
    private TextView rightTextView;
    /**
     * Holds the shown remote URL, becomes "" when the user deletes from the menu, null after the
     * server confirms deletion, and the new URL after a successful upload.
     */
    private String avatarUrl;
    /**
     * Set only when a non-empty URL came with the launch extras, so it stays null for a customer
     * who had no picture.
     */
    private String originalAvatarUrl;
    /**
     * Read from the "customer_id" extra; Bundle.getLong gives 0 when the key is absent.
     */
    private long customerId;
    /**
     * Kept in a field so the listener's callbacks can dismiss the dialog they belong to.
     */
    private WordsDialogFragment wordsDialog;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Example: launched with a URL and then deleted from the menu, originalAvatarUrl is
            // non-null and avatarUrl is "", so the save prompt appears; launched without a URL,
            // the same delete leaves originalAvatarUrl null and the page just closes.
            case R.id.back_image_view:
                //有新选的图片或原图已被删除时，提示是否保存
                if ((imageItems != null && imageItems.size() > 0) || (originalAvatarUrl != null && avatarUrl != null && avatarUrl.equals(""))) {

                    // These keys are the ones WordsDialogFragment reads, spelled exactly as
                    // written here.
                    Bundle bundle = new Bundle();
                    bundle.putString("describe", "是否保存本次編輯？");
                    bundle.putString("confirmbutton", "保存");
                    bundle.putString("conclebutton", "不保存");

                    wordsDialog = WordsDialogFragment.newInstance(bundle);
                    wordsDialog.setListener(new WordsDialogFragment.OnWordsDialogClickListener() {
                        @Override
                        public void onConfirm(View view) {
                            // A new pick takes priority over a deletion; in both branches the page
                            // stays open, unlike onCancel.
                            if (imageItems != null && imageItems.size() > 0) {
                                uploadImage(imageItems.get(0).url);
                            } else {
                                if (avatarUrl == null || avatarUrl.equals("")) {
                                    deleteAvatar();
                                }
                            }
                            wordsDialog.dismiss();
                        }

                        @Override
                        public void onCancel(View view) {
                            // Sets the "customer_label_change" flag in shared preferences before
                            // leaving, as the direct exit below also does.
                            SpUtils.putBoolean(mContext, "customer_label_change", true);
                            wordsDialog.dismiss();
                            finish();
                        }
                    });

                    wordsDialog.show(getSupportFragmentManager(), "");
                } else {

                    SpUtils.putBoolean(mContext, "customer_label_change", true);
                    finish();
                }
                break;
            case R.id.right_text_view:
                // With no new pick and a non-empty avatarUrl nothing has changed, so only a
                // success toast is shown and no request is sent; otherwise the picture is deleted
                // on the server.
                if (imageItems != null && imageItems.size() > 0) {
                    uploadImage(imageItems.get(0).url);
                } else {

                    if (avatarUrl != null && !avatarUrl.isEmpty()) {
                        ToastUtils.show(this, "保存成功");
                    } else {
                        deleteAvatar();
                    }

                }
                break;
            case R.id.editextrapic_im:

                //底部弹出"从相册选取图片","下载图片","删除图片"
                Bundle bundle = new Bundle();
                // Button positions 1 to 3 match the cases of the switch in the listener below.
                bundle.putString("dialogbtn_1", "从相册选取图片");
                bundle.putString("dialogbtn_2", "下载图片");
                bundle.putString("dialogbtn_3", "删除图片");

                CommonBottomDialogFragment commonBottomDialogFragment = CommonBottomDialogFragment.newInstance(bundle);
                commonBottomDialogFragment.setListener(new CommonBottomDialogFragment.OnBottomButtonClickListener() {
                    @Override
                    public void onButtonClick(int position, String title) {
                        switch (position) {
                            case 1:
                                //从相册选取图片
                                Intent intent1 = new Intent(mContext, ImageChooserActivity.class);
                                intent1.putExtra("type", 1);

                                intent1.putExtra("multi_choice", true);

                                startActivityForResult(intent1, 1003);


                                break;
                            case 2:
                                //下载图片到相册
                                if (avatarUrl != null && !avatarUrl.isEmpty() && avatarUrl.contains("http")) {
                                    mImageLoader.loadImage(avatarUrl, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            // The timestamp is the file name, and localPath is
                                            // rebuilt from the same directory and timestamp with a
                                            // .jpg suffix, so it must match the file BitmapSaver
                                            // writes.
                                            String currentSystemTime = String.valueOf(System.currentTimeMillis());
                                            BitmapWidthHeigh bitmapWidthHeigh = BitmapSaver.saveBitmap(loadedImage, AppConstants.PICTURES_DIR, currentSystemTime);
                                            String localPath = AppConstants.PICTURES_DIR + currentSystemTime + ".jpg";
                                            // A null result is treated as a failed save, so no
                                            // gallery entry is added.
                                            if (bitmapWidthHeigh != null) {
                                                //将图片插入到相册中
                                                ContentValues values = new ContentValues();
                                                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                                values.put(MediaStore.MediaColumns.DATA, localPath);
                                                ToastUtils.show(mContext, "图片已下载至相册");
                                                mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                            }

                                            super.onLoadingComplete(imageUri, view, loadedImage);
                                        }
                                    });
                                } else {
                                    if (imageItems != null && imageItems.size() > 0) {
                                        ToastUtils.show(EditExtraPicActivity.this, "当前图片已在相册中");
                                    } else {
                                        ToastUtils.show(EditExtraPicActivity.this, "当前没有图片");
                                    }

                                }

                                break;
                            case 3:
                                //删除图片
                                imageView.setImageResource(R.drawable.add_extra);
                                avatarUrl = "";
                                if (imageItems != null) {
                                    imageItems.clear();
                                }

                                break;
                        }
                    }
                });
                commonBottomDialogFragment.show(getSupportFragmentManager(), "");

                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editextrapic;
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.editextrapic_im);
        rightTextView = (TextView) findViewById(R.id.right_text_view);
        // The right title text acts as the save button on this page.
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        imageView.setImageResource(R.drawable.add_extra);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            customerId = bundle.getLong("customer_id");

            // Only a non-empty URL is displayed and recorded as the original; otherwise the add
            // placeholder stays and both URL fields remain null.
            if (bundle.getString("extra_pic_avatar") != null && !bundle.getString("extra_pic_avatar").isEmpty()) {
                // Placeholders cover empty URI, failure and loading; the image is cached in memory
                // and on disk and shown without scaling.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.ic_empty)
                        .showImageOnFail(R.drawable.ic_error)
                        .showImageOnLoading(R.drawable.ic_loading)
                        .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();
                avatarUrl = bundle.getString("extra_pic_avatar");
                originalAvatarUrl = avatarUrl;
                mImageLoader.displayImage(bundle.getString("extra_pic_avatar"), imageView, options);
            }
        }
        rightTextView.setText(getResources().getString(R.string.save_txt));
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(getResources().getString(R.string.extraadd_pic));

        // Indeterminate progress dialog reused while an upload is running.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.app_loading)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .build();
    }

    protected void requestData() {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = false, priority = 0)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class gets the event first; this page only handles it when the base returns
        // false, and the method reports true in every case.
        if (!super.onReceiveHttpResponseEvent(event)) {
            //并在此处理本页面请求消息
            if (UserHttpAction.DELETE_CUSTOMER_AVATER.equals(event.actionEnum)) {
                // FAIL and NOT_ZERO are handled the same way, by showing the event's text.
                if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtils.show(EditExtraPicActivity.this, event.toString());

                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    ToastUtils.show(EditExtraPicActivity.this, event.toString());
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ToastUtils.show(EditExtraPicActivity.this, "保存成功");
                    // Null marks that no remote picture exists, so a later download reports that
                    // there is no picture.
                    avatarUrl = null;
                    imageView.setImageResource(R.drawable.add_extra);
                }
            } else if (UserHttpAction.EDIT_CUSTOMER_AVATER.equals(event.actionEnum)) {
                if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtils.show(EditExtraPicActivity.this, event.toString());

                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    ToastUtils.show(EditExtraPicActivity.this, event.toString());
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ToastUtils.show(EditExtraPicActivity.this, "保存成功");
                    // Clearing the selection stops the back button from prompting again; avatarUrl
                    // was already set when the upload succeeded.
                    imageItems.clear();
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003) {
            // Either of these result codes counts as a completed pick.
            if (resultCode == RESULT_OK || resultCode == 1006) {
                if (imageItems != null && imageItems.size() > 0) {
                    imageItems.clear();
                }
                // Replaces the previous selection with the chooser's list from the "data" extra.
                imageItems = (List<ImageItem>) data.getSerializableExtra("data");
                if (imageItems != null && imageItems.size() > 0) {
                    if (uploader == null) {
                        uploader = new ImageUploader();
                    }
                    // The item's url field holds a local file path here, so it is previewed
                    // through a file URI.
                    imageView.setImageURI(Uri.fromFile(new File(imageItems.get(0).url)));
                    rightTextView.setText(getResources().getString(R.string.save_txt));
                }
            }
        }
    }

    /**
     * Each terminal callback dismisses the progress dialog and nulls it, so the next uploadImage
     * call builds a fresh one.
     */
    private UploadCallback uploadListener = new UploadCallback() {
        @Override
        public void onUploadProgress(String localPath, String key, int progress) {
        }

        @Override
        public void onUploadSuccess(String localPath, String key, String uptoken) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The new picture URL is a fixed prefix plus the key returned by the upload, and the
            // same value is sent as "avatarComment" in the edit request.
            avatarUrl = "https://images.example/" + key;
            Map<String, String> params = new HashMap<String, String>();
            params.put("customerId", String.valueOf(customerId));
            params.put("avatarComment", "https://images.example/" + key);
            params.put("token", mApp.getToken());
            sendHttpRequest(params, UserHttpAction.EDIT_CUSTOMER_AVATER);
        }

        @Override
        public void onUploadFailed(String localPath, String message) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Toast.makeText(mContext, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUploadError(String localPath, String key, String uptoken) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Toast.makeText(mContext, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sends the customer id and session token; the reply is handled in the delete branch of
     * onReceiveHttpResponseEvent.
     */
    private void deleteAvatar() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("customerId", String.valueOf(customerId));
        param.put("token", mApp.getToken());
        sendHttpRequest(param, UserHttpAction.DELETE_CUSTOMER_AVATER);
    }

    private void uploadImage(String sourceFile) {
        // Resolves the chooser's path to a file path before the upload reads it.
        final String filePath = FilePathUtils.getFilePath(mContext, sourceFile);

        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        progressDialog.show();
        if (SdcardUtils.hasSdcard()) {
            // Uploads under the "avatar" category, and only when external storage is present;
            // results arrive in uploadListener.
            uploader.upload(mContext, 0, new File(filePath), uploadListener, "avatar");
        } else {
            ToastUtils.show(EditExtraPicActivity.this, R.string.no_have_sdcard);
        }
    }
}
