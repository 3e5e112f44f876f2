/*
 * Opens the new-group-message screen and then its label picker. It chooses the first label and
 * confirms, then checks that the content picker starts with that label carried in the intent. The
 * customers_shop.json data yields two labels, and the first of them covers two customers.
 */
package com.brivinex.eke.activity.customers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.SaleClientsActivity;
import com.brivinex.eke.activity.controller.ShareActivityActivity;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.view.fragment.client.GroupLabelSelectFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A new group message picks its customers by label, then goes on to pick what to send. */
public class GroupMessageTest extends AppTestCase {

    @Test
    public void customersPickedByLabelGoOnToTheContentPicker() throws Exception {
        startServer("customers_shop.json");
        signIn("13800138000", "eke123456");
        SaleClientsActivity activity = Robolectric.setupActivity(SaleClientsActivity.class);
        assertEquals("新建群发", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
        activity.findViewById(R.id.label_container_ll).performClick();
        // The label list is absent until its page is added, so the null check must come before the
        // count. The count of 2 matches the fixture's labels.
        idleUntil(() -> activity.findViewById(R.id.group_target_list_view) != null
                && ((ListView) activity.findViewById(R.id.group_target_list_view)).getCount() == 2);
        ListView labels = (ListView) activity.findViewById(R.id.group_target_list_view);
        assertEquals("老客户（2 人）", labels.getItemAtPosition(0));
        // Selects the first label by position. No row view is needed for this click.
        labels.performItemClick(null, 0, 0);
        // The confirm button is searched for inside the label page's own view, so it is that
        // page's right_text_view that gets clicked.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof GroupLabelSelectFragment) {
                page.getView().findViewById(R.id.right_text_view).performClick();
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivityActivity.class.getName(), next.getComponent().getClassName());
        // The next screen receives data type 2 and a BatchMsgInfo whose tag name is the chosen
        // label.
        assertEquals(2, next.getIntExtra("data_type", 0));
        assertEquals("老客户", ((BatchMsgInfo) next.getSerializableExtra("group_batch_message")).getTagName());
    }
}
