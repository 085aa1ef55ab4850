/*
 * Supplies Universal Image Loader listeners that fade a loaded bitmap into its ImageView.
 * getInstance returns a new listener of one of three classes by type code, falling back to the 500
 * ms one. The first two classes each keep a static synchronized list of URIs shared by every
 * instance of that class, so a URI fades only the first time any such listener completes it; the
 * third fades on every load.
 */
package com.brilevik.app.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 *@ClassName ImageAnimateDisplayFactory
 *@Description 图片显示工厂
 */
public class ImageAnimateDisplayFactory {
	public static final int TYPE_ONE=1;
	public static final int TYPE_TWO=2;
	public static final int TYPE_THREE=3;
	
	/**
	 * Each call creates a new listener, but the first-display memory lives in the static lists, so
	 * it carries over across instances.
	 */
	public static SimpleImageLoadingListener getInstance(int type){
		if (type==TYPE_ONE) {
			return new AnimateFirstDisplayListener();
		}else if (type==TYPE_TWO) {
			return new AnimateSecondDisplayListener();
		}else if (type==TYPE_THREE) {
			return new AnimateThreeDisplayListener();
		}
		return new AnimateFirstDisplayListener();
	}
	
	static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// The cast requires the loader's target view to be an ImageView; any other view
				// throws ClassCastException.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	static class AnimateSecondDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1200);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	static class AnimateThreeDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// There is no contains check here, so every completed load fades over 3000 ms.
				FadeInBitmapDisplayer.animate(imageView, 3000);
				displayedImages.add(imageUri);
			}
		}
	}
}
