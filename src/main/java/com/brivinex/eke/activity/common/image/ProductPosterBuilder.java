/*
 * Draws product share posters onto Android bitmaps and can write them out as JPEG files. Each
 * public method decodes the product image from imagePath, passing the width and height fields, and
 * hands the result to one of two layouts. drawPoster builds a coloured card by moving a running y
 * offset downward through the seller name, product name, prices, QR code and store name.
 * drawLongPoster draws a white sheet with an avatar header, the product image stretched across it
 * and the QR code at the bottom right. The save methods write the poster under
 * AppConstants.SHARE_IMAGE_DIR and return its path, or null when decoding, opening the file or
 * compressing fails.
 */
package com.brivinex.eke.activity.common.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.AppConstants;
import com.brivinex.eke.activity.common.display.DisplayUtils;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.qiakr.lib.manager.common.utils.FilePathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ProductPosterBuilder {
	/**
	 * Passed with height to FilePathUtils.decodeBitmap together with the path; both constructors
	 * set them to 720 and 540.
	 */
	private int width;
	private int height;
	private Context context;
	private SalesBean sales;

	/** 商品信息 */
	private ProductSkuListPack productSkuPack;
	/**
	 * Path of the product image that every public method decodes before drawing.
	 */
	private String imagePath;
	/**
	 * Drawn into a destination rect in both layouts, so its own pixel size does not set the drawn
	 * size.
	 */
	private Bitmap qrCode;

	private int normalImageHeight;

	/**
	 * loadAvatar falls back to the bundled default avatar when this is empty or names a file that
	 * does not exist.
	 */
	private String avatarPath;

	/**
	 * Leaves productSkuPack null. createPosterBitmap and saveLongPoster go through drawLongPoster,
	 * which never reads it, while drawPoster does.
	 */
	public ProductPosterBuilder(Context context, String imagePath, Bitmap qrCode,
			SalesBean sales, String avatarImgPath) {
		this.context = context;
		width = 720;
		height = 540;
		this.imagePath = imagePath;
		this.qrCode = qrCode;
		this.sales = sales;
		normalImageHeight = context.getResources().getDimensionPixelSize(R.dimen.normal_image_height);
		this.avatarPath = avatarImgPath;
	}

	/**
	 * Supplies the product data that drawPoster reads for the name, prices and tag price.
	 */
	public ProductPosterBuilder(Context context, String imagePath,
			ProductSkuListPack productSkuPack, Bitmap qrCode,
			SalesBean sales, String avatarImgPath) {
		this.context = context;
		width = 720;
		height = 540;
		this.imagePath = imagePath;
		this.productSkuPack = productSkuPack;
		this.qrCode = qrCode;
		this.sales = sales;
		normalImageHeight = context.getResources().getDimensionPixelSize(R.dimen.normal_image_height);
		this.avatarPath = avatarImgPath;

	}

	public Bitmap createPosterBitmap() {

		// When decodeBitmap returns null nothing is drawn and the method returns null.
		Bitmap bmpGoodsImage = FilePathUtils.decodeBitmap(imagePath, width, height);
		if (bmpGoodsImage != null) {

			Bitmap bmpPoster = drawLongPoster(bmpGoodsImage);
			return bmpPoster;
		}
		return null;
	}

	/**
	 * 创建普通海报
	 */
	public Bitmap createPlainPoster() {
		Bitmap bmpGoodsImage = FilePathUtils.decodeBitmap(imagePath, width, height);
		if (bmpGoodsImage != null) {
			Bitmap bmpPoster = drawPoster(bmpGoodsImage, false);
			return bmpPoster;
		}
		return null;
	}

	/**
	 * 保存分享图
	 * 
	 * @param isDividerLine
	 *            是否在左上角绘制头像
	 * @return 分享图地址
	 */
	public String saveShareImage(boolean isDividerLine) {
		Bitmap bmpGoodsImage = FilePathUtils.decodeBitmap(imagePath, width, height);
		if (bmpGoodsImage != null) {
			Bitmap bmpPoster = drawPoster(bmpGoodsImage, isDividerLine);
			// The file name is the current time in milliseconds, so two saves in the same
			// millisecond write to the same path.
			String sSavePoster = AppConstants.SHARE_IMAGE_DIR + System.currentTimeMillis() + ".jpg";
			File file = new File(sSavePoster);
			// Creates the share directory if needed. saveLongPoster skips this step, so it depends
			// on the directory already existing.
			file.getParentFile().mkdirs();
			FileOutputStream os;
			try {
				os = new FileOutputStream(file);
				// JPEG at quality 100. On success the path is returned at once, so the recycle
				// calls below run only when compress returns false or the file cannot be opened.
				if (bmpPoster.compress(CompressFormat.JPEG, 100, os)) {
					return sSavePoster;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bmpGoodsImage.recycle();
			if (bmpPoster != null) {
				bmpPoster.recycle();
			}
		}
		return null;
	}

	/**
	 * 保存商品长图海报
	 * 
	 * @return 长图地址
	 */
	public String saveLongPoster() {
		Bitmap bmpGoodsImage = FilePathUtils.decodeBitmap(imagePath, width, height);
		if (bmpGoodsImage != null) {
			Bitmap bmpPoster = drawLongPoster(bmpGoodsImage);
			// Uses the same timestamp naming and JPEG settings as saveShareImage, but draws the
			// long layout.
			String sSavePoster = AppConstants.SHARE_IMAGE_DIR + System.currentTimeMillis() + ".jpg";
			File file = new File(sSavePoster);
			FileOutputStream os;
			try {
				os = new FileOutputStream(file);
				if (bmpPoster.compress(CompressFormat.JPEG, 100, os)) {
					return sSavePoster;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bmpGoodsImage.recycle();
			if (bmpPoster != null) {
				bmpPoster.recycle();
			}
		}
		return null;
	}

    /**
     * 绘制普通海报
     *
     * @param bmpGoodsImage 海报上的商品图片
     * @param isDividerLine 是否在左上角绘制头像
     * @return 海报bitmap
     */
	private Bitmap drawPoster(Bitmap bmpGoodsImage, boolean isDividerLine) {
		// Running baseline or top offset. Each section adds its own gap to it before drawing, so
		// reordering sections moves everything below them.
		int iMarginYTop;

		int imageWidth;
		int imageHeight = 0;

        imageWidth = bmpGoodsImage.getWidth();
        imageHeight = bmpGoodsImage.getHeight();
        Resources resources = context.getResources();

        Paint paint;

        // 海报背景图
        Bitmap bmpPoster = Bitmap.createBitmap(imageWidth + resources.getDimensionPixelSize(R.dimen.image_50), imageHeight + resources.getDimensionPixelSize(R.dimen.image_297), Config.ARGB_8888);
        // The poster is the decoded image plus image_50 in width and image_297 in height, so the
        // card grows with the product image.
        Canvas canvas = new Canvas(bmpPoster);
        // 海报背景颜色
        canvas.drawColor(resources.getColor(R.color.dominant_color));

		iMarginYTop = resources.getDimensionPixelSize(R.dimen.image_17);
        int left;
        int top;
		// 左上内容
		if (isDividerLine) {
			// 绘制头像
			drawAvatar(canvas);
		} else {
			// Without an avatar, a yellow bar fills image_76 to image_240 across and image_28 to
			// image_39 down.
			left = resources.getDimensionPixelSize(R.dimen.image_76);
			paint = new Paint();
			paint.setColor(resources.getColor(R.color.yellow_f));
			Rect rectYellowAvatar = new Rect();
			rectYellowAvatar.set(left, resources.getDimensionPixelSize(R.dimen.image_28), resources.getDimensionPixelSize(R.dimen.image_240), resources.getDimensionPixelSize(R.dimen.image_39));
			canvas.drawRect(rectYellowAvatar, paint);
		}
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTextSize(DisplayUtils.spToPx(context, 17f));
        paint.setColor(resources.getColor(R.color.white));
        // Baseline is twice image_17. The x of 76dp comes from dipToPx, not from the image_76
        // dimension the bar uses.
        canvas.drawText(getSalesName(), DisplayUtils.dipToPx(context, 76), iMarginYTop + resources.getDimensionPixelSize(R.dimen.image_17), paint);

		Rect rectGoodsImage; // 范围控制

		// 白色背景
        paint = new Paint();
		paint.setColor(resources.getColor(R.color.white));
		rectGoodsImage = new Rect();
		// White card from image_9 to image width plus image_40 across, and from image_60 to image
		// height plus image_266 down; the product image sits inside it at x image_25.
		rectGoodsImage.set(resources.getDimensionPixelSize(R.dimen.image_9), resources.getDimensionPixelSize(R.dimen.image_60), imageWidth + resources.getDimensionPixelSize(R.dimen.image_40),
                imageHeight + resources.getDimensionPixelSize(R.dimen.image_266));
		canvas.drawRect(rectGoodsImage, paint);

		// Now image_17 plus image_60, which is the top edge of the product image drawn next.
		iMarginYTop += resources.getDimensionPixelSize(R.dimen.image_60);

		// 绘制商品图
        paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
		left = resources.getDimensionPixelSize(R.dimen.image_25);
		canvas.drawBitmap(bmpGoodsImage, left, iMarginYTop, paint);

		// When the name is empty the offset is not moved past the image height, so the price lines
		// below are placed relative to the image top.
		if (!TextUtils.isEmpty(productSkuPack.getStock().getProductName())) {

			iMarginYTop += imageHeight;
			iMarginYTop += resources.getDimensionPixelSize(R.dimen.image_23);

			// 商品名称
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setTextSize(DisplayUtils.spToPx(context, 15f));
            paint.setColor(resources.getColor(R.color.black_e));
            left = resources.getDimensionPixelSize(R.dimen.image_25);
			// Names longer than 17 UTF-16 units keep the first 17 and gain "..."; a 20-character
			// name shows 17 characters plus the dots.
			if (productSkuPack.getStock().getProductName().length() > 17) {
				canvas.drawText(productSkuPack.getStock().getProductName().substring(0, 17) + "...", left, iMarginYTop, paint);
			} else {
				canvas.drawText(productSkuPack.getStock().getProductName(), left, iMarginYTop, paint);
			}
		}

        // Right end of the strikethrough, chosen by the number of digits in the tag price: 250
        // picks image_282, and 10000 or more picks image_297 from either of the last two branches.
        int x;

		// 按原价位数计算删除线右端位置
		if (productSkuPack.getStock().getTagPrice() < 100) {
			x = resources.getDimensionPixelSize(R.dimen.image_272);
		} else if (productSkuPack.getStock().getTagPrice() < 1000) {
			x = resources.getDimensionPixelSize(R.dimen.image_282);
		} else if (productSkuPack.getStock().getTagPrice() < 10000) {
			x = resources.getDimensionPixelSize(R.dimen.image_287);
		} else if (productSkuPack.getStock().getTagPrice() < 100000) {
			x = resources.getDimensionPixelSize(R.dimen.image_297);
		} else {
			x = resources.getDimensionPixelSize(R.dimen.image_297);
		}

		//原价删除线
		iMarginYTop += resources.getDimensionPixelSize(R.dimen.image_16);
        paint = new Paint();
        paint.setColor(resources.getColor(R.color.color_f));
		rectGoodsImage = new Rect();
		// The bar sits image_5 to image_6 below the offset. The original-price baseline comes
		// image_11 below that same offset, so the bar crosses the text about 5 to 6 units above
		// its baseline, starting just left of the text at image_180.
		rectGoodsImage.set(resources.getDimensionPixelSize(R.dimen.image_180), iMarginYTop+resources.getDimensionPixelSize(R.dimen.image_5), x,
                iMarginYTop + resources.getDimensionPixelSize(R.dimen.image_6));
		canvas.drawRect(rectGoodsImage, paint);

		// 现价
		iMarginYTop += resources.getDimensionPixelSize(R.dimen.image_11);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTextSize(DisplayUtils.spToPx(context, 15f));
        paint.setColor(resources.getColor(R.color.dominant_color));
		StringBuilder price = new StringBuilder();
		price.append("价格:");
		price.append(AppUtils.formatPrice(productSkuPack.getMinSkuPrice()));

		// A range is shown only when min and max differ; for example 59 and 89 give "价格:" plus
		// both values formatted by AppUtils.formatPrice, joined by " ~ ".
		if (productSkuPack.getMinSkuPrice() != productSkuPack.getMaxSkuPrice()) {
			price.append(" ~ ").append(AppUtils.formatPrice(productSkuPack.getMaxSkuPrice()));
		}
        left = resources.getDimensionPixelSize(R.dimen.image_25);
		canvas.drawText(price.toString(), left, iMarginYTop, paint);

		// 原价
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTextSize(DisplayUtils.spToPx(context, 15f));
        paint.setColor(resources.getColor(R.color.color_f));
		String strOriginalPrice = "原价" + AppUtils.formatPrice(productSkuPack.getStock().getTagPrice());
        left = resources.getDimensionPixelSize(R.dimen.image_182);
		canvas.drawText(strOriginalPrice, left, iMarginYTop, paint);


		iMarginYTop += resources.getDimensionPixelSize(R.dimen.image_23);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setColor(resources.getColor(R.color.grey_k));
        paint.setStyle(Paint.Style.STROKE);
		// Dashes 5 on and 5 off with phase 1. The line runs from the card's left edge image_9 to
		// its right edge, and its end point is image_1 lower than its start.
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        paint.setPathEffect(effects);
        left = resources.getDimensionPixelSize(R.dimen.image_9);
        top = iMarginYTop;
        canvas.drawLine(left, iMarginYTop, imageWidth + resources.getDimensionPixelSize(R.dimen.image_40), resources.getDimensionPixelSize(R.dimen.image_1) + top, paint); // 分割线

		iMarginYTop += resources.getDimensionPixelSize(R.dimen.image_19);

		// 绘制二维码
        paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        top = iMarginYTop;
		Rect r = new Rect();
		// With a null source rect the whole QR bitmap is scaled into image_35 to image_122 across
		// and image_87 tall, whatever its pixel size.
		r.set(resources.getDimensionPixelSize(R.dimen.image_35), top, resources.getDimensionPixelSize(R.dimen.image_122),
                top + resources.getDimensionPixelSize(R.dimen.image_87));
		canvas.drawBitmap(qrCode, null, r, paint);

		// The caption's baseline is image_22 below the QR top, at x image_145, to the right of the
		// QR.
		iMarginYTop += resources.getDimensionPixelSize(R.dimen.image_22);
		// 长按二维码购买商品
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTextSize(DisplayUtils.spToPx(context, 15f));
        paint.setColor(resources.getColor(R.color.black_g));
        left = resources.getDimensionPixelSize(R.dimen.image_145);
		canvas.drawText("长按二维码 购买商品", left, iMarginYTop, paint);

		iMarginYTop += resources.getDimensionPixelSize(R.dimen.image_24);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTextSize(DisplayUtils.spToPx(context, 14f));
        paint.setColor(resources.getColor(R.color.grey_g));
		String strRecommendDetail = "超值好货";
        left = resources.getDimensionPixelSize(R.dimen.image_145);
		canvas.drawText(strRecommendDetail, left, iMarginYTop, paint);

		iMarginYTop += resources.getDimensionPixelSize(R.dimen.image_70);
		// Centres the store name roughly by length. Start at half the poster width minus image_15,
		// then move left a further 5 units per character from 2 up to 8 characters; a 4-character
		// name moves left image_15 more. A length of 1, or over 8, moves left image_50.
		int startIndex = bmpPoster.getWidth() / 2 - resources.getDimensionPixelSize(R.dimen.image_15);

		if (sales.getStore().getName().length() == 2) {
			startIndex -= resources.getDimensionPixelSize(R.dimen.image_5);
		} else if (sales.getStore().getName().length() == 3) {
			startIndex -= resources.getDimensionPixelSize(R.dimen.image_10);
		} else if (sales.getStore().getName().length() == 4) {
			startIndex -= resources.getDimensionPixelSize(R.dimen.image_15);
		} else if (sales.getStore().getName().length() == 5) {
			startIndex -= resources.getDimensionPixelSize(R.dimen.image_20);
		} else if (sales.getStore().getName().length() == 6) {
			startIndex -= resources.getDimensionPixelSize(R.dimen.image_25);
		} else if (sales.getStore().getName().length() == 7) {
			startIndex -= resources.getDimensionPixelSize(R.dimen.image_30);
		} else if (sales.getStore().getName().length() == 8) {
			startIndex -= resources.getDimensionPixelSize(R.dimen.image_35);
		} else {
			startIndex -= resources.getDimensionPixelSize(R.dimen.image_50);
		}
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTextSize(DisplayUtils.spToPx(context, 12f));
        paint.setColor(resources.getColor(R.color.white));
        canvas.drawText("· " + sales.getStore().getName() + " ·", startIndex, iMarginYTop, paint);

        canvas.save();
        canvas.restore();
		return bmpPoster;
	}

    /**
     * Draws a circular avatar with a 20dp radius whose bounding box starts at (20dp, 10dp). Both
     * layouts call it before drawing text.
     */
    private void drawAvatar(Canvas canvas) {
        int radius = DisplayUtils.dipToPx(context, 20);

        // save and restore around translate keep the offset from moving later drawing on the same
        // canvas.
        canvas.save();
        Bitmap bitmap;
        canvas.translate(DisplayUtils.dipToPx(context, 20), DisplayUtils.dipToPx(context, 10));
        bitmap = loadAvatar();

        float avaterWidth = Math.min(bitmap.getHeight(), bitmap.getWidth());

        // Maps the shorter side of the avatar to the circle's diameter. For a 300x400 avatar and a
        // 120px diameter the scale is 0.4, giving a 120x160 shader image. The circle covers its
        // top 120 rows, so the image is cropped from the top-left, not centred.
        float scale = radius * 2F / avaterWidth;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);


        // CLAMP repeats the edge pixels wherever the circle reaches past the scaled image.
        BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapShader.setLocalMatrix(matrix);
        Paint avatarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        avatarPaint.setShader(mBitmapShader);

        canvas.drawCircle(DisplayUtils.dipToPx(context, 20), DisplayUtils.dipToPx(context, 20), DisplayUtils.dipToPx(context, 20), avatarPaint);
        canvas.restore();
    }

    private String getSalesName() {
        // An empty string when no sales object was given, so drawText still gets text.
        return sales == null ? "" : (sales.getSales().getName());
    }

    private Bitmap loadAvatar() {
        // Decodes the file only when the path is non-empty and exists; otherwise it uses the
        // bundled white default avatar.
        if (!TextUtils.isEmpty(avatarPath) && new File(avatarPath).exists()) {
            return BitmapFactory.decodeFile(avatarPath);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_default_white);
        }
    }

    /**
     * 绘制长商品海报
     *
     * @param bmpGoodsImage 海报上的商品图片
     * @return 海报bitmap
     */
	private Bitmap drawLongPoster(Bitmap bmpGoodsImage) {
		// A 60dp band at the top is kept for the avatar and seller name.
		int headerHeight = DisplayUtils.dipToPx(context, 60);
        Resources resources = context.getResources();
        // Fixed size: image_720 wide and image_710 plus the header tall, unlike drawPoster, which
        // sizes from the product image.
        Bitmap bmpPoster = Bitmap.createBitmap(resources.getDimensionPixelSize(R.dimen.image_720),
                resources.getDimensionPixelSize(R.dimen.image_710) + headerHeight,
                Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpPoster);

		// 海报背景颜色
		canvas.drawColor(Color.WHITE);

		drawAvatar(canvas);
		int iMarginYTop = resources.getDimensionPixelSize(R.dimen.image_17);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setTextSize(DisplayUtils.spToPx(context, 17f));
		// Uses a title colour instead of white, because this background is white.
		paint.setColor(resources.getColor(R.color.function_item_title_color));
		canvas.drawText(getSalesName(), DisplayUtils.dipToPx(context, 76), iMarginYTop+resources.getDimensionPixelSize(R.dimen.image_17), paint);

		//绘制商品图
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Stretches the image across the full width from the header bottom down to the absolute y
		// image_540. Its drawn height is image_540 minus 60dp, with no regard for aspect ratio.
		canvas.drawBitmap(bmpGoodsImage, null, new Rect(0, headerHeight, bmpPoster.getWidth(),
                resources.getDimensionPixelOffset(R.dimen.image_540)), paint);

		//绘制二维码
        int width = resources.getDimensionPixelSize(R.dimen.image_150);
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.image_40);
        int dimensionPixelSize1 = resources.getDimensionPixelSize(R.dimen.image_10);
        Rect r = new Rect();
		r.set(bmpPoster.getWidth() - dimensionPixelSize - width,
                bmpPoster.getHeight() - dimensionPixelSize1 - width,
                bmpPoster.getWidth() - dimensionPixelSize, bmpPoster.getHeight() - dimensionPixelSize1);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.text_h8));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centres the text vertically on the QR's midline. (bottom - top) / 2 - bottom is the
        // distance from the text's centre to its baseline; with top -30 and bottom 8 the baseline
        // falls 11 below r.top + width / 2.
        float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + (r.top + width / 2);
        // Starts image_40 from the left edge, matching the QR's right margin.
        canvas.drawText("长按图片识别二维码", dimensionPixelSize, baseline, textPaint);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Drawn after the caption, so the QR appears over the text wherever the two overlap.
		canvas.drawBitmap(qrCode, null, r, paint);

		return bmpPoster;
	}
}
