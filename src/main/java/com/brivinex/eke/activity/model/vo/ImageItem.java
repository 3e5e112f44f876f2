/*
 * Adds public id, path, group and review fields to ImageInfo, read and written directly without
 * getters.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * ImageItem 图片实体类
 */
public class ImageItem extends ImageInfo {
	private static final long serialVersionUID = 3193831589296590336L;

	/** 唯一标识 */
	public String id;
	/** 缩略图 */
	public String thumbnailPath;
	/** 压缩图 */
	public String compressPath;

	/** 分组id */
	public String groupId;
	/** 分组名称 */
	public String groupName;
	/** 审核状态 */
	public int status;
	/** 审核的分数 */
	public int score;

	public ImageItem() {
	}
	
	/**
	 * Uses the one url for both the inherited url field and thumbnailPath until a separate
	 * thumbnail is assigned.
	 */
	public ImageItem(String url) {
		this.url = url;
		this.thumbnailPath = url;
	}
}
