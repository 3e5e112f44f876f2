/*
 * Loads one shared outfit and shows its picture and text. setupViews sends the token and a
 * sharePhotoId taken from the int argument "data", or 0 when there are no arguments.
 * onHttpResponse reads the sharePhoto object from the DETAIL reply and fills the text view. It
 * then hands picUrl to the universal image loader with the DESIGN_PIC display options. Replies for
 * other actions are ignored, and failed replies go to handleHttpError.
 */
package com.brivinex.eke.activity.view.fragment.ShareDesign;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.ShowDesginAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 搭配详情，参数 data 为搭配 id
 */
public class DesignDetailFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {
    private ImageView designImageView;
    private TextView designTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_design_detail;
    }

    @Override
    protected void initViews() {
        designImageView = findView(R.id.design_image_view);
        designTextView = findView(R.id.design_text_view);
    }

    @Override
    protected void setupViews() {
        titleTextView.setText(R.string.design_detail);
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        // getInt returns 0 when the key is absent, so a missing id and missing arguments both send
        // "0".
        params.put("sharePhotoId", String.valueOf(getArguments() == null ? 0 : getArguments().getInt("data")));
        sendHttpRequest(params, ShowDesginAction.DETAIL);
    }

    @Override
    public void onHttpResponse(HttpResponseEventMessage event) {
        if (!ShowDesginAction.DETAIL.equals(event.actionEnum)) {
            return;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            JSONObject design = JSON.parseObject((String) event.obj).getJSONObject("sharePhoto");
            String title = design.getString("title");
            String content = design.getString("content");
            // An empty or null title shows only the content. Otherwise title and content are
            // joined on two lines; for example, "Spring" and "Linen set" give "Spring\nLinen set".
            designTextView.setText(TextUtils.isEmpty(title) ? content : title + "\n" + content);
            ImageLoader.getInstance().displayImage(design.getString("picUrl"), designImageView,
                    ImageDisplayOptionEnum.DESIGN_PIC.getImageOption());
        } else {
            AppUtils.handleHttpError(context, event);
        }
    }
}
