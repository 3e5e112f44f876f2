/*
 * Lists the outfits the current user has shared and opens DesignDetailFragment for the one tapped.
 * setupViews requests QUERY_MY with the token, and the reply's "list" array replaces the designs
 * list. The adapter renders each entry as a title plus a picture. Rows are the raw JSON objects,
 * so the click handler reads the "id" of the same object the row shows. It passes that id as the
 * int extra "data", the key DesignDetailFragment reads.
 */
package com.brivinex.eke.activity.view.fragment.ShareDesign;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.adapter.CommonAdapter;
import com.base.adapter.ViewHolder;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.ShowDesginAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 晒搭配：我晒过的搭配，点一条看搭配详情
 */
public class MyDesignListFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {
    /**
     * Backing list passed to the adapter; it is only cleared and refilled, never reassigned.
     */
    private final List<JSONObject> designs = new ArrayList<>();
    private CommonAdapter<JSONObject> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected void initViews() {
        ListView listView = findView(R.id.list_view);
        TextView emptyTextView = findView(R.id.empty_text_view);
        emptyTextView.setText(R.string.no_design);
        // The empty view shows while the adapter has no rows: before the first reply and whenever
        // the list comes back empty.
        listView.setEmptyView(emptyTextView);
        adapter = new CommonAdapter<JSONObject>(context, R.layout.item_design, designs) {
            @Override
            protected void convert(int position, ViewHolder holder, JSONObject item) {
                holder.setText(R.id.design_title_text_view, item.getString("title"));
                ImageLoader.getInstance().displayImage(item.getString("picUrl"), (ImageView) holder.getView(R.id.design_image_view),
                        ImageDisplayOptionEnum.DESIGN_PIC.getImageOption());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DesignDetailFragment.class);
                // position indexes designs directly, which lines up because no header views are
                // added to this list. getIntValue gives 0 when "id" is absent.
                intent.putExtra("data", designs.get(position).getIntValue("id"));
                // Started with request code 0.
                startFragmentForResult(intent, 0);
            }
        });
    }

    @Override
    protected void setupViews() {
        titleTextView.setText(R.string.share_design);
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        sendHttpRequest(params, ShowDesginAction.QUERY_MY);
    }

    @Override
    public void onHttpResponse(HttpResponseEventMessage event) {
        if (!ShowDesginAction.QUERY_MY.equals(event.actionEnum)) {
            return;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            designs.clear();
            // Each successful reply replaces all rows rather than appending to them.
            designs.addAll(JSON.parseObject((String) event.obj).getJSONArray("list").toJavaList(JSONObject.class));
            adapter.notifyDataSetChanged();
        } else {
            AppUtils.handleHttpError(context, event);
        }
    }
}
