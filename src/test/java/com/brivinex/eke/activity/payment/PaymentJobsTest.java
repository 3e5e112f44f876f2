/*
 * Drives three payment flows and the input checks of the payment, deposit and write-off screens
 * end to end, then reads the results back from the in-process server's tables. Each test opens
 * real activities through Robolectric, taps views and fills MaterialDialog inputs, and waits with
 * idleUntil wherever the app updates after a server answer. The intents a screen starts are
 * consumed one at a time with nextStarted and are often passed on to open the next screen. Every
 * opened controller is recorded in one shared list and torn down after the test. Before each test
 * a server is started from payment_shop.json, a user is signed in, camera permission is granted
 * and media playback is given fixed timing.
 */
package com.brivinex.eke.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.AppTestCase;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.controller.ConfirmOrderSelectCustomerActivity;
import com.brivinex.eke.activity.controller.CouponPayShowActivity;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.model.vo.CouponPromotionVo;
import com.brivinex.eke.activity.model.vo.CustomerOfCouponInfo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.view.fragment.CouponWriteByPhoneFragment;
import com.brivinex.eke.activity.view.fragment.DepositManage.DepositFragment;
import com.brivinex.eke.activity.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qiakr.lib.manager.activity.MultiFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Collect a payment, coupon write-off by phone, stored-value top-up, against the stand-in. */
public class PaymentJobsTest extends AppTestCase {
    /**
     * Every controller opened through open is recorded here so that closeScreens can take it
     * through pause, stop and destroy after each test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signedIn() throws Exception {
        // The server is started from payment_shop.json before signing in; its orders,
        // customerCoupons, balanceLogs and customers tables are what the assertions later read
        // back.
        startServer("payment_shop.json");
        signIn("13800138000", "eke123456");
        // the device lets the app use its camera and plays the beep of a scan
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Each media source gets a 100 ms duration and no preparation delay, so the scan beep can
        // be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void closeScreens() {
        // Controllers are torn down in the order they were opened, each through pause, stop and
        // destroy, so that no screen is left resumed into the next test.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup takes the activity through create, start, postCreate, resume and visible, so its views
     * exist and any loading started in those callbacks is under way when it returns.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Hosts a fragment page inside MultiFragmentActivity: the caller's extras are copied in and
     * the page's class name is passed under MULTI_FRAGMENT_CLASS_NAME.
     */
    private Activity openPage(Class<?> page, Intent extras) {
        Intent intent = new Intent(app(), MultiFragmentActivity.class).putExtras(extras)
                .putExtra(MultiFragmentActivity.MULTI_FRAGMENT_CLASS_NAME, page.getName());
        return open(MultiFragmentActivity.class, intent);
    }

    /**
     * Builds the extras the payment screen opens with: the origin as a PaymentEnum, the order id,
     * the amount due, a payment type and the default method. For example,
     * paymentIntent(CONFIRM_ORDER, 1, 198, 2, 1) asks for 198 on order 1, and the first test
     * expects it to show as "198.00".
     */
    private Intent paymentIntent(PaymentEnum from, long orderId, double payment, int payType, int method) {
        return new Intent(app(), WechatPaymentActivity.class).putExtra("data_type", from).putExtra("order_id_key", orderId)
                .putExtra("order_payment", payment).putExtra("order_payment_type", payType)
                .putExtra("order_default_payment_method", method);
    }

    /**
     * The coupon parsed here takes 20 off an order of at least 100, so an entered sale of 150 is
     * expected to show as 130.00. Its customerCoupon has id 1, which is the row whose status the
     * write-off test checks.
     */
    private Intent writeOffExtras() {
        return new Intent().putExtra("customer_info", JSON.parseObject("{\"id\":1,\"name\":\"陈静\",\"phone\":\"13900000001\"}",
                CustomerOfCouponInfo.class)).putExtra("data", JSON.parseObject("{\"coupon\":{\"id\":1,\"couponName\":\"满100减20\","
                + "\"couponValue\":20,\"orderLimitValue\":100,\"couponType\":1},\"customerCoupon\":{\"id\":1,\"couponCode\":\"100000001\"}}",
                CouponPromotionVo.class));
    }

    /**
     * The cast is unchecked, so this throws ClassCastException if the latest dialog is not a
     * MaterialDialog; callers use it right after the tap that opens one.
     */
    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits with peek, which removes nothing, until the screen asks to start another activity. It
     * then consumes that intent, so a later call sees only the starts that follow.
     */
    private Intent nextStarted(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A camera preview frame (NV21) showing the QR code of text in its middle. */
    private static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
        // NV21 holds width×height luma bytes followed by half as many chroma bytes. For a 640×480
        // preview that is 460800 bytes: the first 307200 are set to white and the chroma bytes
        // stay at zero.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        // The code is two thirds of the shorter side and centred: at 640×480 the side is 320,
        // drawn from row 80 and column 160.
        int side = Math.min(width, height) * 2 / 3;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only luma bytes are written: a set module becomes black (0) and an unset one
                // white, row by row from the centred top-left corner.
                frame[(y + (height - side) / 2) * width + x + (width - side) / 2] = code.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        return frame;
    }

