/*
 * Loads the store's sharing texts and lists each one with its title and content, and tapping a row
 * copies its content. materiels holds the parsed JSON array. The adapter rows and the click
 * handler both index into it by the same position.
 */
package com.brivinex.eke.activity.controller;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家的分享素材（文案），点一条复制文案，去微信粘贴分享
 */
public class ShareMaterielActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    private ListView listView;
    /**
     * Starts empty and is replaced, not appended to, on each successful response.
     */
    private JSONArray materiels = new JSONArray();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        TextView emptyTextView = (TextView) findViewById(R.id.empty_text_view);
        emptyTextView.setText(R.string.no_materiel);
        listView.setEmptyView(emptyTextView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the content from the JSON, not from the displayed row.
                AppUtils.copyText(mContext, materiels.getJSONObject(position).getString("content"));
            }
        });
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.share_materiel);
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // The store id from AppUtils is sent as a string together with the token.
        params.put("storeId", String.valueOf(AppUtils.getStoreId(mContext)));
        sendHttpRequest(params, UserHttpAction.GET_STORE_MATERIEL);
    }

    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Ignores every other action without passing it to the base class.
        if (!UserHttpAction.GET_STORE_MATERIEL.equals(event.actionEnum)) {
            return false;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            // Expects an object with a "list" array whose items carry title and content.
            materiels = JSON.parseObject((String) event.obj).getJSONArray("list");
            List<Map<String, String>> rows = new ArrayList<>();
            for (int i = 0; i < materiels.size(); i++) {
                JSONObject materiel = materiels.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                row.put("title", materiel.getString("title"));
                row.put("content", materiel.getString("content"));
                rows.add(row);
            }
            // Builds a new SimpleAdapter on each response, mapping title to text1 and content to
            // text2 of the two-line platform row.
            listView.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
                    new String[]{"title", "content"}, new int[]{android.R.id.text1, android.R.id.text2}));
        } else {
            AppUtils.handleHttpError(mContext, event);
        }
        // A failure is also reported as handled once the error has been shown.
        return true;
    }
}
