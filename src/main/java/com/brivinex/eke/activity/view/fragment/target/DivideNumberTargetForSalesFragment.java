/*
 * Splits one whole-number target among a store's sales staff, either as head counts when the
 * setting's scale is 0 or as money amounts for any other scale, and then returns or submits the
 * per-person objectives. initData turns the arguments bundle into a SalesTargetDataList whose row
 * objects are edited in place by the list rows' buttons, the input dialog and the auto-divide
 * action. After each edit the hint is recomputed to show how much of totalNumber is left over or
 * exceeded. When no staff list is passed in, it is fetched over HTTP and handed to the Handler's
 * looper before saved objectives are filled in. saveSaleGroup accepts only shares that add up to
 * totalNumber exactly, then either returns them to the caller (type 0) or posts a reassignment and
 * finishes once the server answers with success.
 */
package com.brivinex.eke.activity.view.fragment.target;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.adapter.CommonAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.dto.QuotaSaleGroup;
import com.brivinex.eke.activity.model.dto.QuotaSalesInfo;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesTargetDataList;
import com.brivinex.eke.activity.model.vo.SalesTargetDataVo;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for dividing a target among staff; every edit path writes into the SalesTargetDataVo rows
 * shared with the adapter and then refreshes the hint views.
 */
public class DivideNumberTargetForSalesFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {
    private static final String TAG = "DivideNumberTargetForSalesFragment";
    /**
     * Message code that onReceiveHttpResponseEvent sends and FragmentHandler routes to
     * handleSalesList.
     */
    private static final int MSG_SALES_LOADED = 1;
    private TextView headTitleTextView;
    private TextView inputTitleTextView;
    private EditText totalInputEditText;
    private TextView inputUnitTextView;
    private TextView saleNumberTextView;
    private ListView salesListView;
    private TextView autoDivideTextView;
    /**
     * Built in initData before requestSalesList can run, so a fetched staff list always has a
     * handler to be posted to.
     */
    private FragmentHandler handler;
    private TextView hintContentTextView;
    private TextView hintTitleTextView;
    private TextView inputConfirmTextView;
    private Button nextButton;
    /**
     * Staff taken from the bundle or from the fetch response; null after initData means a fetch is
     * pending, and autoDivide divides by its size.
     */
    private List<Sales> salesList;
    /**
     * Must be present in the arguments: isCountMode, setupViews and the prompts read it without a
     * null check, and its scale decides count versus money mode.
     */
    private QuotaSettingBean quotaSettingBean;
    private CommonAdapter<SalesTargetDataVo> salesAdapter;
    /**
     * Its row list is the very list object the adapter was built with, so rows are changed or
     * cleared and refilled in place rather than replaced.
     */
    private SalesTargetDataList targetDataList;
    // 目标数
    private int totalNumber;
    private int storeId;
    // 上一页传过来的上一份内容
    private QuotaSaleGroup saleGroup;
    /**
     * Pattern "#.00" with US symbols gives two decimals and a '.' separator that Double.valueOf
     * can parse back; 3.456 formats as "3.46", and 0.5 as ".50", which still parses to 0.5.
     */
    private DecimalFormat decimalFormat;
    /**
     * 0 returns the split to the calling screen through setResult; any other value submits it to
     * the server with quotaItemId.
     */
    private int type;
    /**
     * Sent as the quotaItemId parameter by submitQuotaSales when type is not 0.
     */
    private long quotaItemId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.auto_divide_text_view:// 自动平均分配
            case R.id.input_confirm_text_view:// 点击输入数字键盘的确定
                // Auto-divide and the keypad confirm share one path; with no staff there is
                // nothing to divide, and autoDivide would divide by a zero size.
                if (salesList == null || salesList.isEmpty()) {
                    return;
                }
                // The keyboard is hidden before the rows are rewritten so the refreshed list is
                // visible.
                hideSoftInput();
                autoDivide();
                break;
            case R.id.next_button:// 下一步或提交
                // Validates the split and then returns or submits it; see saveSaleGroup.
                saveSaleGroup();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        Bundle bundle = getArguments();
        // The row list exists before the bundle is read, so the adapter gets a non-null list even
        // when no arguments or staff were passed.
        targetDataList = new SalesTargetDataList();
        List<SalesTargetDataVo> salesTargetDataVos = new ArrayList<>();
        targetDataList.setSalesTargetDataVos(salesTargetDataVos);
        if (bundle != null) {
            if (bundle.containsKey("sales_list")) {
                // Unchecked cast of a Serializable extra; the caller must put a List of Sales
                // under this key.
                salesList = (List<Sales>) bundle.getSerializable("sales_list");
            }
            if (bundle.containsKey("sub_target_setting")) {
                quotaSettingBean = bundle.getParcelable("sub_target_setting");
            }
            if (bundle.containsKey("data")) {
                // The target arrives as a String extra; a value that is not an integer string
                // makes parseInt throw here.
                totalNumber = Integer.parseInt((String) bundle.get("data"));
            }
            if (bundle.containsKey("sub_target_list")) {
                saleGroup = bundle.getParcelable("sub_target_list");
            }
            if (bundle.containsKey("type")) {
                // Unboxed from the raw extra; when the key is absent type stays 0 and the split is
                // returned to the caller.
                type = (int) bundle.get("type");
            }
            if (bundle.containsKey("quota_item_id")) {
                quotaItemId = (long) bundle.get("quota_item_id");
            }
            // This loop runs after sub_target_setting is read because isCountMode dereferences
            // quotaSettingBean; names here are used as given, without the " (自己)" suffix the fetch
            // path adds.
            if (salesList != null) {
                for (Sales sales : salesList) {
                    SalesTargetDataVo salesTargetDataVo = new SalesTargetDataVo();
                    salesTargetDataVo.setSaleId(sales.getId());
                    salesTargetDataVo.setName(sales.getName());
                    // Money mode starts every row at 0; count mode leaves the row's total at
                    // whatever SalesTargetDataVo starts with.
                    if (!isCountMode()) {
                        salesTargetDataVo.setMoney(0);
                    }
                    salesTargetDataVos.add(salesTargetDataVo);
                }
            }
        }
        // The list's type mirrors the mode: 0 for head counts, 1 for money.
        if (isCountMode()) {// 人数模式
            targetDataList.setType(0);
        } else {
            targetDataList.setType(1);
        }
        storeId = app.getStoreId();
        handler = new FragmentHandler(this);
        // 当上一页传过来员工列表数据时，直接初始化员工列表
        // 否则，才发送请求获取员工列表数据
        if (salesList == null) {
            requestSalesList();
        } else {
            // fillExistingObjectives checks hintContentTextView for null, so it can be called
            // before or after the views are bound.
            fillExistingObjectives();
        }
    }

    @Override
    protected void initViews() {
        salesListView = (ListView) findView(R.id.sales_list_view);
        // 添加 ListView 的 header
        View header = View.inflate(context, R.layout.divide_sub_target_header, null);
        // The header is added here, before setupViews calls setAdapter, since older ListView
        // versions reject headers added after an adapter is set.
        salesListView.addHeaderView(header);
        headTitleTextView = (TextView) findView(R.id.head_title_text_view);
        inputTitleTextView = (TextView) findView(R.id.input_title_text_view);
        totalInputEditText = (EditText) findView(R.id.total_input_edit_text);
        inputUnitTextView = (TextView) findView(R.id.input_unit_text_view);
        saleNumberTextView = (TextView) findView(R.id.sale_number_text_view);
        autoDivideTextView = (TextView) findView(R.id.auto_divide_text_view);
        hintContentTextView = (TextView) findView(R.id.hint_content_text_view);
        hintTitleTextView = (TextView) findView(R.id.hint_title_text_view);
        inputConfirmTextView = (TextView) findView(R.id.input_confirm_text_view);
        nextButton = (Button) findView(R.id.next_button);
    }

    @Override
    protected void setupViews() {
        autoDivideTextView.setOnClickListener(this);
        inputConfirmTextView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The adapter shares the row list, so each apply method only changes row fields and calls
        // notifyDataSetChanged to redraw.
        salesAdapter = new CommonAdapter<SalesTargetDataVo>(context, R.layout.divide_sales_target_item_views, targetDataList.getSalesTargetDataVos()) {
            @Override
            protected void convert(int pos, final com.base.adapter.ViewHolder holder, final SalesTargetDataVo target) {
                // 设置员工名字
                holder.setText(R.id.sale_name_text_view, target.getName());
                // Listeners are set again on every bind so that a recycled row view acts on the
                // target it now shows, not the one it showed before.
                final TextView firstInputTextView = (TextView) holder.getView(R.id.first_input_text_view);
                final TextView secondInputTextView = (TextView) holder.getView(R.id.second_input_text_view);
                // 设置百分比
                firstInputTextView.setText(String.valueOf(target.getRatio()));
                if (isCountMode()) {
                    // 人数模式
                    // 设置人数
                    secondInputTextView.setText(String.valueOf(target.getTotal()));
                } else {
                    // 金额模式
                    // 设置金额
                    secondInputTextView.setText(String.valueOf(target.getMoney()));
                }
                // 点击百分比输入框
                firstInputTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each edit is refused while no positive target is set, which keeps the
                        // ratio calculations in applyRatio, applyTotal and applyMoney from
                        // dividing by a zero total.
                        if (totalNumber <= 0) {
                            ToastUtils.show(context, "请设置" + quotaSettingBean.getSettingName());
                            return;
                        }
                        TextView textView = (TextView) v;
                        String value = textView.getText().toString().trim();
                        showInputDialog(target, true, value);
                    }
                });
                // 点击目标数、金额输入框
                secondInputTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (totalNumber <= 0) {
                            ToastUtils.show(context, "请设置" + quotaSettingBean.getSettingName());
                            return;
                        }
                        TextView textView = (TextView) v;
                        String value = textView.getText().toString().trim();
                        showInputDialog(target, false, value);
                    }
                });
                // 点击百分比输入框左边的减号
                holder.getView(R.id.first_less_image_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ratio is not lowered below 0; the plus button has no upper bound,
                        // and a ratio past 100 shows up as excess in the hint.
                        if (target.getRatio() <= 0) {
                            return;
                        }
                        if (totalNumber <= 0) {
                            ToastUtils.show(context, "请设置" + quotaSettingBean.getSettingName());
                            return;
                        }
                        applyRatio(target, target.getRatio() - 1);
                    }
                });
                // 点击百分比输入框右边的加号
                holder.getView(R.id.first_more_image_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (totalNumber <= 0) {
                            ToastUtils.show(context, "请设置" + quotaSettingBean.getSettingName());
                            return;
                        }
                        applyRatio(target, target.getRatio() + 1);
                    }
                });
                // 点击目标数、金额输入框左边的减号
                holder.getView(R.id.second_less_image_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (totalNumber <= 0) {
                            ToastUtils.show(context, "请设置" + quotaSettingBean.getSettingName());
                            return;
                        }
                        // A step is one whole unit in both modes: one person, or 1 in money mode,
                        // passed through applyTotal or applyMoney.
                        if (isCountMode()) {// 人数模式
                            if (target.getTotal() <= 0) {
                                return;
                            }
                            applyTotal(target, target.getTotal() - 1);
                        } else {// 金额模式
                            if (target.getMoney() <= 0) {
                                return;
                            }
                            applyMoney(target, target.getMoney() - 1);
                        }
                    }
                });
                // 点击目标数、金额输入框右边的加号
                holder.getView(R.id.second_more_image_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (totalNumber <= 0) {
                            ToastUtils.show(context, "请设置" + quotaSettingBean.getSettingName());
                            return;
                        }
                        if (isCountMode()) {// 人数模式
                            applyTotal(target, target.getTotal() + 1);
                        } else {// 金额模式
                            applyMoney(target, target.getMoney() + 1);
                        }
                    }
                });
            }
        };
        salesListView.setAdapter(salesAdapter);
        // The setting's name feeds the page title, step title, input label and prompts; unit is
        // read twice, once for the target and once for the staff column.
        String subTargetName = quotaSettingBean.getSettingName();// 第二级目标名称
        String headTitle = "第1步：设置" + subTargetName;
        String unit = quotaSettingBean.getUnit();// 上一页设置第二级目标的单位
        String salesDivideUnit = quotaSettingBean.getUnit();// 员工拆分第二级目标的单位
        // 刚进入拆分页面，目标第一次拆分的标题
        String divideTitle = subTargetName + "拆分";
        // A group passed in keeps its saved quotaSales for fillExistingObjectives; a new one
        // starts empty.
        if (saleGroup == null) {
            saleGroup = new QuotaSaleGroup();
        }
        // 第二级目标拆分组的目标设置就是第二级目标
        saleGroup.setItemName(subTargetName);
        saleGroup.setSettingCode(quotaSettingBean.getSettingCode());
        titleTextView.setText(divideTitle);// 设置标题中间的文字为以上处理好的内容
        headTitleTextView.setText(headTitle);// 设置顶部标签内容为以上处理好的内容
        inputTitleTextView.setText(subTargetName);// 设置中部标签内容为以上处理好的内容
        inputUnitTextView.setText(unit);// 设置目标数的单位
        saleNumberTextView.setText(salesDivideUnit);// 设置员工列表第三项的单位
        StringBuilder builder = new StringBuilder();
        // The column label says amount for a scale above 1 and count for scale 0 or 1, followed by
        // the unit in brackets, and it replaces the unit-only text set just above.
        if (quotaSettingBean.getScale() > 1) {
            builder.append("金额");
        } else {
            builder.append("数");
        }
        builder.append("(").append(unit).append(")");
        saleNumberTextView.setText(builder.toString());
        // 第二级目标的值类型都只能为数字
        totalInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 当上一页传过来目标数时，就直接设置目标数内容，并作为显示值
        if (totalNumber != 0) {
            totalInputEditText.setText(String.valueOf(totalNumber));
            // 员工列表为空时，提示内容显示目标数
            if (targetDataList.getSalesTargetDataVos() == null
                    || targetDataList.getSalesTargetDataVos().isEmpty()) {
                hintContentTextView.setText(String.valueOf(totalNumber));
            }
        }
        // Keeps totalNumber in step with the field; clearing the field leaves the previous value
        // in place rather than resetting it to 0.
        totalInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String s = totalInputEditText.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                totalNumber = Integer.parseInt(s);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_divide_number_target_for_sales;
    }

    /**
     * Only scale 0 is count mode; every other scale, including 1, is treated as money.
     */
    private boolean isCountMode() {
        // scale = 0 说明是人数
        return quotaSettingBean.getScale() == 0;
    }

    /**
     * 应用百分比计算规则设置项
     *
     * @param target   目标信息对象
     * @param newRatio 新百分比
     */
    private void applyRatio(SalesTargetDataVo target, int newRatio) {
        // Setting the same ratio again is a no-op, so nothing is recomputed or redrawn.
        if (target != null && target.getRatio() != newRatio) {
            StringBuilder builder = new StringBuilder();
            boolean isCountMode = isCountMode();// 是否是人数模式
            target.setRatio(newRatio);
            if (isCountMode) {// 人数模式
                // The count is truncated toward zero: a total of 7 at 30% gives 7 * 0.3f = 2.1,
                // stored as 2.
                target.setTotal((int) (totalNumber * (newRatio / 100f)));
                List<SalesTargetDataVo> salesTargetDataVos = targetDataList.getSalesTargetDataVos();
                // 拆分出去的人数
                int sum = 0;
                if (salesTargetDataVos != null) {
                    for (SalesTargetDataVo salesTargetDataVo : salesTargetDataVos) {
                        sum += salesTargetDataVo.getTotal();
                    }
                }
                // 超出或未拆分的人数
                int count = Math.abs(sum - totalNumber);
                builder.append(count).append("人");
                if (sum > totalNumber) {
                    hintTitleTextView.setText(R.string.beyond_all_by_divide);
                } else {
                    hintTitleTextView.setText(R.string.divide_not_all);
                }
                hintContentTextView.setText(builder);
            } else {// 金额模式
                // Money is exact to the ratio: a total of 250 at 30% gives 75.0.
                target.setMoney((double) totalNumber * newRatio / 100.0);
                List<SalesTargetDataVo> salesTargetDataVos = targetDataList.getSalesTargetDataVos();
                // 拆分出去的钱
                double sum = 0;
                if (salesTargetDataVos != null) {
                    for (SalesTargetDataVo salesTarget : salesTargetDataVos) {
                        sum += salesTarget.getMoney();
                    }
                }
                // 超出或未拆分的钱
                double s = sum - totalNumber;
                // The difference is rounded to cents before the sign check so that tiny floating
                // error in the sum does not flip the title or show long decimals.
                s = Double.valueOf(decimalFormat.format(s));
                builder.append(Math.abs(s)).append("元");
                if (s <= 0) {
                    hintTitleTextView.setText(R.string.divide_not_all);
                } else {
                    hintTitleTextView.setText(R.string.beyond_all_by_divide);
                }
                hintContentTextView.setText(builder);
            }
            salesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 应用目标数计算规则设置项
     * 只用于人数模式
     *
     * @param target   目标信息对象
     * @param newTotal 新目标数
     */
    private void applyTotal(SalesTargetDataVo target, int newTotal) {
        // Like applyRatio, an unchanged value does nothing; the ratio is then derived from the new
        // count by truncation, so 2 of 7 gives 28.
        if (target != null && target.getTotal() != newTotal) {
            target.setTotal(newTotal);
            target.setRatio((int) ((newTotal / (double) totalNumber) * 100));
            StringBuilder builder = new StringBuilder();
            List<SalesTargetDataVo> salesTargetDataVos = targetDataList.getSalesTargetDataVos();
            // 拆分出去的人数
            int sum = 0;
            if (salesTargetDataVos != null) {
                for (SalesTargetDataVo salesTargetDataVo : salesTargetDataVos) {
                    sum += salesTargetDataVo.getTotal();
                }
            }
            // 超出或未拆分的人数
            int count = Math.abs(totalNumber - sum);
            builder.append(count).append("人");
            hintContentTextView.setText(builder);
            if (sum > totalNumber) {
                hintTitleTextView.setText(R.string.beyond_all_by_divide);
            } else {
                hintTitleTextView.setText(R.string.divide_not_all);
            }
            salesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 应用金额计算规则设置项
     * 只用于金额模式
     *
     * @param target   目标信息对象
     * @param newMoney 新金额
     */
    private void applyMoney(SalesTargetDataVo target, double newMoney) {
        // Unlike the other apply methods there is no equality check, so the hint and list are
        // recomputed on every call; callers pass the adapter's row, which is non-null.
        StringBuilder builder = new StringBuilder();
        target.setMoney(newMoney);
        // The ratio is truncated: 100 of a total of 300 gives 33.
        target.setRatio((int) ((newMoney / totalNumber) * 100));
        List<SalesTargetDataVo> salesTargetDataVos = targetDataList.getSalesTargetDataVos();
        // 拆分出去的钱
        double sum = 0;
        if (salesTargetDataVos != null) {
            for (SalesTargetDataVo salesTargetDataVo : salesTargetDataVos) {
                sum += salesTargetDataVo.getMoney();
            }
        }
        // 超出或未拆分的钱
        double s = sum - totalNumber;
        // Rounded to cents before the sign test, as in applyRatio, so an exact split reads as 0
        // with the not-all title.
        s = Double.valueOf(decimalFormat.format(s));
        builder.append(Math.abs(s)).append("元");
        hintContentTextView.setText(builder);
        if (s <= 0) {
            hintTitleTextView.setText(R.string.divide_not_all);
        } else {
            hintTitleTextView.setText(R.string.beyond_all_by_divide);
        }
        salesAdapter.notifyDataSetChanged();
    }

    private void autoDivide() {
        // size is at least 1 here because onClick returns early on an empty staff list.
        int size = salesList.size();
        String s = totalInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        int count = 0;// 自动分配的目标数
        int lastTotal = 0;// 当前客户经理分配的目标数
        int percent = 0;// 自动分配的百分比
        int lastPercent = 0;// 当前客户经理分配的百分比
        double mv = 0;
        double lastMv = 0;
        if (isCountMode()) {// 人数模式
            // Worked example: a total of 10 over 3 staff gives 3 each at 30%, while the remainder
            // row gets 10 - 9 + 3 = 4 at 40%.
            totalNumber = Integer.parseInt(s);
            targetDataList.setTotal(totalNumber);
            count = totalNumber / size;
            percent = (int) (100.0 * count / totalNumber);
            // 如果不能平均分配，末尾的误差全部算在当前客户经理的目标身上
            // 目标数末尾的误差
            lastTotal = totalNumber - count * size + count;// 客户经理也是在自动分配的基础上，加上目标数末尾的误差
            // 百分比末尾的误差
            lastPercent = (int) (100.0 * lastTotal / totalNumber);
        } else {// 金额模式
            // The typed amount is rounded to cents first; at 100 over 3 staff each share floors to
            // 33.33, the remainder row gets 33.34, and both ratios truncate to 33.
            double money = Double.valueOf(s);
            // 保留两位小数
            money = Double.valueOf(decimalFormat.format(money));
            if (money > 0) {
                targetDataList.setMoney(money);
                mv = BigDecimal.valueOf(money / size).setScale(2, RoundingMode.FLOOR).doubleValue();
                double f = money - (mv * size);
                lastMv = mv + f;
                lastMv = Double.valueOf(decimalFormat.format(lastMv));
                // 不足一分钱的百分比也摒弃
                percent = (int) ((mv / money) * 100);
                lastPercent = (int) ((lastMv / money) * 100);
            } else {// 当输入的金额小于或等于0时，不需要继续往后走
                // Returns before touching any row, so the existing split stays as it was.
                ToastUtils.show(context, "");
                return;
            }
        }
        List<SalesTargetDataVo> salesTargetDataVos = targetDataList.getSalesTargetDataVos();
        if (salesTargetDataVos != null) {
            // Every row gets both a total and a money value, so the field for the other mode is
            // reset to 0; only the row whose sale id matches the signed-in sales id takes the
            // remainder.
            for (SalesTargetDataVo salesTarget : salesTargetDataVos) {
                salesTarget.setTotal(count);
                salesTarget.setMoney(mv);
                salesTarget.setRatio(percent);
                if (app.getSalesId() == salesTarget.getSaleId()) {
                    salesTarget.setTotal(lastTotal);
                    salesTarget.setMoney(lastMv);
                    salesTarget.setRatio(lastPercent);
                }
            }
        }
        salesAdapter.notifyDataSetChanged();
        // 自动分配后未分配的量为 0
        String unit = "0" + quotaSettingBean.getUnit();
        hintTitleTextView.setText(R.string.divide_not_all);
        hintContentTextView.setText(unit);
    }

    private void fillExistingObjectives() {
        // Nothing saved yet leaves the rows as initData or the fetch built them.
        if (saleGroup == null || saleGroup.getQuotaSales() == null) {
            return;
        }
        List<QuotaSalesInfo> quotaSales = saleGroup.getQuotaSales();
        if (quotaSales.isEmpty()) {
            return;
        }
        // Saved objectives keyed by sales id; if an id repeats, the later entry wins.
        Map<Long, Double> objectiveMap = new HashMap<>();
        for (QuotaSalesInfo quotaSalesInfo : quotaSales) {
            objectiveMap.put(quotaSalesInfo.getSalesId(), quotaSalesInfo.getObjective());
        }
        List<SalesTargetDataVo> targetDataVos = targetDataList.getSalesTargetDataVos();
        if (targetDataVos == null || targetDataVos.isEmpty()) {
            return;
        }
        for (SalesTargetDataVo salesTargetDataVo : targetDataVos) {
            // Staff without a saved objective keep their current values.
            if (!objectiveMap.containsKey(salesTargetDataVo.getSaleId())) {
                continue;
            }
            double objective = objectiveMap.get(salesTargetDataVo.getSaleId());
            if (isCountMode()) {
                // Count mode truncates the stored double to a whole number of people.
                salesTargetDataVo.setTotal((int) objective);
            } else {
                salesTargetDataVo.setMoney(objective);
            }
            // The ratio is derived from the objective and truncated: 25 of a total of 200 gives
            // 12.
            salesTargetDataVo.setRatio((int) (objective / (double) totalNumber * 100));
        }
        if (hintContentTextView == null) {
            return;
        }
        // The hint shows 0 in the setting's unit, and the title views are left unchanged.
        String unit = "0" + quotaSettingBean.getUnit();
        hintContentTextView.setText(unit);
    }

    private void saveSaleGroup() {
        if (saleGroup.getQuotaSales() == null) {
            List<QuotaSalesInfo> quotaSales = new ArrayList<>();
            saleGroup.setQuotaSales(quotaSales);
        }
        List<QuotaSalesInfo> quotaSales = saleGroup.getQuotaSales();
        // The list is cleared and rebuilt from the rows on every save, so pressing next twice does
        // not duplicate entries.
        quotaSales.clear();
        List<SalesTargetDataVo> salesTargetDataVos = targetDataList.getSalesTargetDataVos();
        int sum = 0;
        if (salesTargetDataVos != null) {
            double s = 0;
            for (SalesTargetDataVo salesTargetDataVo : salesTargetDataVos) {
                QuotaSalesInfo quotaSalesInfo = new QuotaSalesInfo();
                quotaSalesInfo.setSalesId(salesTargetDataVo.getSaleId());
                // Count mode sums integer totals directly; money mode collects a double that is
                // rounded below before the comparison.
                if (isCountMode()) {
                    sum += salesTargetDataVo.getTotal();
                    quotaSalesInfo.setObjective(salesTargetDataVo.getTotal());
                } else {
                    s += salesTargetDataVo.getMoney();
                    quotaSalesInfo.setObjective(salesTargetDataVo.getMoney());
                }
                quotaSales.add(quotaSalesInfo);
            }
            if (!isCountMode()) {
                BigDecimal bigDecimal = new BigDecimal(s);
                BigDecimal bigDecimal2 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                // The money sum is rounded half-up to cents and then turned into an int before it
                // is compared with the integer total, rounding up when it exceeds the total and down
                // otherwise. A sum of 99.99 becomes 99 and is reported as 1 short, 100.01 becomes
                // 101, while 100.00000000000001 becomes 100 and passes.
                sum = bigDecimal2.compareTo(BigDecimal.valueOf(totalNumber)) > 0
                        ? bigDecimal2.setScale(0, RoundingMode.CEILING).intValue()
                        : bigDecimal2.setScale(0, RoundingMode.FLOOR).intValue();
            }
        }
        // Any mismatch only shows a toast with the gap and unit and keeps the user on the page;
        // nothing is returned or sent.
        if (sum > totalNumber) {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.beyond_all_by_divide));
            builder.append(sum - totalNumber);
            builder.append(quotaSettingBean.getUnit());
            ToastUtils.show(context, builder.toString());
        } else if (sum < totalNumber) {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.divide_not_all));
            builder.append(totalNumber - sum);
            builder.append(quotaSettingBean.getUnit());
            ToastUtils.show(context, builder.toString());
        } else if (type == 0) {
            String objectiveCount = totalInputEditText.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("sub_target_list", saleGroup);
            intent.putExtra("data", objectiveCount);
            intent.putExtra("sub_target_setting", quotaSettingBean);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // Other types send the objectives as a JSON array string and wait for the
            // RE_ASSIGN_OBJECT response before finishing.
            submitQuotaSales(JSONObject.toJSONString(quotaSales));
        }
    }

    /**
     * 请求员工列表
     */
    private void requestSalesList() {
        // The progress dialog is dismissed in onReceiveHttpResponseEvent when the matching
        // response arrives.
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getToken());
        map.put("storeId", String.valueOf(storeId));
        map.put("index", "0");
        // Requests staff from offset 0 with a length of 128.
        map.put("length", "128");
        sendHttpRequest(map, MateHttpAction.GET_SALES_LIST_OF_STORE);
    }

    @SuppressWarnings("unchecked")
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Only events the base class did not handle are looked at here; the method returns true
        // either way.
        if (!super.onReceiveHttpResponseEvent(event)) {
            if (MateHttpAction.GET_SALES_LIST_OF_STORE.equals(event.actionEnum)) {
                dismissProgressDialog();
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    JSONObject responseJson = JSONObject.parseObject((String) event.obj);
                    // The message is obtained before parsing, so when salesList is missing it is
                    // sent with a null obj and handleSalesList ignores it.
                    Message msg = handler.obtainMessage(MSG_SALES_LOADED);
                    if (responseJson != null) {
                        if (responseJson.containsKey("salesList")) {
                            List<Sales> sales = JSONArray.parseArray(responseJson.getString("salesList"), Sales.class);
                            if (sales != null) {
                                List<SalesTargetDataVo> salesTargetDataVoList = new ArrayList<>();
                                salesList = sales;
                                long salesId = app.getSalesId();
                                for (Sales s : salesList) {
                                    SalesTargetDataVo salesTargetDataVo = new SalesTargetDataVo();
                                    salesTargetDataVo.setSaleId(s.getId());
                                    // The signed-in user's own row is marked with a suffix to its
                                    // name.
                                    if (salesId == s.getId()) {
                                        salesTargetDataVo.setName(s.getName() + " (自己)");
                                    } else {
                                        salesTargetDataVo.setName(s.getName());
                                    }
                                    salesTargetDataVoList.add(salesTargetDataVo);
                                }
                                msg.obj = salesTargetDataVoList;
                            }
                        }
                        if (responseJson.containsKey("all")) {
                            boolean all = responseJson.getBoolean("all");
                            msg.arg1 = all ? 1 : 0;
                        }
                        // The parsed rows go through the handler, which was created on the thread
                        // that ran initData, so handleSalesList runs on that looper rather than on
                        // the thread posting the event.
                        handler.sendMessage(msg);
                    }
                } else {
                    AppUtils.handleHttpError(context, event);
                }
            } else if (TargetHttpAction.RE_ASSIGN_OBJECT.equals(event.actionEnum)) {
                dismissProgressDialog();
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ToastUtils.show(context, "重新分配成功");
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    // A successful reassignment ends the page with RESULT_OK and an empty intent.
                    finish();
                } else {
                    AppUtils.handleHttpError(context, event);
                }
            }
        }
        return true;
    }

    /*
     * 服务端返回员工列表数据之后，把所有员工设置为拆分页面的标签
     */
    private void handleSalesList(Message msg) {
        // A null obj means the response carried no staff list; the list is left as it was.
        if (msg == null || msg.obj == null) {
            return;
        }
        List<SalesTargetDataVo> vos = (List<SalesTargetDataVo>) msg.obj;
        if (vos != null) {
            // Cleared and refilled in place because the adapter holds this exact list; saved
            // objectives are applied only after the rows exist.
            targetDataList.getSalesTargetDataVos().clear();
            targetDataList.getSalesTargetDataVos().addAll(vos);
            fillExistingObjectives();
        }
        salesAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the token, the quota item id and the objectives JSON; the outcome is handled in
     * onReceiveHttpResponseEvent.
     */
    private void submitQuotaSales(String quotaSales) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("quotaItemId", String.valueOf(quotaItemId));
        params.put("quotaSales", quotaSales);
        sendHttpRequest(params, TargetHttpAction.RE_ASSIGN_OBJECT);
    }

    private void showInputDialog(final SalesTargetDataVo target, final boolean isRatio, String value) {
        // A ratio is a whole number of at most 3 digits; a count or amount may be up to 7
        // characters and accepts a decimal point.
        String content = "请输入该服务顾问所占比例";
        int inputType = InputType.TYPE_CLASS_NUMBER;
        int maxLength = 3;
        if (!isRatio) {
            maxLength = 7;
            content = "请输入该服务顾问需分配的" + quotaSettingBean.getSettingName();
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        new MaterialDialog.Builder(context)
                .title((CharSequence) content)
                .inputType(inputType)
                .inputRange(0, maxLength)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .input(context.getString(R.string.input_hint), value, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (isRatio) {
                            int n = 0;
                            try {
                                // Input that does not parse as an integer is applied as 0 instead
                                // of being rejected.
                                n = Integer.parseInt(input.toString());
                            } catch (NumberFormatException e) {
                                // 没有处理的内容会被设置为 0
                            }
                            applyRatio(target, n);
                        } else {
                            if (isCountMode()) {// 人数模式
                                int n = 0;
                                try {
                                    n = Integer.parseInt(input.toString());
                                } catch (NumberFormatException e) {
                                    // 没有处理的内容会被设置为 0
                                }
                                applyTotal(target, n);
                            } else {// 金额模式
                                double n = 0;
                                try {
                                    // Amounts are rounded to cents through decimalFormat before
                                    // being applied, so 12.345 is stored with two decimals.
                                    String s = decimalFormat.format(Double.valueOf(input.toString()));
                                    n = Double.valueOf(s);
                                } catch (NumberFormatException e) {
                                    // 没有处理的内容会被设置为 0
                                }
                                applyMoney(target, n);
                            }
                        }
                    }
                }).build().show();
    }

    /**
     * Static with a weak reference so a queued message does not keep the fragment alive after it
     * is gone.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<DivideNumberTargetForSalesFragment> fragmentRef;

        public FragmentHandler(DivideNumberTargetForSalesFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been collected are dropped.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SALES_LOADED:
                    fragmentRef.get().handleSalesList(msg);
                    break;
                default:
                    break;
            }
        }
    }
}
