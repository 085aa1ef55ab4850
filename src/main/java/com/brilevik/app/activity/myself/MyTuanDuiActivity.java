/*
 * Lists the user's team members page by page in a recycler view, below a header that shows total
 * contributed assets and commission, with an optional keyword filter. loadData posts the current
 * mPage and keyword. The listener from responseListener clears the list when the request was for
 * page 1, appends that page's items, advances mPage, and sets the footer to Idle after a full page
 * of 10 items or to TheEnd otherwise. Search submit, the search button and the back button all
 * call the base class's loadFirst. The header's link passes the server's guanlian value on to
 * TeamGongXianJiangLiActivity, or an empty value when it equals the user's own id.
 */
package com.brilevik.app.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.http.UrlProduce;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.MyTuanDuiModel;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的团队
 */
public class MyTuanDuiActivity extends BCRecyclerActivity {

    /**
     * Tags every list request so onDestroy can cancel them together.
     */
    public static final String TAG = MyTuanDuiActivity.class.getSimpleName();

    @ViewInject(click = "onClick", id = R.id.searchBtn)
    ImageView searchBtn;
    @ViewInject(id = R.id.searchIndex)
    EditText searchEdt;
    @ViewInject(id = R.id.tv_empty)
    TextView isEmptyData;
    @ViewInject(id = R.id.search_head)
    LinearLayout searchHeadView;
    @ViewInject(click = "onClick", id = R.id.back_btn)
    ImageView backView;

    private View viewHeader;
    private MobileUser mobileUser;
    private ImageView rightSearch;
    /**
     * Last page payload received; its totals drive the header texts.
     */
    private MyTuanDuiModel myTeamData;
    /**
     * Backing list shared with the adapter; responses add to it in place rather than replacing it,
     * so the adapter keeps seeing the same list.
     */
    private List<MyTuanDuiModel.MyTeamItem> teamList;

    /**
     * Set from each successful response and read when the header link is tapped; it stays null
     * until the first response with data.
     */
    private String guanlian;
    private TextView gongxianMoney;        //投资额
    private TextView gongxianJiangLi;      //获得佣金

