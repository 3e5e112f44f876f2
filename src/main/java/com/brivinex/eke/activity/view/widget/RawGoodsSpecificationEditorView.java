/*
 * One editable SKU row. Two spinners choose which spec attributes apply, and text fields hold the
 * two values, the price, the stock and the barcode. getState writes these back into the bound
 * SpecificationSku. The owner sets the attribute list, the SKU and size1/size2, then calls
 * refreshViews. A spinner change is only reported through Callback.onNormsSelected, and the row
 * changes only when new positions arrive through the setters and another refreshViews. The scan
 * and delete buttons also go through the callback; delete saves the input first so the row can be
 * named.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.ProductNormalInfo;
import com.brivinex.eke.activity.model.vo.SpecificationSku;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布商品里的一条规格(布局 goods_specification_item)：两个规格项(如颜色、尺码)的取值、价格、库存和条码。
 * 规格项由品类的 ProductNormalInfo 列表给出，size1/size2 是两个规格项在列表中的位置，所有规格行共用；
 * size2 等于列表长度表示不用第二个规格项
 */
public class RawGoodsSpecificationEditorView extends LinearLayout {
    private Spinner norms1Spinner;
    private Spinner norms2Spinner;
    private EditText colorEdit;
    private EditText sizeEdit;
    private EditText priceEdit;
    private EditText countEdit;
    private EditText shapeCodeEdit;
    private View norms1Row;
    private View norms2Row;

    /**
     * This view's own list. setProductNormalInfoList clears and refills it, so later changes to
     * the caller's list don't reach it.
     */
    private final List<ProductNormalInfo> normInfoList = new ArrayList<>();
    private SpecificationSku specificationSku;
    private Callback callback;
    /**
     * Positions in normInfoList. size2 equal to normInfoList.size() selects the trailing "none"
     * entry of the second spinner. The defaults 0 and 1 use the first two attributes when at least
     * two exist.
     */
    private int size1;
    private int size2 = 1;