    /**
     * The bitmap's ARGB pixels go through RGBLuminanceSource and HybridBinarizer to zxing's
     * QRCodeReader, which throws if it finds no code. The drawable must already be a
     * BitmapDrawable, which is why the caller waits for one first.
     */
    private static String decodeQrImage(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void scanningTheCustomersPayCodePaysTheOrder() throws Exception {
        Activity payment = open(WechatPaymentActivity.class, paymentIntent(PaymentEnum.CONFIRM_ORDER, 1, 198, 2, 1));
        assertEquals("198.00", text(payment, R.id.account_receivable_text_view));
        idleUntil(() -> payment.findViewById(R.id.scan_relative_layout).getVisibility() == View.VISIBLE);
        // the device gives the preview surface, then the camera shows the customer's pay code
        SurfaceView preview = payment.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The callbacks are copied before the loop, so a callback that adds or removes callbacks
        // during surfaceCreated cannot disturb the iteration. Delivering surfaceCreated is what
        // comes before the camera preview that is checked below.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The camera is read from CameraManager's private field by reflection, because the test
        // has no other handle to it.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // The frame is sized to the preview size the camera reports, so the buffer matches what a
        // real preview callback would receive.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameWithQrCode("134567890123456789", size.width, size.height));

        Intent next = nextStarted(payment);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The order id reaches the detail screen as a string extra, so it is compared as "1" even
        // though it was passed in as a long.
        assertEquals("1", next.getStringExtra("order_id_key"));
        JSONObject order = server.find("orders", "id", 1);
        // Paying by scan is expected to leave order 1 in status 4, with its first pay carrying
        // type 2.
        assertEquals(4, order.getIntValue("status"));
        assertEquals(2, order.getJSONArray("pays").getJSONObject(0).getIntValue("payType"));
    }

    @Test
    public void writeOffByPhoneCreatesTheOrderAndTheQrCodeCollectsIt() throws Exception {
        Activity page = openPage(CouponWriteByPhoneFragment.class, writeOffExtras());
        click(page, R.id.sale_input_money);
        latestDialog().getInputEditText().setText("150");
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The price updates asynchronously, so the test waits for 150 minus the coupon's 20 to
        // show as 130.00 before it presses next.
        idleUntil(() -> text(page, R.id.hint_content_text_view).equals("130.00"));
        assertEquals("130.00", text(page, R.id.hint_content_text_view));
        click(page, R.id.next_button);

        Intent toPayment = nextStarted(page);
        // Pressing next is expected to create order 2 with status 1 and a payment of 130, and to
        // set the customer coupon to status 1. Payment is then started with VERIFY_COUPON as its
        // origin.
        JSONObject order = server.find("orders", "id", 2);
        assertEquals(1, order.getIntValue("status"));
        assertEquals(130.0, order.getDoubleValue("payment"), 0.001);
        assertEquals(1, server.find("customerCoupons", "id", 1).getIntValue("status"));
        assertEquals(PaymentEnum.VERIFY_COUPON, toPayment.getSerializableExtra("data_type"));

        // the first offered way (Alipay) shows the code the server answers; the customer pays through it
        Activity payment = open(WechatPaymentActivity.class, toPayment);
        ImageView qr = payment.findViewById(R.id.alipay_rqcode_image_view);
        // The QR bitmap appears only after the server answers, so the wait is for a BitmapDrawable
        // that holds a non-null bitmap.
        idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null);
        String codeUrl = decodeQrImage(qr);
        assertTrue(codeUrl, codeUrl.contains("orderId=2"));
        // Opening the decoded URL sends a real request to it, and the test fails with an
        // IOException if it cannot be fetched. The stream is closed at once because only the
        // request matters.
        new URL(codeUrl).openStream().close();
        click(payment, R.id.right_text_view);

        Intent next = nextStarted(payment);
        assertEquals(CouponPayShowActivity.class.getName(), next.getComponent().getClassName());
        Activity shown = open(CouponPayShowActivity.class, next);
        // The result texts fill in after loading, so the test waits on the amount line before
        // comparing both lines.
        idleUntil(() -> text(shown, R.id.payment_text_view).length() > 0);
        assertEquals("收款成功，优惠券已核销", text(shown, R.id.pay_result_text_view));
        assertEquals("实收金额：130.00元", text(shown, R.id.payment_text_view));
    }

