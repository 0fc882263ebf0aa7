/*
 * Groups a folder's name, its image count and the images it holds.
 */
package com.zalvitro.szzj.pickpics;

import java.util.List;

/**
 * 封装了一个图片对应的文件夹以及文件夹下的图片
 */
public class ImageBucket {

	public int		count	= 0;
	public String	bucketName;
	public List<ImageItem> imageList;

}
