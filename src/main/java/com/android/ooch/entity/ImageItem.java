/*
 * One image with an id, thumbnail and full paths, and a selection flag that starts false.
 */
package com.android.ooch.entity;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private static final long serialVersionUID = -7188270558443739436L;
	public String imageId;
	public String thumbnailPath;//缩略图地址
	public String sourcePath;//完整图地址
	public boolean isSelected=false;
}
