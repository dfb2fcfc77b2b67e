/*
 * Names a group of ImageItem entries; count is stored separately from imageList's size.
 */
package com.android.ooch.entity;

import java.util.List;

/**
 * 图片根目录实体
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;

}
