/*
 * Pager adapter for a banner of images. The constructor creates one placeholder ImageView for each
 * entry of imageList. instantiateItem loads the entry's pic_url into that view, adds it to the
 * pager, and reports clicks with the page position to the listener set by setItemClick. Pages are
 * keyed by their ImageView, which destroyItem removes again.
 */
package com.brilevik.app.adapter.recyclerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brilevik.app.model.ImageInfoModel;
import com.brilevik.app.util.ImageAnimateDisplayFactory;
import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.norleren.app.R;

import java.util.ArrayList;

/**
 * 轮播条适配器
 */
public class AdCoverAdapter extends PagerAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(10);
    private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);

    private Context context;
    private ArrayList<ImageInfoModel> imageList;
    /**
     * Holds one view per image, built once at construction; positions index it directly, so
     * imageList must keep the size it had then.
     */
    private ImageView[] mImageViews;

    /**
     * Instantiates a new ad cover adapter.
     *
     * @param context   the context
     * @param imageList the image list
     */
    public AdCoverAdapter(Context context, ArrayList<ImageInfoModel> imageList) {
        this.imageList = imageList;
        this.context = context;
        initItemView();
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mImageViews[position]);
    }

    @Override
    public Object instantiateItem(View view, final int curImagePosition) {
        // An empty list yields no page object.
        if (imageList == null || imageList.size() == 0) {
            return null;
        }
        String pic_url = imageList.get(curImagePosition).pic_url;
        imageLoader.displayImage(pic_url, mImageViews[curImagePosition], options,
                animateFirstListener);
        ((ViewPager) view).addView(mImageViews[curImagePosition], 0);
        // A click calls the listener set via setItemClick, so that listener must be set before the
        // banner can be tapped; otherwise the click throws a NullPointerException.
        mImageViews[curImagePosition].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewpageItemClickListener.onClick(view, curImagePosition);
            }
        });
        // Returning the view itself as the page key lets isViewFromObject match pages by identity.
        return mImageViews[curImagePosition];
    }

    /**
     * Inits the item view.
     */
    private void initItemView() {
        mImageViews = new ImageView[imageList.size()];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            mImageViews[i] = imageView;
            // The placeholder colour fills each view until its image loads; FIT_XY stretches the
            // image to the view without keeping its aspect ratio.
            imageView.setImageResource(R.color.v3_main_bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    // ------------------------- 各种事件
    // --------------------------------------------------

    public interface OnViewpageItemClickListener {
        void onClick(View view, int position);
    }

    private OnViewpageItemClickListener onViewpageItemClickListener;

    public void setItemClick(OnViewpageItemClickListener itemClick) {
        onViewpageItemClickListener = itemClick;

    }

}
