/*
 * Shows a grid of dated award records, with the screen title chosen by the "type" intent extra.
 * getAllData posts a single request for page 1, size 30, with CmdId "guwenwodexiaoxilist". A
 * successful non-empty response replaces contentModels, which ProvinceAdapter reads by reference,
 * and then notifies the grid. Pull-to-refresh repeats the fetch when the network check passes and
 * otherwise stops the spinner. Requests are tagged with the activity instance and cancelled in
 * onDestroy.
 */
package com.brilevik.app.activity.workindex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.WoDeXiaoXiModel;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.util.ScreenUtil;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 月冠军奖励月达标
 */
public class YueDaBiao_YueG_JActivity extends BCustomBarActivity {


    private MobileUser mobileUser = MobileUser.getInstance();
    public static final String TAG = "DaDan_ZhouG_JActivity";
    private ProvinceAdapter mProvinceAdapter;
    private GridView xinxipl_grid;
    /**
     * ProvinceAdapter keeps this exact list, so updates must mutate it in place rather than
     * replace it.
     */
    private List<WoDeXiaoXiModel> contentModels = new ArrayList<>();
    /**
     * Read from the intent, defaulting to 0 when the extra is missing. It selects the title in
     * initData.
     */
    private int type;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuedabiao_girdview_p);
    }

    @Override
    protected void onDestroy() {
        // Pending requests tagged with this activity are cancelled before teardown, so their
        // callbacks never reach the destroyed views.
        AHttp.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        Intent intent = getIntent();
        this.type = intent.getIntExtra("type", 0);
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        this.title = intent.getStringExtra("title");
    }

    @Override
    public void initData() {
        super.initData();
        // Type 1 and type 2 have their own titles. Any other value, including the default 0, falls
        // through to the monthly-target title.
        if (type == 1) {
            ((TextView) navTitleTv).setText("月冠军奖励获得记录");
        } else if (type == 2) {
            ((TextView) navTitleTv).setText("月超额奖励获得记录");
        } else {
            ((TextView) navTitleTv).setText("月达标奖励获得记录");
        }
        // The first load starts here. getAllData calls mSwipeLayout, which initUi assigns, and the
        // title depends on type, which doGetBundleData reads.
        getAllData();
    }

    @Override
    public void initUi() {
        super.initUi();
        // Assigns the inherited swipe layout field, which getAllData, onRefresh and initListener
        // all use.
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.ahedy_srl);
        xinxipl_grid = (GridView) findViewById(R.id.xinxipl_grid);
        // The adapter gets the activity's own list, which the response handler later fills.
        mProvinceAdapter = new ProvinceAdapter(this, contentModels);
        xinxipl_grid.setAdapter(mProvinceAdapter);
    }


    @Override
    public void initListener() {
        super.initListener();
        xinxipl_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // Pull gestures call this activity's onRefresh, which checks the network before reloading.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.ahedy_pcolor_one, R.color.ahedy_pcolor_two, R.color.ahedy_pcolor_three, R.color.ahedy_pcolor_foure);

    }


    //获取全部数据
    protected void getAllData() {
        // The spinner is turned off again in both the success callback and the error callback.
        mSwipeLayout.setRefreshing(true);
        HashMap<String, String> newParms = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        newParms.put("CmdId", "guwenwodexiaoxilist");
        newParms.put("pageSize", "30");
        // The page is always 1 with a size of 30, so at most 30 records are ever shown, and a
        // refresh simply reloads the same page.
        newParms.put("page", "1");
        GsonRequest mGoodsResponse = new GsonRequest<>(Request.Method.POST, "https://api.service.example/app/guanjia/guwenwodexiaoxilist", new TypeToken<JsonHolder<CommenListModel<WoDeXiaoXiModel>>>() {
        }, new Response.Listener<JsonHolder<CommenListModel<WoDeXiaoXiModel>>>() {
            @Override
            public void onResponse(JsonHolder<CommenListModel<WoDeXiaoXiModel>> response) {
                mSwipeLayout.setRefreshing(false);

                // The list is replaced only for status 0 with a non-empty list; an empty or failed
                // response leaves the previous records on screen.
                if (response.status == 0 && response.data != null && response.data.list != null && response.data.list.size() > 0) {
                    contentModels.clear();
                    contentModels.addAll(response.data.list);
                    mProvinceAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeLayout.setRefreshing(false);
            }
        }, newParms);
        mGoodsResponse.setShouldCache(false);
        // Tagging with the activity instance matches cancelAll(this) in onDestroy.
        mGoodsResponse.setTag(this);
        AHttp.getRequestQueue().add(mGoodsResponse);

    }


    @Override
    public void onRefresh() {
        // When the check fails, no request is sent and the spinner is stopped here, since no
        // callback would stop it.
        if (NetUtil.isNetOkWithToast(this)) {
            getAllData();
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    //获取屏幕宽度
    public static int getScreenWidth(Activity activity) {
        // Returns the default display's width in pixels, which the adapter uses to size its icons.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public class ProvinceAdapter extends BaseAdapter {

        /**
         * The width is read once, when the adapter is constructed, and reused for every cell.
         */
        int width = getScreenWidth(YueDaBiao_YueG_JActivity.this);

        class ViewHolder {
            ImageView imgTv;
            TextView text;
        }

        private List<WoDeXiaoXiModel> contentModels;          //信息列表
        private LayoutInflater layoutInflater;

        public ProvinceAdapter(Context context, List<WoDeXiaoXiModel> contentModels) {
            super();
            this.contentModels = contentModels;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return contentModels.size();
        }

        @Override
        public Object getItem(int i) {
            return contentModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, so the grid cannot tell items apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new cell is inflated and sized only when there is no recycled view, and the
            // ViewHolder stored in the tag saves repeated lookups.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.yuedabiao_gridview_item_p, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text_bottom);
                holder.imgTv = (ImageView) convertView.findViewById(R.id.icon_top);
                // The icon side is (width − 20dp) × 0.35. For example, with a width of 1080 and
                // 20dp converting to 60 px, iconWidth is 1020 and the side is 357 after truncating
                // 357.0.
                int iconWidth = (width - ScreenUtil.dip2px(YueDaBiao_YueG_JActivity.this, 20));
                ViewGroup.LayoutParams params = holder.imgTv.getLayoutParams();
                params.height = params.width = (int) (iconWidth * 0.35);
                holder.imgTv.setLayoutParams(params);
                // The maximum bounds are the full iconWidth, which is larger than the 35% size set
                // above.
                holder.imgTv.setMaxWidth(iconWidth);
                holder.imgTv.setMaxHeight(iconWidth);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WoDeXiaoXiModel model = contentModels.get(position);
            // A null entry leaves the recycled view showing whatever it held before.
            if (model != null) {
                holder.imgTv.setImageResource(R.drawable.icon_yuedu_big);
                // Every cell uses the same drawable, and only the date derived from msg_time in
                // yyyy-MM-dd format differs between cells.
                holder.text.setText(MyTime.parseTimestampByFormat(model.msg_time, "yyyy-MM-dd"));
            }
            return convertView;
        }
    }


}
