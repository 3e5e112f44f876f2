/*
 * Lets the user fill in a shipment for one order and submit it to the server. The order id and
 * delivery type come from the launching intent. When the delivery type is 3, initData hides the
 * logistics company row and the scan banner and shows the reminder text instead. The company is
 * picked in SelectLogisticsCompanyActivity, and the tracking number can be typed or filled in by
 * ZxingCaptureActivity; both results come back through onActivityResult. The OK button runs
 * submitShipGoods, which validates the input, shows a progress dialog and sends
 * OrderHttpAction.SHIP_GOODS. The reply arrives in onReceiveHttpResponseEvent, which dismisses the
 * dialog and, on success, returns the order id to the caller and finishes.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.LogisticCompanyVo;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class Info:发货单填写
 */
public class FillShipGoodsFormActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    private EditText shipGoodsNoEdit;

    private TextView logisticsCompanyText;

	private TextView logisticsCompanyLabel;
    private Button okButton;
    private TextView remindText;

    /**
     * Boxed so it stays null when the intent has no order_id_key extra; the same value is put into
     * the result intent on success.
     */
    private Long orderId;
    /**
     * Set only from the company picker's result. It is required before submitting unless
     * deliveryType is 3, because its text and id become expressCompany and expressId.
     */
    private LogisticCompanyVo selectedCompany;

    /**
     * Created lazily in submitShipGoods and set to null when the reply arrives or the activity
     * stops, so the next submit normally builds a fresh one.
     */
    private MaterialDialog loadingDialog;

    /**
     * Stays 0 when the extra is absent, which takes the path that requires a logistics company.
     */
    private int deliveryType;//配送方式，3：不需要选择物流公司

    private ImageView scanBannerImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill_goods_form;
    }

    @Override
    protected void initIntent() {
        Intent data = getIntent();
        // Each extra is read only when its key is present, so missing keys leave the field
        // defaults (null id, type 0).
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("order_id_key")) {
            orderId = data.getExtras().getLong("order_id_key");
        }
        if(data != null && data.getExtras() != null && data.getExtras().containsKey("order_deliverytype")){
            deliveryType = data.getExtras().getInt("order_deliverytype");
        }

    }

    @Override
    protected void initViews() {
        shipGoodsNoEdit = (EditText) findViewById(R.id.ship_goods_no);
        logisticsCompanyText = (TextView) findViewById(R.id.logistics_company_label_text_view);
        logisticsCompanyLabel = (TextView) findViewById(R.id.logistics_company_label);
        okButton = (Button) findViewById(R.id.ok_button);
        remindText = (TextView) findViewById(R.id.remind_tv);
        scanBannerImage = (ImageView) findViewById(R.id.scann_banner_iv);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class sees the event first; when it claims the event, nothing below runs.
        if (super.onReceiveHttpResponseEvent(event)) {//处理全局状态事件
            return true;
        }

        //寻址
        if (OrderHttpAction.SHIP_GOODS.equals(event.actionEnum)) {
            // Dismissed before branching, so the spinner closes on every outcome, including an
            // unrecognised event type.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {//网络失败
                Toast.makeText(mContext, R.string.tip_network_error, Toast.LENGTH_LONG).show();
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {//业务失败
                // On a business failure, event.obj is taken as the raw JSON body. Its errmsg is
                // shown when present; otherwise a generic retry hint is shown.
                JSONObject object = JSONObject.parseObject((String) event.obj);
                if (object != null && !object.isEmpty() && object.containsKey("errmsg")) {
                    String msg = object.getString("errmsg");
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(mContext, R.string.tip_try_again_later, Toast.LENGTH_SHORT).show();
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {//业务成功
                Toast.makeText(mContext, R.string.send_express_success, Toast.LENGTH_LONG).show();
                // The order id goes back under "data" with RESULT_OK, so the caller can tell which
                // order was shipped before this screen closes.
                Intent intent = new Intent();
                intent.putExtra("data", orderId);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        return false;
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(getResources().getString(R.string.ship_goods));
        okButton.setOnClickListener(this);
        logisticsCompanyText.setOnClickListener(this);
        scanBannerImage.setOnClickListener(this);

        if(deliveryType == 3){/*3:不需要物流公司*/
            logisticsCompanyText.setVisibility(View.GONE);
            logisticsCompanyLabel.setVisibility(View.GONE);

            remindText.setVisibility(View.VISIBLE);
            scanBannerImage.setVisibility(View.GONE);
        }
    }

    /**
     * Trims and checks the tracking number, checks the company choice, then builds the request
     * map. Example: deliveryType 3 with code "SF123" sends the fixed placeholder company name,
     * expressId "0" and expressCode "SF123"; any other type sends the picked company's text and
     * id.
     */
    private void submitShipGoods() {
        String goodsNo = shipGoodsNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(goodsNo)) {
            ToastUtils.show(mContext, R.string.input_ship_goods_no_hint);
            return;
        }

        /*3:不需要物流公司*/
        if (deliveryType != 3) {
            // The label is filled only by onActivityResult. An empty label returns without sending
            // anything, while a label without selectedCompany shows the prompt.
            String companyLabel = logisticsCompanyText.getText().toString().trim();
            if (TextUtils.isEmpty(companyLabel)) {
                return;
            } else if (selectedCompany == null) {
                ToastUtils.show(mContext, R.string.input_logistics_company_label);
                return;
            }
        }

        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext).title(R.string.waiting_hint).content(R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
        }
        loadingDialog.show();

        Map<String, String> parameter = new HashMap<>();
        parameter.put("orderId", String.valueOf(orderId));

        if(deliveryType == 3){//快递公司赋值为其他，id为0
            parameter.put("expressCompany", "其他");
            parameter.put("expressId", "0");
        } else {
            parameter.put("expressCompany", selectedCompany.getText());
            parameter.put("expressId", selectedCompany.getId());
        }
        parameter.put("expressCode", goodsNo);
        // The token comes from the logged-in user held by the application object.
        parameter.put("token", mApp.getLoginBean().getToken());
        sendHttpRequest(parameter, OrderHttpAction.SHIP_GOODS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 12239 is the request code used when onClick launches the company picker; its result
            // carries a serializable LogisticCompanyVo under "data".
            if (requestCode == 12239) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                    selectedCompany = (LogisticCompanyVo) data.getExtras().getSerializable("data");
                    logisticsCompanyText.setText(selectedCompany.getText());
                }
            } else if (3 == requestCode) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                    String scanDate = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(scanDate)) {
                        shipGoodsNoEdit.setText(scanDate);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.logistics_company_label_text_view://物流公司
                Intent intent = new Intent(mContext, SelectLogisticsCompanyActivity.class);
                startActivityForResult(intent, 12239);
                break;
            case R.id.ok_button:
                submitShipGoods();
                break;
            case R.id.scann_banner_iv:
                // The scanner starts with type 3 and status 1 extras and request code 3, which
                // onActivityResult matches.
                Intent scannIntent = new Intent(FillShipGoodsFormActivity.this, ZxingCaptureActivity.class);
                scannIntent.putExtra("type", 3);
                scannIntent.putExtra("status", 1);
                startActivityForResult(scannIntent, 3);// 申请扫一扫
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps the dialog from outliving the visible screen. A reply that
        // arrives later finds the field null and skips the dismiss.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