    public RawGoodsSpecificationEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        norms1Row = findViewById(R.id.spec_norms1_row);
        norms2Row = findViewById(R.id.spec_norms2_row);
        norms1Spinner = (Spinner) findViewById(R.id.spec_norms1_spinner);
        norms2Spinner = (Spinner) findViewById(R.id.spec_norms2_spinner);
        colorEdit = (EditText) findViewById(R.id.spec_color_edit);
        sizeEdit = (EditText) findViewById(R.id.spec_size_edit);
        priceEdit = (EditText) findViewById(R.id.spec_price_edit);
        countEdit = (EditText) findViewById(R.id.spec_count_edit);
        shapeCodeEdit = (EditText) findViewById(R.id.spec_shape_code_edit);
        AdapterView.OnItemSelectedListener normsListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int newSize1 = norms1Spinner.getSelectedItemPosition();
                int newSize2 = norms2Spinner.getSelectedItemPosition();
                // 只有用户改了选择才回调，refreshViews 设的位置与 size1/size2 相同
                if ((newSize1 != size1 || newSize2 != size2) && callback != null && !normInfoList.isEmpty()) {
                    callback.onNormsSelected(newSize1, newSize2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        norms1Spinner.setOnItemSelectedListener(normsListener);
        norms2Spinner.setOnItemSelectedListener(normsListener);
        findViewById(R.id.spec_scan_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onScanClick(shapeCodeEdit);
                }
            }
        });
        findViewById(R.id.spec_delete_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // getState runs first, so the name reflects what was typed rather than the
                    // last saved values. An all-blank name falls back to the goods_spec_this
                    // string.
                    getState();
                    String name = (specificationSku.getColor() == null ? "" : specificationSku.getColor()) + " "
                            + (specificationSku.getSize() == null ? "" : specificationSku.getSize());
                    callback.onDeleteClick(RawGoodsSpecificationEditorView.this,
                            TextUtils.isEmpty(name.trim()) ? getContext().getString(R.string.goods_spec_this) : name.trim());
                }
            }
        });
    }

    /**
     * Null empties the list, which makes getProductNormalSizeType return 0.
     */
    public void setProductNormalInfoList(List<ProductNormalInfo> list) {
        normInfoList.clear();
        if (list != null) {
            normInfoList.addAll(list);
        }
    }

    public void setSpecificationSku(SpecificationSku sku) {
        this.specificationSku = sku;
    }

    public SpecificationSku getSpecificationSku() {
        return specificationSku;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSize1(int size1) {
        this.size1 = size1;
    }

    public void setSize2(int size2) {
        this.size2 = size2;
    }

    /**
     * 用到的规格项个数：0 没有规格项，1 只有第一项，2 两项都有
     */
    public int getProductNormalSizeType() {
        // size1 out of range means no attributes. size2 counts only when it is in range and
        // differs from size1. Example: with 3 attributes, size1 0 and size2 3 (the "none" entry)
        // give 1, and size2 0 also gives 1.
        if (normInfoList.isEmpty() || size1 < 0 || size1 >= normInfoList.size()) {
            return 0;
        }
        return size2 >= 0 && size2 < normInfoList.size() && size2 != size1 ? 2 : 1;
    }

    /**
     * 按规格项和 sku 刷新界面
     */
    public void refreshViews() {
        // The first spinner gets a copy of the names made before the "none" entry is appended.
        // That entry therefore sits at index normInfoList.size() only in the second spinner.
        List<String> names = new ArrayList<>();
        for (ProductNormalInfo info : normInfoList) {
            names.add(info.getName());
        }
        norms1Spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                new ArrayList<>(names)));
        names.add(getContext().getString(R.string.goods_spec_none));
        norms2Spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        int type = getProductNormalSizeType();
        if (type > 0) {
            norms1Spinner.setSelection(size1, false);
            // With type 1, the second spinner is set to the "none" entry even when size2 held
            // something else, such as size1.
            norms2Spinner.setSelection(type == 2 ? size2 : normInfoList.size(), false);
        }
        norms1Row.setVisibility(type > 0 ? VISIBLE : GONE);
        norms2Row.setVisibility(type > 0 ? VISIBLE : GONE);
        sizeEdit.setVisibility(type == 2 ? VISIBLE : GONE);
        if (specificationSku != null) {
            colorEdit.setText(specificationSku.getColor());
            sizeEdit.setText(specificationSku.getSize());
            // A price or stock of zero or less shows as an empty field instead of 0.
            priceEdit.setText(specificationSku.getSkuPrice() > 0 ? String.valueOf(specificationSku.getSkuPrice()) : "");
            countEdit.setText(specificationSku.getSkuCount() > 0 ? String.valueOf(specificationSku.getSkuCount()) : "");
            shapeCodeEdit.setText(specificationSku.getStoreShapeCode());
        }
    }

    /**
     * 把输入写回 sku；价格、库存不是数字时记为 0
     */
    public void getState() {
        if (specificationSku == null) {
            return;
        }
        int type = getProductNormalSizeType();
        // With no attributes, color and size are both stored as null.
        specificationSku.setColor(type > 0 ? colorEdit.getText().toString().trim() : null);
        // 只有一个规格项时第二项记为“默认”，与没有规格项时的处理一致
        specificationSku.setSize(type == 2 ? sizeEdit.getText().toString().trim() : type == 1 ? "默认" : null);
        // Example: "12.5" stores 12.5, while "" or "abc" stores 0. The count is parsed as a long
        // the same way, so "3.0" stores 0.
        float price = 0;
        try {
            price = Float.parseFloat(priceEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            price = 0;
        }
        specificationSku.setSkuPrice(price);
        long count = 0;
        try {
            count = Long.parseLong(countEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        specificationSku.setSkuCount(count);
        specificationSku.setStoreShapeCode(shapeCodeEdit.getText().toString().trim());
    }

    /**
     * The second argument of onDeleteClick is the display name built in the delete listener.
     */
    public interface Callback {
        void onScanClick(EditText et);

        void onDeleteClick(RawGoodsSpecificationEditorView view, String gpid);

        void onNormsSelected(int size1Position, int size2Position);
    }
}
