package com.brivinex.eke.activity.common.utils;

import android.content.Context;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.brivinex.eke.activity.model.vo.SelectGoodsBean;
import com.qiakr.lib.manager.common.callback.UploadCallback;
import com.qiakr.lib.manager.model.vo.BitmapWidthHeigh;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天消息的内容：type 为消息类型（7 图文分享，8 商品，10 优惠券），发送时作 contentType；图片消息（类型 1）只有地址和宽高
 */
public class ImageMessageUtil {
    private static final String GOODS_URL = "https://mall.shop.example/mall/getStockInfoForCustomer.htm?stockId=%s&salesId=%s";

    /** 图文分享：desc 为店名或描述 */
    public static Map<String, Object> buildShareData(String desc, String title, String imageUrl, String url, int shareType) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 7);
        map.put("desc", desc);
        map.put("title", title);
        map.put("imageUrl", imageUrl);
        map.put("url", url);
        map.put("shareType", shareType);
        return map;
    }

    /** 商品：带顾客打开的商品页 */
    public static Map<String, Object> buildGoodsMessage(GuideAppLike app, Context context, SelectGoodsBean goods) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 8);
        map.put("stockId", goods.getStockId());
        map.put("productName", goods.getProductName());
        map.put("productPicUrl", AppUtils.getImageUrl(goods.getProductPicUrl()));
        map.put("price", goods.getPrice());
        map.put("maxPrice", goods.getMaxPrice());
        map.put("url", String.format(GOODS_URL, goods.getStockId(), AppUtils.getSalesId(context)));
        return map;
    }

    public static Map<String, Object> buildCouponMessage(SalesCouponVo salesCoupon) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 10);
        map.put("salesCouponId", salesCoupon.getSalesCouponId());
        map.put("coupon", salesCoupon.getCoupon());
        return map;
    }

    public static Map<String, Object> buildImageContent(BitmapWidthHeigh size, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("width", size == null ? 0 : size.getWidth());
        map.put("height", size == null ? 0 : size.getHeight());
        return map;
    }

    /** 上传聊天图片，成功时 callback 拿到文件的 key 和地址 */
    public static void uploadImage(Context context, int type, File file, UploadCallback callback) {
        new ImageUploader().upload(context, type, file, callback);
    }
}
