/*
 * Shows a price entry field that starts at the placeholder "0.00". Focusing the field clears the
 * placeholder and leaving it empty restores it. A text watcher recolours the currency label and
 * the field on every edit: grey-black for an empty value or the placeholder, and the accent colour
 * for any other value.
 */
package com.brivinex.eke.activity.controller.orders;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickBillingNoGoods extends NpcBaseHttpEventDispatchFragment implements View.OnClickListener {


    private TextView priceIdentifyText;
    private EditText priceEditText;
    private TextView submitText;
    /**
     * Used both as the initial text and as the placeholder value that the focus and colour checks
     * compare against after trimming.
     */
    private String defaultPrice = "0.00";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quick_billing_no_goods;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        priceIdentifyText = (TextView) findView(R.id.price_identify);
        priceEditText = (EditText) findView(R.id.price_edit_text);
        submitText = (TextView) findView(R.id.price_submit_text);
    }

    @Override
    protected void initData() {
        submitText.setOnClickListener(this);

        priceEditText.addTextChangedListener(new PriceTextWatcher());

        // For example, focusing while the field shows "0.00" empties it. Losing focus with "" or
        // only spaces puts "0.00" back, while "12.5" is left unchanged.
        priceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String price = priceEditText.getText().toString().trim();

                if (hasFocus) {
                    if (defaultPrice.equals(price)) {
                        priceEditText.setText("");
                    }
                } else {
                    if (TextUtils.isEmpty(price)) {
                        priceEditText.setText(defaultPrice);
                    }
                }
            }
        });

        // The watcher is already attached at this point, so setText also recolours through
        // onTextChanged.
        priceEditText.setText(defaultPrice);
        updatePriceColor();

    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base dispatch runs, but this method always returns true whatever the base returned.
        boolean result = super.onReceiveHttpResponseEvent(event);
        result = true;
        return result;
    }

    private void updatePriceColor() {
        String price = priceEditText.getText().toString().trim();
        // Compares the trimmed text, so " 0.00 " counts as the placeholder and stays grey-black.
        if (TextUtils.isEmpty(price) || defaultPrice.equals(price)) {
            priceIdentifyText.setTextColor(getResources().getColor(R.color.black_a));
            priceEditText.setTextColor(getResources().getColor(R.color.black_a));
        } else {
            priceIdentifyText.setTextColor(getResources().getColor(R.color.dominant_color));
            priceEditText.setTextColor(getResources().getColor(R.color.dominant_color));
        }
    }

    public class PriceTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recolours on each change, and runs before afterTextChanged.
            updatePriceColor();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
