/*
 * Serializable record of one image: its id, full and thumbnail paths, and whether it is selected.
 */
package com.zalvitro.szzj.pickpics;

import java.io.Serializable;

/**
 * 图片信息描述
 */
public class ImageItem implements Serializable {

	public boolean	isSelected	= false;
	public String	imageId;
	public String	imagePath;
	public String	thumbnailPath;

}
