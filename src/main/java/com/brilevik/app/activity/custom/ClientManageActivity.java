/*
 * Drives a client-management home screen: a block of summary figures, a one-line rotating notice
 * strip and a grid of entry tiles that open other screens. loadData sends two tagged POST
 * requests: the dashboard reply goes through setUiData, which fills the text views and rebuilds
 * the tile list, and the notice reply fills marqueeList and restarts a MyHandler loop that changes
 * the title every 3000 ms. Tiles are one-entry maps keyed by their label, and both the grid click
 * listener and ViewAdapter read that key. setTestAccountAttribute applies test-account visibility
 * in initUi and again in onResume when the static refresh flag is set. onDestroy cancels requests
 * by TAG and removes pending scroll messages.
 */
package com.brilevik.app.activity.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.activity.NewTodayDataActivity;
import com.brilevik.app.activity.myself.MyTuanDuiActivity;
import com.brilevik.app.activity.workindex.WoDeXunZhang_DianZhangActivity;
import com.brilevik.app.activity.workindex.WoDeXunZhang_GuWenActivity;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.ClientManageModel;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.GonggaoDataModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.ExitDoubleClick;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.CustomGridView;
import com.brilevik.app.view.ToastFactory;
import com.brilevik.app.web.LoadHtmlCodeWeb;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fields marked with ViewInject are looked up by resource id, and those that also give click =
 * "onClick" send their taps to the onClick method below.
 */
public class ClientManageActivity extends BCustomBarActivity{
    /**
     * Used as the tag on all three requests this screen sends, so onDestroy can cancel them with a
     * single cancelAll call.
     */
    public final static String TAG = ClientManageActivity.class.getSimpleName();
    @ViewInject(id = R.id.ll_content)
    private CustomGridView grid_content;
    private LayoutInflater inflater;
    /**
     * Read once when the field is initialised. Its testAccount, guwen and dianzhang flags decide
     * visibility, tile content and the badge-wall target.
     */
    private MobileUser mobileUser = MobileUser.getInstance();
    @ViewInject(id=R.id.tv_tuijian)
    private TextView tv_tuijianZichan;
    @ViewInject(click = "onClick",id=R.id.tv_tuijiankehu)
    private TextView tv_tuijianKehu;
    @ViewInject(id = R.id.xunzhangqiang_iv,click = "onClick")
    private ImageView xunzhangqiang_iv;
    @ViewInject(id = R.id.iv_zhouguanjun)
    private ImageView iv_zhouguanjun;
    @ViewInject(id = R.id.yuexinzeng_value)
    private TextView yuexinzeng_value;
    @ViewInject(id = R.id.jixinzeng_value)
    private TextView jixinzeng_value;
    @ViewInject(click = "onClick",id=R.id.tv_jinri)
    private TextView tv_jinri;
    @ViewInject(click = "onClick",id=R.id.tv_genjinmingdan)
    private TextView daiGenjin;
    @ViewInject(id=R.id.ji_xinzeng)
    private ImageView iv_jixinzeng;
    @ViewInject(id=R.id.yue_xinzeng)
    private ImageView iv_yuexinzeng;
    @ViewInject(id = R.id.up_marquee)
    private TextSwitcher marqueeTv;
    @ViewInject(id=R.id.divider)
    private TextView tuijianzichan_divider;
    @ViewInject(id=R.id.divider1)
    private TextView divider1;
    @ViewInject(id=R.id.jinri)
    private TextView jinri;
    @ViewInject(id=R.id.tv_genjinmingdan)
    private TextView tv_genjinmingdan;
      @ViewInject(id=R.id.cl_tuijianzichan)
     private ConstraintLayout cl_tuijianzichan;
    @ViewInject(id=R.id.cl_jixinzeng)
    private ConstraintLayout cl_jixinzeng;
    @ViewInject(id=R.id.cl_yuexinzeng)
    private ConstraintLayout cl_yuexinzeng;
    @ViewInject(id=R.id.tv_genjin)
    private TextView tv_genjin;
    // 滚动
    public static final int SCROLL_WHAT = 0x1;
    /**
     * Created in initUi. The notice response callback posts to it, so initUi has to run before
     * that reply arrives.
     */
    private MyHandler handler;