    @Test
    public void topUpCreatesTheBalanceOrderAndCashPaysIt() {
        Activity page = openPage(DepositFragment.class, new Intent());
        // The page is ready to use once its info block becomes visible, which happens after its
        // data loads.
        idleUntil(() -> page.findViewById(R.id.deposit_page_info_ll).getVisibility() == View.VISIBLE);
        assertEquals("储值满1000元享9.5折", text(page, R.id.activity_explain_ev));
        click(page, R.id.choice_customer);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(ConfirmOrderSelectCustomerActivity.class.getName(), pick.getComponent().getClassName());
        CustomerVo customer = new CustomerVo();
        customer.setId(1L);
        customer.setName("陈静");
        // Delivers the result as if the customer picker had finished with RESULT_OK, passing a
        // CustomerVo with id 1 under "data". The page is expected to show that name straight away.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", customer));
        assertEquals("陈静", text(page, R.id.customer_name_tv));
        click(page, R.id.pay_for_mode_ll);
        ((ListView) latestDialog().getCustomView()).performItemClick(null, 2, 2);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("现金支付", text(page, R.id.pay_for_mode_tv));
        ((EditText) page.findViewById(R.id.deposit_money_et)).setText("200");
        click(page, R.id.pay_for_tv);

        Intent toPayment = nextStarted(page);
        // Pressing pay is expected to create exactly one balance log for the 200 entered, and to
        // open payment with type 99.
        assertEquals(1, server.table("balanceLogs").size());
        assertEquals(200.0, server.find("balanceLogs", "id", 1).getDoubleValue("amount"), 0.001);
        assertEquals(99, toPayment.getIntExtra("order_payment_type", 0));

        Activity payment = open(WechatPaymentActivity.class, toPayment);
        click(payment, R.id.received_cash_button);
        // Confirming the cash receipt is expected to open the customer's detail page for id 1, set
        // balance log 1 to status 2 and leave the customer with a balance of 250.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent next = nextStarted(payment);
        assertEquals(CustomerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("customer_id", 0));
        assertEquals(2, server.find("balanceLogs", "id", 1).getIntValue("status"));
        assertEquals(250.0, server.find("customers", "id", 1).getDoubleValue("balance"), 0.001);
    }

    @Test
    public void inputChecks() {
        // amount not a number; the discount keeps one integer digit (so never above 9.99), and a non-number is refused
        Activity payment = open(WechatPaymentActivity.class, paymentIntent(PaymentEnum.CONFIRM_ORDER, 1, 198, 99, 0));
        click(payment, R.id.modify_order_amount_text_view);
        MaterialDialog modify = latestDialog();
        EditText count = modify.getCustomView().findViewById(R.id.count_edit_text);
        count.setText("abc");
        modify.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(app().getString(R.string.tip_amount_error), ShadowToast.getTextOfLatestToast());
        click(payment, R.id.modify_order_amount_text_view);
        modify = latestDialog();
        count = modify.getCustomView().findViewById(R.id.count_edit_text);
        // The input filter acts during setText, so the truncation can be seen at once without
        // confirming the dialog.
        modify.getCustomView().findViewById(R.id.modify_by_discount_text_view).performClick();
        count.setText("12.5");
        assertEquals("1", count.getText().toString());
        count.setText("x");
        modify.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(app().getString(R.string.tip_discount_error), ShadowToast.getTextOfLatestToast());
        // Neither refused entry may reach the server, so order 1 still holds its payment of 198.
        assertEquals(198, server.find("orders", "id", 1).getIntValue("payment"));

        // top-up without a customer
        Activity deposit = openPage(DepositFragment.class, new Intent());
        // isShown is true only once the view and all its parents are visible and attached, so this
        // waits for the page to be laid out.
        idleUntil(() -> deposit.findViewById(R.id.pay_for_tv).isShown());
        click(deposit, R.id.pay_for_tv);
        // With no customer picked, pressing pay opens a dialog with tip_add_customer_for_order as
        // its content instead of creating an order.
        assertEquals(app().getString(R.string.tip_add_customer_for_order), latestDialog().getContentView().getText().toString());

        // write-off with an empty amount, and next before any price
        Activity writeOff = openPage(CouponWriteByPhoneFragment.class, writeOffExtras());
        click(writeOff, R.id.sale_input_money);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(app().getString(R.string.non_price_hint), ShadowToast.getTextOfLatestToast());
        // The toast record is cleared, so the next assertion can only pass on a toast raised by
        // the next tap and not by the one before.
        ShadowToast.reset();
        click(writeOff, R.id.next_button);
        assertEquals(app().getString(R.string.non_price_hint), ShadowToast.getTextOfLatestToast());
        // Only the fixture's first order exists afterward, so neither refused write-off created an
        // order.
        assertEquals(1, server.table("orders").size());
    }
}
