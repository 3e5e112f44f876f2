/*
 * Shared setup and view helpers for the goods tests. Before each test the fake server starts on
 * goods_store.json, the test user signs in and ShareSDK's recorded shares are emptied. Screens are
 * opened as GoodsActivity with a fragment name extra. Rows are read by building views from the
 * list adapters, so every item is seen no matter what is on screen. Each click helper idles the
 * main looper for 500 ms, and await keeps idling until its condition holds.
 */
package com.brivinex.eke.activity.goods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.ShareSDK;

/** Goods screens signed in as the test user, against goods_store.json. */
public abstract class GoodsTestBase extends AppTestCase {

    @Before
    public void signedIn() throws IOException {
        startServer("goods_store.json");
        signIn("13800138000", "eke123456");
        // Emptied so that ShareSDK.getSharedItems() indexes count only this test's shares.
        ShareSDK.getSharedItems().clear();
    }

    /**
     * Callers pass a fragment class name in the "name" extra.
     */
    protected Intent goods(String name) {
        return new Intent(app(), GoodsActivity.class).putExtra("name", name);
    }

    protected GoodsActivity open(Intent intent) {
        return Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
    }

    /** The goods list opened as the user does, once its first page is shown. */
    protected GoodsActivity openList(int type) {
        GoodsActivity a = open(goods("GoodsListViewFragment").putExtra("type", type));
        // The first page loads from the server after setup, so the method waits until at least one
        // name is shown.
        await(() -> !names(a).isEmpty());
        return a;
    }

    protected ListView goodsList(Activity a) {
        return ((RefreshNestedListViewLayout) a.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
    }

    /** The goods rows, without the header and the loading footer. */
    protected List<View> rows(Activity a) {
        ListView lv = goodsList(a);
        // The list's adapter is wrapped for the header and footer, so the wrapped adapter is read
        // directly. Its null items are skipped.
        ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                // Each call builds new row views with no recycled view. Clicking a returned view
                // runs the adapter's listeners, but the row on screen is not touched.
                rows.add(adapter.getView(i, null, lv));
            }
        }
        return rows;
    }

    protected List<String> names(Activity a) {
        List<String> names = new ArrayList<>();
        for (View row : rows(a)) {
            names.add(text(row, R.id.goods_name_tv));
        }
        return names;
    }

    protected void clickRow(Activity a, int index) {
        ListView lv = goodsList(a);
        // ListView positions include header rows, so the row index is shifted by the header count.
        // With one header, row 0 is clicked at position 1.
        lv.performItemClick(rows(a).get(index), index + lv.getHeaderViewsCount(), 0);
        idle();
    }

    /** The stock screen, opened from the goods list's "more" menu (view_store_count_tv or view_edit_price_tv). */
    protected GoodsActivity openStock(int menuId) {
        // Opens a fresh list and uses its first row's more menu. The stock screen's captured
        // intent is then started as a new activity.
        GoodsActivity list = openList(0);
        rows(list).get(0).findViewById(R.id.goods_more_iv).performClick();
        click(dialog().findViewById(menuId).getRootView(), menuId);
        return open(shadowOf(list).getNextStartedActivity());
    }

    /** The SKU rows of the stock screen's list. */
    protected List<View> skuRows(Activity stock) {
        ListView lv = stock.findViewById(R.id.content_list_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Unlike rows, this does not unwrap the adapter or skip null items, so every adapter
            // entry becomes a row view.
            rows.add(lv.getAdapter().getView(i, null, lv));
        }
        return rows;
    }

    /**
     * The device gallery: keeps the pictures the app adds by file path (the app targets SDK 28, where
     * MediaStore takes the DATA column; Robolectric's fake provider refuses it).
     */
    protected List<ContentValues> gallery() {
        final List<ContentValues> added = new ArrayList<>();
        // Replaces the MediaStore provider for this test. Each insert appends its values and
        // returns an id equal to the new count: 1 for the first insert, 2 for the second. Query
        // returns null, and delete and update change nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                added.add(values);
                return ContentUris.withAppendedId(uri, added.size());
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return added;
    }

    /** The page on top: the last fragment of the activity. */
    protected View top(FragmentActivity a) {
        // Idling first lets pending fragment transactions commit, so the last fragment in the list
        // is the one just added.
        idle();
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the text directly, without idling. The next click helper runs the looper.
     */
    protected void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void press(DialogAction action) {
        ((MaterialDialog) dialog()).getActionButton(action).performClick();
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a child of an expandable list, opening its group first when it is closed. */
    protected void clickChild(ExpandableListView list, int group, int child) {
        if (!list.isGroupExpanded(group)) {
            // Clicking the group row expands it. The child's flat position is computed only after
            // that, because it depends on which groups are open.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        }
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
    }

    /** A view of the given type in the window (DialogPlus adds its views to the decor view). */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search in child order. It returns the root itself when it matches, and null
        // when nothing does.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits as idleUntil does, then fails when the condition still does not hold. */
    protected void await(BooleanSupplier condition) {
        idleUntil(condition);
        // The condition is evaluated again here, so it must be safe to call more than once.
        assertTrue(condition.getAsBoolean());
    }

    protected void idle() {
        // Runs the main-looper tasks due within the next 500 ms. Later tasks need another call,
        // which is why await repeats it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
