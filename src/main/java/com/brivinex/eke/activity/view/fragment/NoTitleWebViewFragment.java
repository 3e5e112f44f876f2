/*
 * Hosts a web page with the web container's action bar hidden, loading a URL handed in through the
 * arguments after syncing the login token.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.qiakr.lib.manager.view.wbcontainer.WebViewFragment;

public class NoTitleWebViewFragment extends WebViewFragment<GuideAppLike> {
    private static final String KEY_LOAD_URL = "load_url";
    private String url;

    /**
     * Stores url in the arguments under KEY_LOAD_URL, where onAttach reads it back.
     */
    public static NoTitleWebViewFragment newInstance(String url) {
        NoTitleWebViewFragment fragment = new NoTitleWebViewFragment();

        Bundle args = new Bundle();
        args.putString(KEY_LOAD_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();

        // url stays null when the arguments lack the key, and initData then loads nothing.
        if (null != args && args.containsKey(KEY_LOAD_URL)) {
            url = args.getString(KEY_LOAD_URL);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // The action bar view is looked up in rootView and hidden only if the layout has one.
        View actionbar = rootView.findViewById(R.id.actionbar);
        if (null != actionbar) {
            actionbar.setVisibility(View.GONE);
        }

        GuideAppLike guideAppLike = GuideAppLike.getInstance();
        // syncToken is called before loadUrl, and only when the login bean holds a token.
        if (guideAppLike.getLoginBean().getToken() != null) {
            AppUtils.syncToken(context, guideAppLike.getLoginBean().getToken());
        }

        // A null or empty url loads nothing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
