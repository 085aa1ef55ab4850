/*
 * Shows a grid of award records for either the weekly-champion award or the big-order award,
 * chosen by the intent's "type" extra. The list behind the grid is fetched from the server as a
 * fixed page of 30 and fetched again on swipe-to-refresh. ProvinceAdapter shares the activity's
 * contentModels list, so refilling that list and notifying the adapter redraws the grid. Each cell
 * shows only the award icon and name for the current type, so the fetched records decide how many
 * cells appear, not what they show. initUi must run before initData and initListener, which use
 * the views it looks up.
 */
package com.brilevik.app.activity.workindex;

import android.app.Activity;
import android.content.Context;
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

public class DaDan_ZhouG_JActivity extends BCustomBarActivity {
    public static final String TAG = "DaDan_ZhouG_JActivity";
    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * This is the same list instance the adapter holds. It must be changed in place with clear and
     * addAll, never replaced, or the grid stops seeing updates.
     */
    private List<WoDeXiaoXiModel> contentModels = new ArrayList<WoDeXiaoXiModel>();
    private ProvinceAdapter mProvinceAdapter;
    private GridView xinxipl_grid;
    private TextView Tv_title;
    /**
     * A value of 1 selects the weekly-champion title and icon. A value of 0 (the default when the
     * extra is missing) or any other value selects the big-order award.
     */
    private int type;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dadanjiang_girdview_p);
    }

    @Override
    protected void onDestroy() {
        // Cancels every queued request tagged with this activity, which getAllData uses as its
        // tag, so pending list requests are dropped once the screen is gone.
        AHttp.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void initData() {
        super.initData();
        if (type == 1) {
            ((TextView) navTitleTv).setText("周冠军奖励获得记录");
        } else {
            ((TextView) navTitleTv).setText("大单奖奖励获得记录");
        }
        Tv_title.setText(title);
        // Loads the first page right away; later loads come from onRefresh.
        getAllData();
    }

    @Override
    public void initUi() {
        super.initUi();
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.ahedy_srl);
        xinxipl_grid = (GridView)findViewById(R.id.xinxipl_grid);
        Tv_title = (TextView)findViewById(R.id.tv_title);
        mProvinceAdapter = new ProvinceAdapter(DaDan_ZhouG_JActivity.this, contentModels);
        xinxipl_grid.setAdapter(mProvinceAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        xinxipl_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.ahedy_pcolor_one, R.color.ahedy_pcolor_two, R.color.ahedy_pcolor_three,
                R.color.ahedy_pcolor_foure);

    }

    //获取消息列表
    protected void getAllData(){
        // Shows the spinner for both the initial load and pull-to-refresh, and each callback turns
        // it off.
        mSwipeLayout.setRefreshing(true);
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId","guwenwodexiaoxilist");
        params.put("pageSize","30");
        params.put("page","1");
        GsonRequest<JsonHolder<CommenListModel<WoDeXiaoXiModel>>> request = new GsonRequest<JsonHolder<CommenListModel<WoDeXiaoXiModel>>>(
                Request.Method.POST, "https://api.partner-app.example/appserver/guanjia/guwenwodexiaoxilist", new TypeToken<JsonHolder<CommenListModel<WoDeXiaoXiModel>>>() {
        }, new Response.Listener<JsonHolder<CommenListModel<WoDeXiaoXiModel>>>() {
            @Override
            public void onResponse(JsonHolder<CommenListModel<WoDeXiaoXiModel>> response) {
                mSwipeLayout.setRefreshing(false);
                if(response.status==0){
                    // The list is replaced only on status 0 with a non-empty list. An empty list,
                    // a non-zero status or null data leaves the previous cells in place.
                    if(null!=response.data&&null!=response.data.list&&response.data.list.size()>0){
                        contentModels.clear();
                        contentModels.addAll(response.data.list);
                        mProvinceAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only stops the spinner, and the grid keeps what it was showing.
                mSwipeLayout.setRefreshing(false);
            }
        }, params);
        // Caching is off so every refresh reaches the server. The tag lets onDestroy cancel the
        // pending request.
        request.setShouldCache(false);
        request.setTag(this);
        AHttp.getRequestQueue().add(request);
    }

    @Override
    public void onRefresh() {
        // Without a connection the refresh is abandoned, so the spinner started by the swipe
        // gesture has to be stopped here.
        if(NetUtil.isNetOkWithToast(this)){
            getAllData();
        }else{
            mSwipeLayout.setRefreshing(false);
        }
    }

    public class ProvinceAdapter extends BaseAdapter {
        private List<WoDeXiaoXiModel> contentModels;
        private LayoutInflater layoutInflater;

        public ProvinceAdapter(Context context, List<WoDeXiaoXiModel> contentModels) {
            this.contentModels = contentModels;
            layoutInflater = LayoutInflater.from(context);
        }
        // 设置绑定数据的长度
        @Override
        public int getCount() {
            return contentModels.size();
        }

        @Override
        public Object getItem(int position) {
            return contentModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.dadanjiang_gridview_item_p, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text_bottom);
                holder.imgTv = (ImageView) convertView.findViewById(R.id.icon_top);
                // Icon size comes from the screen width minus 20dp of margin. On a 1080-pixel-wide
                // screen where dip2px turns 20dp into 60px, the usable width is 1020 and each icon
                // becomes 255 by 255 pixels.
                int width = DaDan_ZhouG_JActivity.getScreenWidth(DaDan_ZhouG_JActivity.this);
                width = width - ScreenUtil.dip2px(DaDan_ZhouG_JActivity.this,20f);
                ViewGroup.LayoutParams linearParams = holder.imgTv.getLayoutParams(); //取控件imgTv当前的布局参数
                linearParams.width = (int) (width*0.25);// 控件的宽设为可用宽度的四分之一
                linearParams.height = (int) (width*0.25);// 控件的高与宽相同
                holder.imgTv.setLayoutParams(linearParams); //使设置好的布局参数应用到控件imgTv
                // The max bounds are the full usable width, which is larger than the quarter-width
                // size set above.
                holder.imgTv.setMaxWidth(width);
                holder.imgTv.setMaxHeight(width);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WoDeXiaoXiModel mProvin = contentModels.get(position);
            if (mProvin != null) {
                // Cell content depends only on type; the record itself is only checked for null. A
                // null record leaves the recycled view's previous image and text.
                if (type != 1) {
                    holder.imgTv.setImageResource(R.drawable.icon_dadanjiang_yes);
                    holder.text.setText("大单奖");
                } else {
                    holder.imgTv.setImageResource(R.drawable.icon_zhouguanjun_yes);
                    holder.text.setText("周冠军");
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView imgTv;
        }

    }

    /**
     * Returns the width in pixels of the default display in its current orientation, read through
     * a freshly filled DisplayMetrics.
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;// 屏幕宽
    }

}