    public MyTuanDuiActivity() {
        mobileUser = MobileUser.getInstance();
    }

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // Created before the view is set up, so setCurAdapter hands a non-null list to the
        // adapter.
        teamList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytuandui_activity_v);

    }

    @Override
    public void initUi() {
        super.initUi();

        ((TextView) navTitleTv).setText("我的团队");
        rightSearch = (ImageView) findViewById(R.id.search_logo);
        // The toolbar search icon only reveals the search bar; searching starts from the keyboard
        // action or the search button.
        rightSearch.setVisibility(View.VISIBLE);
        rightSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchHeadView.setVisibility(View.VISIBLE);
            }
        });

        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action reloads from the first call; returning false lets the default
                // keyboard handling run too.
                loadFirst();
                return false;
            }
        });
    }

    public void onClick(View v) {
        if (v == backView) {
            // Closing search also clears the keyword, so the reload that follows is unfiltered.
            searchHeadView.setVisibility(View.GONE);
            searchEdt.setText("");
            loadFirst();
        } else if (v == searchBtn) {    //搜索按钮
            loadFirst();
        }
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each row binds avatar, name, phone, contribution amount, commission and registration
        // time straight from the item's string fields.
        mAdapter = new CommonAdapter<MyTuanDuiModel.MyTeamItem>(this, R.layout.mytuandui_item_v, teamList) {
            @Override
            protected void convert(ViewHolder holder, MyTuanDuiModel.MyTeamItem myTeamItem, int pos) {

                holder.setImageNet(R.id.myhome_left_btn, "http://" + myTeamItem.touxiang);

                holder.setText(R.id.userName, myTeamItem.zhenshixingming);
                holder.setText(R.id.userNumber, myTeamItem.shouji);

                holder.setText(R.id.gongxian_zichan, myTeamItem.gzjiner); //对我个人贡献
                holder.setText(R.id.gongxian_jiangli, myTeamItem.gzyongjin);
                holder.setText(R.id.zhuce_time, myTeamItem.zhuce);


            }
        };
        // The header sits above the list rows and is shown or hidden with the empty state in the
        // callbacks.
        mRecyclerView.addHeaderViews(initHeadView());
    }

    public List<View> initHeadView() {
        List<View> viewArrayList = new ArrayList<>();
        viewHeader = LayoutInflater.from(this).inflate(R.layout.my_team_headview, null);
        ViewGroup.LayoutParams params = viewHeader.findViewById(R.id.headView).getLayoutParams();
        params.width = ScreenUtil.getScreenWidth(this);
        // The header spans the screen width, with its height at 0.33 of it, e.g. a 1080-pixel
        // width gives (int) 356.4 = 356.
        params.height = (int) ((double) ScreenUtil.getScreenWidth(this) * 0.33);
        TextView next = (TextView) viewHeader.findViewById(R.id.next_tv);
        gongxianMoney = (TextView) viewHeader.findViewById(R.id.gongxian_money);
        gongxianJiangLi = (TextView) viewHeader.findViewById(R.id.gongxian_jiangli);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTuanDuiActivity.this, TeamGongXianJiangLiActivity.class);
                // When guanlian equals the user's own id, an empty value is sent instead of the
                // id.
                if (TextUtils.equals("" + mobileUser.user_id, guanlian)) {
                    intent.putExtra("guanlian","");
                }else{
                    intent.putExtra("guanlian", guanlian);
                }

                startActivity(intent);
            }
        });
        viewArrayList.add(viewHeader);
        return viewArrayList;
    }

    @Override
    protected void loadData(int pageIndex) {
        super.loadData(pageIndex);
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        // mPage is the page asked for; the response listener advances it.
        params.put("page", mPage + "");
        params.put("CmdId", "myteaminde");
        // The keyword is sent only when it is non-blank after trimming.
        if (!TextUtils.isEmpty(searchEdt.getText().toString().trim())) {
            params.put("keywords", searchEdt.getText().toString().trim());
        }
        System.out.println("=================" + UrlProduce.getPhpUrl("https://api.partner-service.example/rongtuoxinsoc/guanjia", params));
        // Kept in the getDataResponse field, and the listener is built now so it captures the page
        // number of this request.
        getDataResponse = new GsonRequest<JsonHolder<MyTuanDuiModel>>(Request.Method.POST,
                "https://api.partner-service.example/rongtuoxinsoc/guanjia/myteaminde", new TypeToken<JsonHolder<MyTuanDuiModel>>() {
        }, responseListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The refresh spinner is stopped through post so the change runs on the layout's
                // message queue.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }

                // On failure the list keeps its items; with none, the empty label shows and the
                // header hides, and the footer is set to TheEnd so no more pages are requested.
                if (teamList.size() != 0) {
                    isEmptyData.setVisibility(View.GONE);
                } else {
                    isEmptyData.setVisibility(View.VISIBLE);
                    viewHeader.setVisibility(View.GONE);
                }
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mAdapter.notifyDataSetChanged();
            }
        }, params);
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(TAG);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    private Response.Listener<JsonHolder<MyTuanDuiModel>> responseListener() {
        // Captured before mPage is incremented, so only the response to a page-1 request clears
        // the old rows.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<JsonHolder<MyTuanDuiModel>>() {
            @Override
            public void onResponse(JsonHolder<MyTuanDuiModel> myTeamModelJsonHolder) {
                if (isRefreshFromTop) {
                    teamList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                // Incremented on every response, even one with no data, so the next load asks for
                // the following page.
                mPage++;

                if ((null != myTeamModelJsonHolder) && (null != myTeamModelJsonHolder.data)) {
                    myTeamData = myTeamModelJsonHolder.data;
                    guanlian = myTeamModelJsonHolder.data.guanlian;
                    // Missing totals are shown as 0 rather than left blank.
                    if (!TextUtils.isEmpty(myTeamData.zichanzongshu)) {
                        gongxianMoney.setText(myTeamData.zichanzongshu);
                    } else {
                        gongxianMoney.setText("0");
                    }
                    if (!TextUtils.isEmpty(myTeamData.yongjinzongshu)) {
                        gongxianJiangLi.setText(myTeamData.yongjinzongshu);
                    } else {
                        gongxianJiangLi.setText("0");
                    }
                    if ((null != myTeamModelJsonHolder.data.list) && (myTeamModelJsonHolder.data.list.size() > 0)) {
                        teamList.addAll(myTeamModelJsonHolder.data.list);
                    }
                    // 满一页（10 条）时可继续加载
                    if ((null != myTeamModelJsonHolder.data.list) && (myTeamModelJsonHolder.data.list.size() >= 10)) {
                        mRecyclerView.setState(LoadingFooter.State.Idle);
                    } else {
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    }
                } else {
                    // A response without data ends paging.
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }

                // The header is shown only when there is at least one member to list.
                if (teamList.size() != 0) {
                    isEmptyData.setVisibility(View.GONE);
                    viewHeader.setVisibility(View.VISIBLE);
                } else {
                    isEmptyData.setVisibility(View.VISIBLE);
                    viewHeader.setVisibility(View.GONE);
                }
                mRecyclerView.notifyDataSetChanged();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with TAG so their callbacks do not run against this
        // destroyed screen.
        AHttp.getRequestQueue().cancelAll(TAG);
    }

}
