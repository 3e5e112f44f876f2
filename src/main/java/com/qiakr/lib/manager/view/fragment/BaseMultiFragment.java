/*
 * Base page with its own request handling and progress dialog. It registers with EventBus in
 * onCreate, unregisters in onDestroy and builds its view in the order initData, initViews,
 * setupViews. Requests go out as a posted OneMultiEvent rather than a direct RequestManager call,
 * with the Bundle tagged by this page. onReceiveHttpResponseEvent then passes only this page's own
 * and untagged responses on to onHttpResponse. Navigation and results go through FragmentPages as
 * in BaseFragment.
 */
package com.qiakr.lib.manager.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.R;
import com.qiakr.lib.manager.app.QiakrApp;
import com.qiakr.lib.manager.http.HttpAction;
import com.qiakr.lib.manager.model.vo.OneMultiEvent;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

/**
 * 多页面容器中的页面：initData 在找控件前运行，之后 initViews、setupViews；
 * 请求结果经 onReceiveHttpResponseEvent 转给 onHttpResponse(别的页面发出的请求的结果除外)
 */
public abstract class BaseMultiFragment<T extends QiakrApp> extends Fragment implements View.OnClickListener {
    protected Context context;
    protected FragmentActivity activity;
    protected T app;
    protected View rootView;
    protected TextView titleTextView;

    /**
     * At most one dialog exists at a time; the field is null when none is shown.
     */
    private MaterialDialog progressDialog;
    private int resultCode;
    private Intent resultData;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
        // An application that is not a QiakrApp throws ClassCastException here.
        app = (T) activity.getApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Closing the dialog here keeps it from outliving the page.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        titleTextView = findView(R.id.title_text_view);
        View back = findView(R.id.back_image_view);
        if (back != null) {
            back.setOnClickListener(this);
        }
        // initData runs first, after rootView is inflated, so it may call findView, but any fields
        // set in initViews are still unset.
        initData();
        initViews();
        setupViews();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void setupViews() {
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        return (V) rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image_view) {
            // The back icon finishes the page directly; onBackPressed is not consulted here.
            finish();
        }
    }

    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Responses tagged for another page stop here and return true; untagged ones reach
        // onHttpResponse on every registered page instance.
        if (event.isForOther(this)) {
            return true;
        }
        onHttpResponse(event);
        return false;
    }

    public void onHttpResponse(HttpResponseEventMessage event) {
    }

    /**
     * 返回 true 表示页面已处理返回键
     */
    public boolean onBackPressed() {
        // The default false leaves the back key to the host Activity.
        return false;
    }

    public void postEvent(OneMultiEvent event) {
        EventBus.getDefault().post(event);
    }

    protected void sendHttpRequest(Map<String, String> params, HttpAction action) {
        sendHttpRequest(params, action, null);
    }

    protected void sendHttpRequest(Map<String, String> params, HttpAction action, Bundle data) {
        OneMultiEvent event = new OneMultiEvent();
        event.setActionEnum(action);
        event.setHttpRequestParams(params);
        event.setBundle(HttpResponseEventMessage.sentBy(this, data));
        // The request reaches the network only if a RequestManager is registered on EventBus to
        // receive OneMultiEvent.
        postEvent(event);
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * intent 指明要打开的 Fragment 类，其 extras 作为参数
     */
    public void startFragmentForResult(Intent intent, int requestCode) {
        // The intent must name a component. Its class name is instantiated with the extras as
        // arguments, and the new page reports back to this one under requestCode.
        FragmentPages.start(this, FragmentPages.instantiate(context, intent), requestCode);
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
        FragmentPages.setResult(this, resultCode, data);
    }

    public void finish() {
        FragmentPages.finish(this, resultCode, resultData);
    }

    public void finishActivity() {
        // Closes the whole host Activity, not just this page.
        activity.finish();
    }

    protected void showProgressDialog() {
        showProgressDialog(R.string.loading, true);
    }

    protected void showProgressDialog(int messageRes, boolean cancelable) {
        // Any previous dialog is dismissed first, so repeated calls never stack dialogs.
        dismissProgressDialog();
        // progress(true, 0) gives an indeterminate spinner with no maximum.
        progressDialog = new MaterialDialog.Builder(context).content(messageRes).progress(true, 0)
                .cancelable(cancelable).show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    protected void hideSoftInput() {
        FragmentPages.hideSoftInput(activity);
    }
}
