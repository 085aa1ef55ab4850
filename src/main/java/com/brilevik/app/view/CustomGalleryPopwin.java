/*
 * Image viewer in a PopupWindow whose content is a ViewPager, with one ImageView page per url
 * created on demand and loaded asynchronously through ImageLoader. Tapping any page dismisses the
 * popup, and the pager opens at startIndex.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 大图浏览弹窗：左右滑动查看图片，点击图片关闭。
 * width and height are PopupWindow sizes, so -1 means match parent.
 */
public class CustomGalleryPopwin extends PopupWindow {

    public CustomGalleryPopwin(Context context, final List<String> urls, int width, int height, int startIndex) {
        // The pager is created inside the superclass call and fetched back through getContentView,
        // since nothing can be stored before super runs.
        super(new ViewPager(context), width, height);
        setBackgroundDrawable(new ColorDrawable(0xFF000000));
        ViewPager pager = (ViewPager) getContentView();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // urls is held by reference, so the page count follows whatever the list holds at
                // the time.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                ImageLoader.getInstance().displayImage(urls.get(position), imageView,
                        ImageDisplayOptionFactory.getInstance(ImageDisplayOptionFactory.TYPE_PRO_IMG));
                // The page must be added to the container here; destroyItem removes it again when
                // ViewPager drops the page.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(startIndex);
    }
}
