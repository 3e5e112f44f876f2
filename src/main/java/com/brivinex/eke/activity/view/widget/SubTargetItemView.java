/*
 * One indicator row in a new-target form, whose child views are looked up after inflation.
 * setStoreQuotaSetting binds a QuotaSettingBean to the name, unit and total input. The host reads
 * the typed total with getTotalString and writes it with setTotalString. Focus on the total input
 * and clicks on the divide button go to a TargetClickListener; the click passes the bound setting
 * and this view.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;

/**
 * 新建目标里的一项指标(布局 sub_target_item_view)：名称、总量输入框和“手动拆分”按钮
 */
public class SubTargetItemView extends LinearLayout {
    private TextView nameTextView;
    private TextView unitTextView;
    private EditText totalEditText;
    private QuotaSettingBean storeQuotaSetting;
    private TargetClickListener targetClickListener;

    public SubTargetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Child lookups run here because the children exist only after inflation; setters called
        // before this would hit null views.
        super.onFinishInflate();
        nameTextView = (TextView) findViewById(R.id.sub_target_name_text);
        unitTextView = (TextView) findViewById(R.id.sub_target_unit_text);
        totalEditText = (EditText) findViewById(R.id.sub_target_total_edit);
        totalEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is reported, not losing it.
                if (hasFocus && targetClickListener != null) {
                    targetClickListener.onTotalInputFocused();
                }
            }
        });
        findViewById(R.id.sub_target_divide_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetClickListener != null) {
                    // Passes the bound setting, which is null if setStoreQuotaSetting was never
                    // called.
                    targetClickListener.onDivideClick(storeQuotaSetting, SubTargetItemView.this);
                }
            }
        });
    }

    public void setStoreQuotaSetting(QuotaSettingBean setting) {
        this.storeQuotaSetting = setting;
        // Expects a non-null setting and an already inflated view.
        String name = setting.getSettingName() == null ? "" : setting.getSettingName();
        // 必填项名称前加 *
        nameTextView.setText(setting.getRequired() == 1 ? "*" + name : name);
        unitTextView.setText(TextUtils.isEmpty(setting.getUnit()) ? "" : setting.getUnit());
        // 总量按整数校验和拆分(小数位只用于拆分后的金额)，只能输入整数
        totalEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public QuotaSettingBean getStoreQuotaSetting() {
        return storeQuotaSetting;
    }

    public String getCodeTag() {
        // Null until a setting is bound.
        return storeQuotaSetting == null ? null : storeQuotaSetting.getSettingCode();
    }

    public String getTotalString() {
        // Trimmed, so spaces alone read as an empty string.
        return totalEditText.getText().toString().trim();
    }

    public void setTotalString(String total) {
        totalEditText.setText(total);
    }

    public EditText getTotalEditText() {
        return totalEditText;
    }

    public void setTargetClickListener(TargetClickListener listener) {
        this.targetClickListener = listener;
    }

    public interface TargetClickListener {
        void onTotalInputFocused();

        void onDivideClick(QuotaSettingBean setting, SubTargetItemView view);
    }
}