    /**
     * Static, so one value is shared by every instance of this class. It is cleared only on a
     * successful dashboard reply, and onResume reloads only while it is true.
     */
    public static boolean ClientManagerRefresh;
    /**
     * Tile model for the grid. Each map holds exactly one label-to-icon entry. After setUiData,
     * index 0 is always the message tile, which the click listener relies on.
     */
    private List<Map<String, Drawable>> list;
    /**
     * Notice items from the latest successful notice reply. The handler reads it to rotate titles
     * and the strip's click listener reads it to open an article.
     */
    private List<GonggaoDataModel> marqueeList;

    /**
     * Position of the title currently shown, taken modulo marqueeList.size(). The handler advances
     * it and the strip's click listener reads it, so both resolve the same item.
     */
    private int noticeIndex;
    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        list = new ArrayList<Map<String, Drawable>>();
        marqueeList = new ArrayList<GonggaoDataModel>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_manager);

        // On MIUI from API 19 up, the status container is padded down by the status bar height so
        // the content starts below the bar.
        if (BaseApp.mApp.isMIUISYS && Build.VERSION.SDK_INT >= 19) {
            LinearLayout ll_status = (LinearLayout) findViewById(R.id.ll_status);
            ll_status.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        inflater = LayoutInflater.from(this);
    }

    @Override
    public void initUi() {
        super.initUi();
        ((TextView) navTitleTv).setText(getResources().getString(R.string.kehu_guanli));
        // The left navigation button is hidden on this screen.
        navLeftBtn.setVisibility(View.GONE);
        // Starts unfocusable. setUiData makes the grid focusable again once tiles have been bound.
        grid_content.setFocusable(false);
        //是否显示相关功能
        setTestAccountAttribute();
        // Must exist before getUpMarqueeData's callback calls removeMessages or sendEmptyMessage
        // on it.
        handler = new MyHandler();

        // 关于宣传语部分
        marqueeTv.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // The TextSwitcher calls this factory for each child view it holds, so every child
                // gets the same style and its own click listener.
                TextView tv = new TextView(getApplicationContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv.setTextColor(getResources().getColor(R.color.white));// 白色
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns early when no notices have loaded, which also keeps the modulo
                        // below from dividing by zero.
                        if (marqueeList.isEmpty()) {
                            return;
                        }
                        // Uses the same modulo as the handler, so the article opened is the one on
                        // screen. For example, with 5 notices and noticeIndex 3 it opens item 3.
                        String article_id=marqueeList.get(noticeIndex % marqueeList.size()).article_id;
                        getNewsDetails(article_id);
                    }
                });
                return tv;
            }
        });
        // These animations are played each time the handler calls setText on the switcher.
        marqueeTv.setInAnimation(this.getApplicationContext(), R.anim.slide_in_bottom);
        marqueeTv.setOutAnimation(this.getApplicationContext(), R.anim.slide_out_up);
    }

    @Override
    protected void onResume() {
        super.onResume();
         // Reloads and reapplies visibility only while the flag is set. A failed dashboard load
         // leaves it set, so the next resume tries again.
         if(ClientManagerRefresh){
             loadFirst();
             setTestAccountAttribute();
         }
    }

    /**
     * 如果是测试账户，则不显示相关功能
     */
    private void setTestAccountAttribute() {
        // Only the exact value 1 hides the views. Any other value shows them, while setUiData adds
        // most tiles only when the value is exactly 0.
        if(mobileUser.testAccount==1){
            tv_tuijianZichan.setVisibility(View.GONE);
            tuijianzichan_divider.setVisibility(View.GONE);
            marqueeTv.setVisibility(View.GONE);

            cl_tuijianzichan.setVisibility(View.GONE);
            cl_yuexinzeng.setVisibility(View.GONE);
            cl_jixinzeng.setVisibility(View.GONE);

            tv_jinri.setVisibility(View.GONE);
            jinri.setVisibility(View.GONE);

            tv_genjin.setVisibility(View.GONE);
            tv_genjinmingdan.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        }else{
            tv_tuijianZichan.setVisibility(View.VISIBLE);
            tuijianzichan_divider.setVisibility(View.VISIBLE);
            marqueeTv.setVisibility(View.VISIBLE);

            cl_tuijianzichan.setVisibility(View.VISIBLE);
            cl_yuexinzeng.setVisibility(View.VISIBLE);
            cl_jixinzeng.setVisibility(View.VISIBLE);

            tv_jinri.setVisibility(View.VISIBLE);
            jinri.setVisibility(View.VISIBLE);

            tv_genjin.setVisibility(View.VISIBLE);
            tv_genjinmingdan.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Position 0 is always the message tile. Every other position is routed by the label
        // stored in its tile map, not by its index, because which tiles exist varies with the
        // dashboard reply.
        grid_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                if(position==0){
                    intent = new Intent(ClientManageActivity.this,WoDeXiaoXiActivity.class);
                }else{
                    Map<String, Drawable> map = list.get(position);
                    // Each tile map holds a single entry, so its first key is the tile's label.
                    String key = map.keySet().iterator().next();
                    // The checks run in this order and the first label prefix that matches wins.
                    // The labels are the same string resources setUiData used to build the tiles.
                    if(key.startsWith(getString(R.string.yingxiao_gongju))) {
                        intent = new Intent(ClientManageActivity.this,YingXiaoGongJuActivity.class);
                    }else if(key.startsWith(getString(R.string.mindeng_yuyue))){
                        intent = new Intent(ClientManageActivity.this,MindengYuyueActivity.class);

                    }else if(key.startsWith(getString(R.string.dianzhang_zhibiao))){
                        intent = new Intent(ClientManageActivity.this,DianzhangZhibiaoActivity.class);
                    }else if(key.startsWith(getString(R.string.wode_tuandui))){
                        intent = new Intent(ClientManageActivity.this,MyTuanDuiActivity.class);
                    }else if(key.startsWith(getString(R.string.gongzuo_zhibiao))){
                        intent = new Intent(ClientManageActivity.this,GongZuoZhiBiaoActivity.class);
                    }
                }
                // An unmatched label leaves the intent null, so the tap does nothing.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Shared click target for the views injected with click = "onClick". Ids with no case here, or
     * a badge tap by a user with neither role, start nothing.
     */
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_jinri:
                intent = new Intent(this,NewTodayDataActivity.class);
                break;
            case R.id.tv_genjinmingdan:
                 intent = new Intent(this,StayFollowUpActivity.class);
                break;
            case R.id.tv_tuijiankehu:
                 intent = new Intent(this,GuWenTuiJianKeHuActivity.class);
                break;
            case R.id.xunzhangqiang_iv:
                // guwen is checked first, so a user flagged as both roles opens the GuWen badge
                // screen.
                if(mobileUser.guwen==1){
                    intent = new Intent(this,WoDeXunZhang_GuWenActivity.class);
                }else if(mobileUser.dianzhang==1){
                    intent= new Intent(this,WoDeXunZhang_DianZhangActivity.class);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
    /**
     * A null model is ignored and the previous figures and tiles stay on screen. Otherwise the
     * whole tile list is rebuilt from this model.
     */
    private void setUiData(ClientManageModel clientManageModel) {
        if(clientManageModel!=null){
            // Cleared first so a refresh does not add a second copy of each tile.
            list.clear();
            grid_content.setFocusable(true);
            //绑定上面的数据
            if(!TextUtils.isEmpty(clientManageModel.tuanjianZichanYuan)){
                tv_tuijianZichan.setText(clientManageModel.tuanjianZichanYuan);
            }else{
                // An empty or null amount shows as "0.00".
                tv_tuijianZichan.setText("0.00");
            }
            tv_tuijianKehu.setText(clientManageModel.tuijiankehu+getString(R.string.ming));

            //添加一条消息
            String msg = getResources().getString(R.string.wode_xiaoxi_msg) + "(" + clientManageModel.unreadnum + ")";
            // Builds the label with the unread count in parentheses, for example the message text
            // followed by "(3)" when unreadnum is 3. ViewAdapter colours the part between the
            // brackets.
            Map<String, Drawable> map = new HashMap<String, Drawable>();
            map.put(msg,getResources().getDrawable(R.drawable.wode_xiaoxi));
            list.add(map);
            //勋章墙显示规则
            if(mobileUser.dianzhang==1||mobileUser.guwen==1){
                xunzhangqiang_iv.setVisibility(View.VISIBLE);
                // "1" shows the lit image and "0" the dim one. Any other value keeps whatever
                // image was already set.
                if(TextUtils.equals("1",clientManageModel.xunzhagqiang)){
                    xunzhangqiang_iv.setImageResource(R.drawable.xunzhangqian_liang);
                }else if(TextUtils.equals("0",clientManageModel.xunzhagqiang)){
                    xunzhangqiang_iv.setImageResource(R.drawable.xunzhangqiang_an);
                }
            }else{
                xunzhangqiang_iv.setVisibility(View.GONE);
            }
            //周冠军
            if(TextUtils.equals("1",clientManageModel.zhouguanjun)){
                iv_zhouguanjun.setVisibility(View.VISIBLE);
            }else if(TextUtils.equals("0",clientManageModel.zhouguanjun)){
                iv_zhouguanjun.setVisibility(View.GONE);
            }
            //本月新增
            if(!TextUtils.isEmpty(clientManageModel.benyueXinzengYuan)){
                yuexinzeng_value.setText(clientManageModel.benyueXinzengYuan);
            }else{
                yuexinzeng_value.setText(String.format("%s","0.00"));
            }
            if(TextUtils.equals("1",clientManageModel.benyuedabiao)){
                iv_yuexinzeng.setVisibility(View.VISIBLE);
            }else if(TextUtils.equals("0",clientManageModel.benyuedabiao)){
                iv_yuexinzeng.setVisibility(View.GONE);
            }
            //本季新增
            if(!TextUtils.isEmpty(clientManageModel.jiduXinzengYuan)){
                jixinzeng_value.setText(clientManageModel.jiduXinzengYuan);
            }else{
                jixinzeng_value.setText(String.format("%s","0.00"));
            }
            if(TextUtils.equals("1",clientManageModel.benjidabiao)){
                iv_jixinzeng.setVisibility(View.VISIBLE);
            }else if(TextUtils.equals("0",clientManageModel.benjidabiao)){
                iv_jixinzeng.setVisibility(View.GONE);
            }
            //今日数据
            if(TextUtils.isEmpty(clientManageModel.jinriShujuYuan)){
                tv_jinri.setText(String.format("%s","0.00"));
            }else{
                // A value that already contains "-" is shown as it is with the unit, for example
                // "-3" becomes "-3元". Other values get a plus sign, so "12.5" becomes "+12.5元". An
                // empty value shows "0.00" with no unit.
                if(clientManageModel.jinriShujuYuan.contains("-")){
                    tv_jinri.setText(String.format("%s元",clientManageModel.jinriShujuYuan));
                }else{
                    tv_jinri.setText(String.format("+%s元",clientManageModel.jinriShujuYuan));
                }
            }
            //待跟进人数
            daiGenjin.setText(clientManageModel.daigenjinrenshu+getResources().getString(R.string.ming));

            //添加其他按钮
            if(TextUtils.equals("1",clientManageModel.yingxiaogongju)){
                //营销工具
                Map<String, Drawable> map1 = new HashMap<String, Drawable>();
                // The marketing-tools tile depends only on the server flag and also appears for
                // test accounts.
                map1.put(getString(R.string.yingxiao_gongju),getResources().getDrawable(R.drawable.yingxiao_gongju));
                list.add(map1);
            }
             //测试账户不显示
            if(mobileUser.testAccount==0&&TextUtils.equals("1",clientManageModel.mindengyuyue)){
                // This tile and the next two need testAccount to be exactly 0 as well as the
                // server flag.
                Map<String, Drawable> map1 = new HashMap<String, Drawable>();
                map1.put(getString(R.string.mindeng_yuyue),getResources().getDrawable(R.drawable.mingdeng_yuyue));
                list.add(map1);
            }
            //测试账户不显示
            if(mobileUser.testAccount==0&&TextUtils.equals("1",clientManageModel.dianzhangzhibiao)){
                //店长指标
                Map<String, Drawable> map1 = new HashMap<String, Drawable>();
                map1.put(getString(R.string.dianzhang_zhibiao),getResources().getDrawable(R.drawable.dianzhang_zhibiao));
                list.add(map1);
            }
            //测试账户不显示
            if(mobileUser.testAccount==0&&1 == clientManageModel.jibie){
                //我的团队
                Map<String, Drawable> map1 = new HashMap<String, Drawable>();
                // The team tile is gated on the integer jibie equal to 1, while the other tiles
                // compare string flags with "1".
                map1.put(getString(R.string.wode_tuandui),getResources().getDrawable(R.drawable.wode_tuandui));
                list.add(map1);
            }
            //测试账户不显示
            if(mobileUser.testAccount==0&&TextUtils.equals("1",clientManageModel.gongzuozhibiao)){
                //工作指标
                Map<String, Drawable> map1 = new HashMap<String, Drawable>();
                map1.put(getString(R.string.gongzuo_zhibiao),getResources().getDrawable(R.drawable.gongzuozhibiao));
                list.add(map1);
            }

            // Uses min(size, 3) columns. The message tile is always present, so the count is never
            // 0: 1 tile gives 1 column, 2 give 2, and 5 give 3.
            if (list.size() < 3) {
                grid_content.setNumColumns(list.size());
            } else {
                grid_content.setNumColumns(3);
            }
            // A new adapter is created on each bind. It holds the same list object that was just
            // filled.
            grid_content.setAdapter(new ViewAdapter(ClientManageActivity.this, list));
        }
    }
    @Override
    protected void loadData(int pageNowId) {
        super.loadData(pageNowId);
        //打开这个页面的时候加载滚动的数据。
        getUpMarqueeData();

        String url = "https://api.partner-app.example/appsoc/guanjia/clientmanagementindex";
        // The user id is read from the key-value store with a default of "0" and parsed to an int.
        // A stored value that is not numeric would make parseInt throw.
        Map<String, String> map = AHttpParams.getJavaEncodeParams(Integer.parseInt(BaseApp.mApp.kv.getString("userId", "0")));
        // Command name sent alongside the encoded parameters.
        map.put("CmdId", "ClientManagementindex");
        GsonRequest<JsonHolder<ClientManageModel>> postRequest = new GsonRequest<JsonHolder<ClientManageModel>>(Request.Method.POST, url,
                new TypeToken<JsonHolder<ClientManageModel>>() {
                },
                new Response.Listener<JsonHolder<ClientManageModel>>() {
                    @Override
                    public void onResponse(JsonHolder<ClientManageModel> holder) {
                        // The pull-to-refresh spinner is stopped on every reply and on every
                        // error.
                        mSwipeLayout.setRefreshing(false);
                        if (holder.status == 0 && holder.data != null) {
                            // The flag is cleared only here, so any failure path leaves onResume
                            // free to reload.
                            ClientManagerRefresh = false;
                            ClientManageModel clientManageModel = holder.data;
                            setUiData(clientManageModel);
                        } else {//服务器问题或数据问题
                            // Shows the server's message when there is one, otherwise a generic
                            // data-error text.
                            String msg = StringUtil.emptyAll(holder.msg) ? getString(R.string.data_error) : holder.msg;
                            ToastFactory.toast(ClientManageActivity.this, msg, "failed", false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mSwipeLayout.setRefreshing(false);
                        ToastFactory.toast(ClientManageActivity.this, R.string.data_error, "failed", false);
                    }
                },
                map
        );
        postRequest.setShouldCache(false);//每次都要是最新的数据
        // Lets onDestroy cancel this request together with the notice and detail requests.
        postRequest.setTag(TAG);
        AHttp.getRequestQueue().add(postRequest);
    }
    /**
     * Self-rescheduling loop. Every SCROLL_WHAT message queues the next one 3000 ms later until
     * onDestroy removes them.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (SCROLL_WHAT == msg.what) {
                if (marqueeList!=null) {
                    // Trace with 5 notices: index 0 becomes 1 and item 1 is shown, and so on until
                    // 4 becomes 5, item 5 % 5 = 0 is shown and the index resets to 0. The first
                    // tick therefore shows item 1. With an empty list nothing is shown, but the
                    // loop keeps running.
                    if (noticeIndex < marqueeList.size()) {
                        noticeIndex++;
                        marqueeTv.setText(marqueeList.get(noticeIndex % marqueeList.size()).title);
                        if (noticeIndex == marqueeList.size()) {
                            noticeIndex = 0;
                        }
                    }
                }
                // The next tick is queued even when nothing was shown, so the loop picks up
                // notices that arrive later.
                handler.sendMessageDelayed(handler.obtainMessage(SCROLL_WHAT), 3000);
            }
        }
    }
    /**
     * Asks for page 1 with a limit of 5 in category 11 and uses the reply to drive the rotating
     * strip.
     */
    private void getUpMarqueeData(){
        String url = "https://api.partner-app.example/partner/article/lists.json";
        TreeMap<String, String> map = AHttpParams.getInstanceTreeMap();
        map.put("page","1");
        map.put("limit","5");
        map.put("cate_id","11");
        // The token is computed over the parameters already in the TreeMap, so it has to be added
        // after them. Adding parameters afterwards would leave them out of the token.
        map.put("token",AHttpParams.getPHPEncodeToken(map));
        GsonRequest<JsonHolder<CommenListModel<GonggaoDataModel>>> postRequest = new GsonRequest<JsonHolder<CommenListModel<GonggaoDataModel>>>(Request.Method.POST, url,
                new TypeToken<JsonHolder<CommenListModel<GonggaoDataModel>>>() {},
                new Response.Listener<JsonHolder<CommenListModel<GonggaoDataModel>>>() {
                    @Override
                    public void onResponse(JsonHolder<CommenListModel<GonggaoDataModel>> holder) {
                        if (holder.status == 0&&holder.data!=null) {
                            // Replaces the old notices and restarts rotation from index 0.
                            marqueeList.clear();
                            marqueeList.addAll(holder.data.list);
                            noticeIndex = 0;
                        }
                       if(marqueeList!=null&&marqueeList.size()>=0){
                           // Removing pending ticks before sending one keeps a single loop
                           // running, so repeated loads do not speed up the rotation.
                           handler.removeMessages(SCROLL_WHAT);
                           handler.sendEmptyMessage(SCROLL_WHAT);
                       }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastFactory.toast(ClientManageActivity.this, R.string.data_error, "failed", false);
                    }
                },
                map
        );
        postRequest.setShouldCache(false);//每次都要是最新的数据
        postRequest.setTag(TAG);
        AHttp.getRequestQueue().add(postRequest);
    }
    private void getNewsDetails(String newsId) {
        // The loading dialog is dismissed in both callbacks, whatever the outcome.
        loadingDialog.show();
        String url = "https://api.partner-app.example/partner/article/detail.json";
        TreeMap<String, String> map = AHttpParams.getInstanceTreeMap();
        map.put("id", newsId);
        // As in getUpMarqueeData, the token is computed after the id is in the map.
        map.put("token", AHttpParams.getPHPEncodeToken(map));
        GsonRequest<JsonHolder<Map<String, String>>> postRequest = new GsonRequest<JsonHolder<Map<String, String>>>(Request.Method.POST, url,
                new TypeToken<JsonHolder<Map<String, String>>>() {
                },
                new Response.Listener<JsonHolder<Map<String, String>>>() {
                    @Override
                    public void onResponse(JsonHolder<Map<String, String>> holder) {
                        loadingDialog.dismiss();
                        // A non-zero status just dismisses the dialog, with no message shown.
                        if (holder.status == 0 && holder.data != null) {
                            Intent intent = new Intent(ClientManageActivity.this, LoadHtmlCodeWeb.class);
                            // The title and HTML body are read from the reply's data map and
                            // passed to the web screen as extras.
                            intent.putExtra("title", holder.data.get("title"));
                            intent.putExtra("htmlCode", holder.data.get("content"));
                            startActivity(intent);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        ToastFactory.toast(ClientManageActivity.this, R.string.data_error, "failed", false);
                    }
                },
                map
        );
        postRequest.setShouldCache(false);
        postRequest.setTag(TAG);
        AHttp.getRequestQueue().add(postRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all queued requests tagged with this screen's TAG, so their listeners do not run
        // after the activity is destroyed.
        AHttp.getRequestQueue().cancelAll(TAG);
        // Removing the pending tick ends the MyHandler rotation loop.
        handler.removeMessages(SCROLL_WHAT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and handed to ExitDoubleClick with a 2500 argument instead of
        // going to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ExitDoubleClick.getInstance(this).doDoubleClick(2500, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Grid adapter that reads the same tile list setUiData fills. Each item shows the tile's
     * label, its icon and a trailing divider.
     */
    public class ViewAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<Map<String, Drawable>> list;

        public ViewAdapter(Context context, List<Map<String, Drawable>> list) {
            this.list = list;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches the child views only for new rows. Recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.manager_item_v, null);
                holder = new ViewHolder();

                holder.text = (TextView) convertView.findViewById(R.id.tv_itemName);
                holder.divider = (TextView) convertView.findViewById(R.id.divider);
                holder.imgTv = (ImageView) convertView.findViewById(R.id.iv_itemLogo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With 1 tile there is no divider, and with 2 the second has none. Otherwise positions
            // 2 and 5 end a row of 3. At most 6 tiles are built (message plus five optional ones),
            // so those are the only row ends.
            if(list.size() == 1){
                holder.divider.setVisibility(View.GONE);
            }else if(list.size() == 2){
                if(position==1){
                    holder.divider.setVisibility(View.GONE);
                }else{
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }else{
                if(position==2||position==5){
                    holder.divider.setVisibility(View.GONE);
                }else{
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }
            Map<String, Drawable> map = list.get(position);
            String key = map.keySet().iterator().next();
            // Colours the count between the brackets. For "X(12)", startIndex is 1 and endIndex is
            // 4, so the span covers 2 to 4, which is "12".
            if (key.startsWith(getString(R.string.wode_xiaoxi_msg))) {
                int startIndex = key.indexOf("(");
                int endIndex = key.indexOf(")");
                SpannableStringBuilder msg = new SpannableStringBuilder(key);
                msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff3333)), startIndex + 1, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.text.setText(msg);
            } else {
                holder.text.setText(key);
            }
            // The icon is the value stored under the same label key.
            holder.imgTv.setImageDrawable(map.get(key));
            return convertView;
        }

        /**
         * Cache of the row's child views, kept in the row's tag between getView calls.
         */
        class ViewHolder {
            public TextView text;
            public TextView divider;
            public ImageView imgTv;
        }
    }


}
