/*
 * Shows invitation poster images from the server in a horizontally scrolling card carousel with a
 * "current/total" position label, and lets the user long-press a card to save its image to
 * external storage. doBeforSetView creates the two lists. initUi hands the URL list to CardAdapter
 * and attaches CardScaleHelper. loadData posts a request whose response refills both lists
 * together and resets the carousel to its first card. A long press records the pressed card's
 * ImageView in dimensionalcodeImg and opens a popup, and the popup's save action reads that view
 * back in saveImagetophone.
 */
package com.brilevik.app.activity.myself;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.YaoQingHaiBaoModel;
import com.brilevik.app.util.ImageAnimateDisplayFactory;
import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.brilevik.app.util.ShareHelper;
import com.brilevik.app.view.LoadingDialog;
import com.norleren.app.R;
import com.view.pao11.library.CardAdapterHelper;
import com.view.pao11.library.CardScaleHelper;
import com.view.pao11.library.SpeedRecyclerView;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.util.StatusBarUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YaoQingHaiBao extends BCustomBarActivity {
    /**
     * Also used as the request tag, so onDestroy can cancel every request this screen queued.
     */
    public static final String TAG = YaoQingHaiBao.class.getSimpleName();
    @ViewInject(id = R.id.recyclerView)
    SpeedRecyclerView mRecyclerView;
    @ViewInject(id = R.id.index)
    TextView indexTV ;

    /**
     * Image URLs shown by the carousel. This exact list instance is passed to CardAdapter, so it
     * is cleared and appended in place rather than replaced.
     */
    private List<String> listViews ;
    /**
     * Poster models from the server; its size is the total shown in the position label and the
     * modulus for the current index.
     */
    private List<YaoQingHaiBaoModel> shareList;
    private LoadingDialog loadingDialog;
    /**
     * Recreated on every long press; set to null when a touch on its content dismisses it.
     */
    private PopupWindow popWindow;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageDisplayOptionFactory
            .getInstance(2);
    private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);


    private CardScaleHelper mCardScaleHelper = null;
    private CardAdapter mAdapter;
    private int mLastPos = -1;
    private Runnable mBlurRunnable;

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // Both lists must exist before initUi, because the adapter keeps a reference to listViews
        // from then on.
        listViews = new ArrayList<>();
        shareList = new ArrayList<>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaoqinghaibao_activity_v);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes any progress dialog ShareHelper left open when the screen leaves the foreground.
        ShareHelper.loadingDismiss();
    }

    @Override
    public void initUi() {
        super.initUi();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadText("请稍后...");

        ((TextView)navTitleTv).setText("邀请海报");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CardAdapter(listViews);
        mRecyclerView.setAdapter(mAdapter);

        mCardScaleHelper = new CardScaleHelper();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updates the label only once scrolling settles. Both lists grow together in
                // onResponse, so a non-empty listViews means shareList.size() is not zero for the
                // modulo. For example, position 4 with 3 posters gives 4 % 3 + 1 = 2, shown as
                // "2/3".
                if (newState == RecyclerView.SCROLL_STATE_IDLE&&listViews.size()>0) {
                    indexTV.setText((mCardScaleHelper.getCurrentItemPos()%shareList.size() + 1) + "/" + shareList.size());
                }
            }
        });

        mCardScaleHelper.attachToRecyclerView(mRecyclerView);
    }
    @Override
    protected void loadData(int page) {
        super.loadData(page);
        // Base parameters are built from the current user id; CmdId then selects the list
        // operation.
        HashMap<String, String> map = AHttpParams
                .getJavaEncodeParams(MobileUser.getInstance().user_id);
        map.put("CmdId", "Sharedonelist");
        GsonRequest<JsonHolder<ArrayList<YaoQingHaiBaoModel>>> request = new GsonRequest<JsonHolder<ArrayList<YaoQingHaiBaoModel>>>(
                Request.Method.POST, "https://api.example/service/guanjia/sharedonelist",
                new TypeToken<JsonHolder<ArrayList<YaoQingHaiBaoModel>>>() {
                }, new Response.Listener<JsonHolder<ArrayList<YaoQingHaiBaoModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<YaoQingHaiBaoModel>> response) {
                // Page 1 means a fresh load, so both lists are emptied before new data arrives.
                // mPage is still incremented on every response, whatever its status.
                if (mPage == 1) {
                    listViews.clear();
                    shareList.clear();
                }
                // Stops the pull-to-refresh spinner on any successful HTTP response, even when the
                // status is not 0.
                mSwipeLayout.setRefreshing(false);
                mPage++;
                // Only status 0 with non-null, non-empty data changes the lists; otherwise a
                // page-1 load leaves them empty.
                if (response.data != null && response.status == 0) {
                    if (response.data.size() > 0) {
                        shareList.addAll(response.data);
                        if (shareList != null && shareList.size() != 0) {
                            for (int i = 0; i < response.data.size(); i++) {
                                  // i never exceeds shareList.size() because shareList already
                                  // includes response.data, so the modulo leaves i unchanged. With
                                  // 3 items on page 1, the pics at indices 0, 1 and 2 are appended
                                  // in order.
                                  listViews.add(response.data.get(i % shareList.size()).pic);
                            }
                            // Moves the carousel back to the first card, then recomputes the label
                            // with the same formula as the scroll listener.
                            mCardScaleHelper.setCurrentItemPosWithNotify(0);
                        indexTV.setText((mCardScaleHelper.getCurrentItemPos()%shareList.size() + 1) + "/" + shareList.size());
                         }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure only stops the spinner, posted to the layout's queue. The lists keep
                // their old contents and no message is shown.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
            }
        }, map);
        // Caching is off so each load reaches the server; the tag lets onDestroy cancel it.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    /**
     * Binds URL strings to card views and shares its list object with the activity.
     */
    class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {
        private List<String> mList = new ArrayList<>();
        private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();



        public CardAdapter(List<String> list) {
            // Stores the caller's list reference and discards the initializer's empty list, so
            // later changes to listViews are seen here.
            mList = list;
        }

        @Override
        public CardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_item, parent, false);
            mCardAdapterHelper.onCreateViewHolder(parent, view);
            return new CardAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CardAdapter.ViewHolder holder, final int position) {

            // Gives the card helper the item's position and the total count before the image is
            // bound.
            mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
            // Loads the URL asynchronously into the card using the activity's shared options and
            // first-display listener.
            imageLoader.displayImage(mList.get(position),holder.mImageView,options,
                    animateFirstListener);

            holder.mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Remembers which card was pressed so the later save renders this card's
                    // image. Returning false leaves the long press unconsumed.
                    dimensionalcodeImg = holder.mImageView;
                    DimensionalCodePop(view);
                    return false;
                }
            });

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final ImageView mImageView;

            public ViewHolder(View view) {
                super(view);
                mImageView = (ImageView) view.findViewById(R.id.imageView);
            }
        }
    }
    /**
     * Assigned only by a card long press; saveImagetophone draws from it, so saving depends on a
     * prior long press.
     */
    private ImageView dimensionalcodeImg ;

    /**
     *  长按弹窗保存二维码图片方法
     */
    private void DimensionalCodePop(View parent) {
        // A new full-screen, focusable popup is built for each long press.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_dimensional_code, null, false);
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView textView = (TextView) contentView
                .findViewById(R.id.dimensional_code_keep);
        popWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
        // A background drawable is set so that touches outside the popup can dismiss it on
        // platform versions that require one.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Centred on screen, shifted down by the status bar height.
        popWindow.showAtLocation(parent, Gravity.CENTER, 0,
                    StatusBarUtils.getStatusBarHeight(this));
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the content area dismisses the popup and drops the reference;
                // returning false leaves the touch unconsumed.
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                    popWindow = null;
                }
                return false;
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup first, then writes the image with the loading dialog showing.
                popWindow.dismiss();
                //二维码图片保存方法
                saveImagetophone();
            }
        });
    }

    /**
     * 保存二位码图片方法
     */
    private void saveImagetophone() {
        loadingDialog.show();
        // Renders the ImageView's current drawing cache, so what gets saved is the image as
        // displayed, scaling included. The PNG format is lossless, so the quality value 100 has no
        // effect.
        dimensionalcodeImg.buildDrawingCache();
        Bitmap bitmap = dimensionalcodeImg.getDrawingCache();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] image = baos.toByteArray();
        // 创建保存目录
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + "picture");
        if (!appDir.isFile()) {
            appDir.mkdir();
        }
        // The name is the current epoch milliseconds, so saves at least a millisecond apart get
        // distinct files.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The inner finally closes the stream even when write or flush fails; that failure
            // then reaches the outer IOException catch.
            try {
                fos.write(image, 0, image.length);
                fos.flush();
            } finally {
                fos.close();
            }
            // Asks the media scanner to index the new file so gallery apps can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            loadingDialog.dismiss();
            Toast.makeText(this, "保存成功！",Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            loadingDialog.dismiss();
            Toast.makeText(this, "保存失败！",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (IOException e) {
            loadingDialog.dismiss();
            Toast.makeText(this, "保存失败！",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged TAG so their listeners do not touch views after the
        // activity is destroyed.
        AHttp.getRequestQueue().cancelAll(TAG);
    }


}
