/*
 * Builds Universal Image Loader display presets, one per image category. getInstance maps an int
 * type constant to one of the creat* builders, and each call returns a newly built
 * DisplayImageOptions. Most presets use one drawable as the loading, empty-URI and failure image
 * and cache in both memory and disk. The local-thumbnail preset also takes the shared static
 * decodingOptions.
 */
package com.brilevik.app.util;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norleren.app.R;

public class ImageDisplayOptionFactory {
	public static final int TYPE_AVATAR = 1;
	public static final int TYPE_AD = 2;
	public static final int TYPE_SPLASH_AD = 3;
	public static final int TYPE_USEDCAR = 4;
	public static final int TYPE_PRO_IMG = 5;
	public static final int TYPE_THUMB = 6;
	public static final int TYPE_LOCAL = 7;
	public static final int TYPE_THUMB_FINAL = 8;
	public static final int TYPE_ITEM_LOGO_LIST = 9;
	public static final int TYPE_HEAD_LOGO_LIST = 10;
	public static final int TYPE_LOADING_IMG_TUOSHOU = 11;
	public static final int TYPE_ANNOUNCE_LOGO = 12;
	public static final int TYPE_DEFAULT_HEAD_LOGO = 13;

	/**
	 * Passed to every thumbnail preset built later by creatLocalThumbImgOption. Because it is
	 * public and static, whatever other code sets on it applies to those presets.
	 */
	public static BitmapFactory.Options decodingOptions = new BitmapFactory.Options();

	/**
	 * Compares imgType against each constant in turn, so getInstance(6) matches TYPE_THUMB and
	 * returns creatLocalThumbImgOption(). Any value outside 1 to 13 returns null, so callers must
	 * handle null. Nothing is cached here, and repeated calls build new option objects.
	 */
	public static DisplayImageOptions getInstance(int imgType) {

		return imgType == TYPE_AD ? creatAdImgOption()
				: imgType == TYPE_AVATAR ? creatLogoImgOption() :

				imgType == TYPE_SPLASH_AD ? creatSplashAdOption()
						: imgType == TYPE_USEDCAR ? creatUsedCarImgOption()
								: imgType == TYPE_PRO_IMG ? creatProImgOption()
										: imgType == TYPE_THUMB ? creatLocalThumbImgOption()
												: imgType == TYPE_LOCAL ? creatLocalImgOption()
														: imgType == TYPE_THUMB_FINAL ? creatLocalFinalImgOption()
																: imgType == TYPE_ITEM_LOGO_LIST ? creatItemImgOption()
																		: imgType == TYPE_HEAD_LOGO_LIST ? creatListHeadImgOption()
																				:
																				imgType == TYPE_LOADING_IMG_TUOSHOU ? creatLoadingImgOption()
																						:
																						imgType == TYPE_ANNOUNCE_LOGO ? creatAnnounceImgOption()
																								:
																								imgType == TYPE_DEFAULT_HEAD_LOGO ? 
																										defaultHeadImgOption()
																										: null;
	}

	/**
	 * 广告修饰类
	 */
	public static DisplayImageOptions creatAdImgOption() {
		// Uses the gray drawable for the loading, empty-URI and failure states, with memory and
		// disk caching.
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_gray_img_drawable)
				.showImageForEmptyUri(R.drawable.default_gray_img_drawable)
				.showImageOnFail(R.drawable.default_gray_img_drawable)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

	}

	/**
	 * 加载中图片
	 */
	public static DisplayImageOptions creatLoadingImgOption() {
		// In Universal Image Loader, showStubImage sets the same loading image as
		// showImageOnLoading. The later splash_bg call therefore replaces the gray stub, while the
		// gray drawable stays for empty URIs and failures.
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.default_gray_img_drawable)
				.showImageForEmptyUri(R.drawable.default_gray_img_drawable)
				.showImageOnFail(R.drawable.default_gray_img_drawable)
				.cacheInMemory()
				.cacheOnDisc()
				.showImageOnLoading(R.drawable.splash_bg)
				.build();

	}

	/**
	 * LISTVIEW 的item 里面详情图片
	 */
	public static DisplayImageOptions creatItemImgOption() {
		// Uses loading_wait_iv for all three states.
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_wait_iv)
				.showImageForEmptyUri(R.drawable.loading_wait_iv)
				.showImageOnFail(R.drawable.loading_wait_iv)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

	}

	/**
	 * listview 头像
	 */
	public static DisplayImageOptions creatListHeadImgOption() {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.news_headr_icon_wait)
				.showImageForEmptyUri(R.drawable.news_headr_icon_wait)
				.showImageOnFail(R.drawable.news_headr_icon_wait)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

	}

	/**
	 * 二手车图片修饰类
	 */
	public static DisplayImageOptions creatUsedCarImgOption() {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mybank_null_icon)
				.showImageForEmptyUri(R.drawable.mybank_null_icon)
				.showImageOnFail(R.drawable.mybank_null_icon)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

	}

	/**
	 * logo图片修饰类
	 */
	public static DisplayImageOptions creatLogoImgOption() {
		// Reached from getInstance through TYPE_AVATAR, not through a logo constant.
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
	
	public static DisplayImageOptions defaultHeadImgOption() {
		// Differs from creatLogoImgOption only in the drawable, and backs TYPE_DEFAULT_HEAD_LOGO.
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_defalt_head)
				.showImageForEmptyUri(R.drawable.iv_defalt_head)
				.showImageOnFail(R.drawable.iv_defalt_head)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	/**
	 * Sets no loading image and no caching, so each display loads the image again.
	 * IN_SAMPLE_POWER_OF_2 downsamples by a power-of-two factor. Being private, it is reached only
	 * through TYPE_THUMB.
	 */
	private static DisplayImageOptions creatLocalThumbImgOption() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_gray_img_drawable)// 展示图片为空（空字符串，null，未识别）
				.showImageOnFail(R.drawable.default_gray_img_drawable)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.decodingOptions(decodingOptions) // 设置图片缩小方式
				.build();
	}

	/**
	 * Caches in memory only, with no disk cache and no loading image, and shows question_img_bg_n
	 * for empty URIs and failures.
	 */
	private static DisplayImageOptions creatLocalFinalImgOption() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.question_img_bg_n)// 展示图片为空（空字符串，null，未识别）
				.showImageOnFail(R.drawable.question_img_bg_n)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(true)
				.build();
	}

	/**
	 * 闪屏广告修饰类
	 */
	public static DisplayImageOptions creatSplashAdOption() {
		// Sets disk caching only, with no placeholder drawables and no memory cache.
		return new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.build();

	}

	/**
	 * 用于图片缓存
	 */
	public static DisplayImageOptions creatProImgOption() {
		// Caches in memory and on disk, and considerExifParams makes the loader apply the EXIF
		// orientation when decoding.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();

	}

	public static DisplayImageOptions creatLocalImgOption() {

		// Applies EXIF orientation only, with no caching or placeholder images.
		return new DisplayImageOptions.Builder()
				.considerExifParams(true)
				.build();
	}

	private static DisplayImageOptions creatAnnounceImgOption() {
		// Private, so reached only through TYPE_ANNOUNCE_LOGO.
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.announce_perch_img)
				.showImageForEmptyUri(R.drawable.announce_perch_img)
				.showImageOnFail(R.drawable.announce_perch_img)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

}
