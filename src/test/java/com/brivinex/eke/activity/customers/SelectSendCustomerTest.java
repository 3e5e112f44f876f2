/*
 * Opens the customer picker in share mode (type 1002) with a shop-page share payload and one
 * customer already chosen. It then ticks a second customer and sends. Three results are checked:
 * the success toast, the first message stored on the fake server, and the chat record kept in the
 * local greenDAO store.
 */
package com.brivinex.eke.activity.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.ImageMessageUtil;
import com.brivinex.eke.activity.controller.SelectSendCustomerActivity;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.model.vo.SerializableLongSparseArray;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.List;

/** Pick a customer and send a shared page to them. */
public class SelectSendCustomerTest extends AppTestCase {

    @Test
    public void messageToTheSelectedCustomerReachesTheServerAndTheLocalStore() throws Exception {
        startServer("customers_shop.json");
        signIn("13800138000", "eke123456");
        Intent intent = new Intent(app(), SelectSendCustomerActivity.class).putExtra("type", 1002)
                .putExtra("share_data", (Serializable) ImageMessageUtil.buildShareData("中心店", "夏季新品",
                        "https://images.example/a.png", "https://shop.example/a.html", 0));
        // 陈姐已选中带进来
        SerializableLongSparseArray<CustomerBean> chosen = new SerializableLongSparseArray<>();
        // The key is the customer id. An empty bean is enough for that customer's row to show
        // checked below.
        chosen.put(1, new CustomerBean());
        intent.putExtra("selected_id", chosen);
        SelectSendCustomerActivity activity = Robolectric.buildActivity(SelectSendCustomerActivity.class, intent).setup().get();
        RefreshNestedListViewLayout layout = (RefreshNestedListViewLayout) activity.findViewById(R.id.refresh_nested_layout);
        ListView list = layout.getRefreshableView();
        // Customers load asynchronously, so the test waits until both fixture rows are in the
        // list.
        idleUntil(() -> list.getCount() >= 2);
        // newest active first: 陈姐, then 刘洋
        assertEquals("陈姐", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        // The preselection carried in the intent shows as a checked radio button on the first row.
        assertTrue(((CompoundButton) list.getChildAt(0).findViewById(R.id.radio_button)).isChecked());
        // Ticks 刘洋. The first stored message is then addressed to customer 2, the one picked here.
        list.getChildAt(1).findViewById(R.id.radio_button).performClick();
        activity.findViewById(R.id.right_image_view).performClick();
        // A successful send finishes the screen, so the test waits on that instead of on a toast.
        idleUntil(activity::isFinishing);

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = server.table("messages").getJSONObject(0);
        assertEquals(2, sent.getIntValue("to"));
        assertEquals(7, sent.getIntValue("contentType"));
        // The message content is itself a JSON string, and its title is the share title passed in
        // the intent.
        assertEquals("夏季新品", JSONObject.parseObject(sent.getString("content")).getString("title"));
        List<ChatInfo> kept = app().getDaoSession().queryBuilder(ChatInfo.class).list();
        // At least one chat record must be written, and the first one carries the share title in
        // its content.
        assertTrue(kept.size() >= 1);
        assertTrue(kept.get(0).getContent().contains("夏季新品"));
    }
}
