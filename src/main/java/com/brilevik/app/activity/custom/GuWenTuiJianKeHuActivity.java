/*
 * Shows the logged-in user's recommended customers as a list sorted by pinyin, with a letter index
 * on the side and search by phone number. On start it sends the user's cached version code, merges
 * the returned delete and add lists into the cached list, caches the result again and rebuilds the
 * list. A result from the filter screen either restores the cached list or sends a separate
 * filtered request. Both loaders refill the shared alllist and then call setAdapter, which
 * converts the records with filledData, sorts them and updates the side bar index.
 */
package com.brilevik.app.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.SortAdapter;
import com.brilevik.app.base.AFActivity;
import com.brilevik.app.db.ACache;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.GuWenTuiJianRenModel;
import com.brilevik.app.model.GuWenZengLiangListModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.DateUtil;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.ContactSortModel;
import com.brilevik.app.view.EditTextWithDel;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.PinyinComparator;
import com.brilevik.app.view.PinyinUtils;
import com.brilevik.app.view.SideBar;
import com.brilevik.app.view.SideBarComparator;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：推荐客户列表
 */
public class GuWenTuiJianKeHuActivity extends AFActivity {

    /**
     * Used as the tag on every request this screen queues, and, with the user id appended, as the
     * cache key of that user's customer list, so each user's list is stored separately.
     */
    public static final String TAG = "GuWenTuiJianKeHuActivity";
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private EditTextWithDel mEtSearchName;
    /**
     * Sorted display rows built from alllist, and the base that search filters. It stays null
     * until setAdapter runs with at least one record.
     */
    private List<ContactSortModel> SourceDateList;
    private LoadingDialog loadingDialog;
    private LinearLayout load_empty;
    private ACache aCache;
    private MobileUser mobileUser = MobileUser.getInstance();

    /**
     * Raw customer records shared by both loaders, the cache and setAdapter. Each load clears and
     * refills it.
     */
    private ArrayList<GuWenTuiJianRenModel> alllist = new ArrayList<>();
    //筛选数据
    private String typequjian = "";  //区间
    /**
     * Filter values are sent to the filter screen and come back from it. An empty string means
     * that filter is not set.
     */
    private String typechujie = "";  //是否出借
    private String typeleixing = "";  //类型
    private String typeshijian = "";  //时间
    /**
     * These hold dates without a time of day. getShaiXuanSumData adds the day-start and day-end
     * times before sending.
     */
    private String timestart = "";  //开始时间
    private String timestop = "";  //结束时间


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog cannot be closed by touch or back, so only code dismisses it once a load
        // finishes or fails.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadText("请稍候...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);

        aCache = ACache.get(this);
        // The layout must be set before initViews, because findViewById searches this layout.
        setContentView(R.layout.activity_guwen_tuijiankehu);

        initViews();
    }

    private void initViews() {
        load_empty = (LinearLayout) findViewById(R.id.load_empty);
        mEtSearchName = (EditTextWithDel) findViewById(R.id.et_search);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.lv_contact);

        initDatas();
        initEvents();
    }

    /**
     * Hook of the base activity. It sets the title and turns the right nav button into a text
     * "screen" button. A background resource of 0 removes its background.
     */
    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText(getResources().getString(R.string.tuijian_kehu));
        ((TextView) navRightBtn).setText(getResources().getString(R.string.screen));
        navRightBtn.setBackgroundResource(0);
        navRightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the current filters so the filter screen opens with them. onActivityResult does not
     * check request code 101, so any result that carries data is treated as a filter result.
     */
    @Override
    protected void rightBtnClick(View btn) {
        super.rightBtnClick(btn);
        //跳转筛选
        Intent intent = new Intent(this, GuWenTuiJianKeHuShaiXuan.class);
        intent.putExtra("typequjian", typequjian);
        intent.putExtra("typechujie", typechujie);
        intent.putExtra("typeleixing", typeleixing);
        intent.putExtra("typeshijian", typeshijian);
        intent.putExtra("timestart", timestart);
        intent.putExtra("timestop", timestop);
        startActivityForResult(intent, 101);
    }

    /**
     * Asks the server for the already filtered list and replaces alllist with it without writing
     * the cache. The unfiltered cached list therefore survives, and clearing the filters can bring
     * it back.
     */
    protected void getShaiXuanSumData() {
        loadingDialog.show();
        HashMap<String, String> map = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        map.put("CmdId", "guwentuijiankehushaixuan");
        map.put("chujiequjian", typequjian);
        map.put("shifouchujie", typechujie);
        map.put("kehuleixing", typeleixing);
        // With no start date, the empty strings are sent unchanged. Otherwise the range is widened
        // to whole days: start D becomes "D 00:00:00" and stop E becomes "E 24:00:00".
        if (TextUtils.isEmpty(timestart)) {
            map.put("starttime", timestart);
            map.put("endtime", timestop);
        } else {
            map.put("starttime", timestart + " 00:00:00");
            map.put("endtime", timestop + " 24:00:00");
        }
        GsonRequest<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>> sRequest = new GsonRequest<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>>(Request.Method.POST, "https://api.company.example/appsoc/guanjia/guwentuijiankehushaixuan", new TypeToken<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>>() {
        }, new Response.Listener<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>>() {
            @Override
            public void onResponse(JsonHolder<CommenListModel<GuWenTuiJianRenModel>> response) {
                // Status 0 with data counts as success. An empty or null list still goes to
                // setAdapter, which then shows the empty view and closes the dialog.
                if (response.status == 0 && response.data != null) {
                    alllist.clear();
                    if (response.data.list != null && response.data.list.size() > 0) {
                        alllist.addAll(response.data.list);
                    }
                    setAdapter();
                } else {
                    if (!isFinishing() && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Uses the server's message when it has one, otherwise the generic data error
                    // string.
                    String error = StringUtil.emptyAll(response.msg) ? getString(R.string.data_error) : response.msg;
                    ToastFactory.toast(GuWenTuiJianKeHuActivity.this, error, "failed", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastFactory.toast(GuWenTuiJianKeHuActivity.this, R.string.data_error, "failed", false);
            }
        }, map);
        // Response caching is off, so each call reaches the server. The tag groups this screen's
        // requests in the shared queue.
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        AHttp.getRequestQueue().add(sRequest);
    }

    /**
     * Incremental sync: the server returns only the changes since the version code the client
     * sends, and they are applied to the locally cached list.
     */
    protected void getAssetSumData() {
        loadingDialog.show();
        HashMap<String, String> map = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        map.put("CmdId", "guwentuijiankehu");
        // Sends the last version code stored for this user, or an empty string if none is stored.
        map.put("version_code", TextUtils.isEmpty(aCache.getAsString("version_code" + mobileUser.user_id)) ? "" : aCache.getAsString("version_code" + mobileUser.user_id));
        GsonRequest<JsonHolder<GuWenZengLiangListModel>> sRequest = new GsonRequest<JsonHolder<GuWenZengLiangListModel>>(Request.Method.POST, "https://api.company.example/appsoc/guanjia/guwentuijiankehu", new TypeToken<JsonHolder<GuWenZengLiangListModel>>() {
        }, new Response.Listener<JsonHolder<GuWenZengLiangListModel>>() {
            @Override
            public void onResponse(JsonHolder<GuWenZengLiangListModel> response) {
                //缓存数据
                alllist.clear();
                // The cached list is loaded first, so the delete and add lists apply on top of it.
                // With nothing cached the merge starts from an empty list, and on a failed status
                // only the cached records are shown.
                if (aCache != null && aCache.getAsObject(TAG + mobileUser.user_id) != null) {
                    alllist.addAll((Collection<? extends GuWenTuiJianRenModel>) aCache.getAsObject(TAG + mobileUser.user_id));
                }

                if (response.status == 0 && response.data != null) {
                    //保存新的版本号
                    aCache.put("version_code" + mobileUser.user_id, TextUtils.isEmpty(response.data.version_code) ? "" : response.data.version_code);

                    // Every record whose kehuid matches an entry in dellist is dropped from the
                    // cached list.
                    if (response.data.dellist != null && response.data.dellist.size() > 0) {  //删除数据处理
                        for (int i = 0; i < response.data.dellist.size(); i++) {
                            String kehuid = response.data.dellist.get(i).kehuid;
                            for (int j = 0; j < alllist.size(); j++) {
                                if (TextUtils.equals(alllist.get(j).kehuid, kehuid)) {
                                    alllist.remove(alllist.get(j));
                                }
                            }
                        }
                    }
                    // Records with the same kehuid as an added entry are removed before addlist is
                    // appended, so an added customer replaces its old record. Example: cache holds
                    // A and B, addlist holds B'; the result is A, B'.
                    if (response.data.addlist != null && response.data.addlist.size() > 0) { //添加数据处理
                        for (int i = 0; i < response.data.addlist.size(); i++) {
                            String kehuid = response.data.addlist.get(i).kehuid;
                            for (int j = 0; j < alllist.size(); j++) {
                                if (TextUtils.equals(alllist.get(j).kehuid, kehuid)) {
                                    alllist.remove(alllist.get(j));
                                }
                            }
                        }
                        alllist.addAll(response.data.addlist);
                    }

                    // Replaces the stored list under this user's key with the merged one.
                    aCache.remove(TAG + mobileUser.user_id);
                    aCache.put(TAG + mobileUser.user_id, alllist); //重新缓存
                    //设置适配器
                    setAdapter();
                } else {
                    // On a non-zero status the previously cached records are still shown, and the
                    // error is toasted.
                    setAdapter();
                    String error = StringUtil.emptyAll(response.msg) ? getString(R.string.data_error) : response.msg;
                    ToastFactory.toast(GuWenTuiJianKeHuActivity.this, error, "failed", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastFactory.toast(GuWenTuiJianKeHuActivity.this, R.string.data_error, "failed", false);
            }
        }, map);
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        AHttp.getRequestQueue().add(sRequest);
    }

    /**
     * A new SortAdapter replaces the old one each time. The list then shows all records, whatever
     * text is in the search box, until that text changes.
     */
    private void setAdapter() {
        if (alllist.size() > 0) {
            sortListView.setVisibility(View.VISIBLE);
            load_empty.setVisibility(View.GONE);
            SourceDateList = filledData(alllist);
            Collections.sort(SourceDateList, new PinyinComparator());
            adapter = new SortAdapter(this, SourceDateList);
            sortListView.setAdapter(adapter);
        } else {
            // filledData, which normally closes the dialog, is skipped on an empty list, so it is
            // closed here.
            if (!isFinishing() && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            sortListView.setVisibility(View.GONE);
            load_empty.setVisibility(View.VISIBLE);
        }
    }

    private void initEvents() {
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with the touched letter, and the list does not move.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        //ListView的点击事件
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GuWenTuiJianKeHuActivity.this, KeHuXinXiActivity.class);
                // The tapped row's customer id is what the detail screen receives.
                intent.putExtra("kehuid", ((ContactSortModel) adapter.getItem(position)).getKehuid());
                startActivity(intent);
            }
        });
        //根据输入框输入值的改变来过滤搜索
        mEtSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so the list narrows as the user types.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void initDatas() {
        // The side bar shows the touched letter in this TextView.
        sideBar.setTextView(dialog);
        getAssetSumData();
    }

    /**
     * Search matches the typed text anywhere in the phone number, not the name. Empty text brings
     * back the full sorted list.
     */
    private void filterData(String filterStr) {
        List<ContactSortModel> filterDateList = new ArrayList<ContactSortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            // If nothing has loaded yet, clearing the text changes nothing.
            if (SourceDateList != null && SourceDateList.size() > 0) {
                filterDateList = SourceDateList;
                Collections.sort(filterDateList, new PinyinComparator());
                adapter.updateListView(filterDateList);
            }
        } else {
            filterDateList.clear();
            if (SourceDateList != null && SourceDateList.size() > 0) {
                for (ContactSortModel sortModel : SourceDateList) {
                    String phone = sortModel.getPhone();
                    if (phone.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
                // 根据a-z进行排序
                Collections.sort(filterDateList, new PinyinComparator());
                adapter.updateListView(filterDateList);

                //如果输入完整的号码跳转至客户详细信息
                if (filterStr.length() == 11) {
                    // Only when the text is 11 characters long, the first row whose phone equals
                    // it exactly opens the customer detail screen, and the method returns.
                    for (ContactSortModel contactSortModel : SourceDateList) {
                        if (TextUtils.equals(contactSortModel.getPhone(), filterStr)) {
                            Intent intent = new Intent(GuWenTuiJianKeHuActivity.this, KeHuXinXiActivity.class);
                            intent.putExtra("kehuid", contactSortModel.getKehuid());
                            startActivity(intent);
                            return;
                        }
                    }
                }
            }
        }
    }

    //接收回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without returned data, the current filters and list stay as they are.
        if (data != null) {
            typequjian = data.getStringExtra("typequjian");
            typechujie = data.getStringExtra("typechujie");
            typeleixing = data.getStringExtra("typeleixing");
            typeshijian = data.getStringExtra("typeshijian");
            timestart = data.getStringExtra("timestart");
            timestop = data.getStringExtra("timestop");
            // typeshijian picks a date range ending today. The argument is one less than the day
            // count in the comment, for example 6 for the last seven days. Any other code keeps
            // the times returned by the filter screen.
            if (TextUtils.isEmpty(typeshijian)) {
                timestart = "";
                timestop = "";
            } else if (TextUtils.equals(typeshijian, "0")) {  //今日
                timestart = DateUtil.getNowTime();
                timestop = DateUtil.getNowTime();
            } else if (TextUtils.equals(typeshijian, "1")) {  //最近三天
                timestart = DateUtil.getPreviousCommentDayFirst(2);
                timestop = DateUtil.getNowTime();
            } else if (TextUtils.equals(typeshijian, "2")) {  //最近七天
                timestart = DateUtil.getPreviousCommentDayFirst(6);
                timestop = DateUtil.getNowTime();
            } else if (TextUtils.equals(typeshijian, "3")) {  //最近月
                timestart = DateUtil.getPreviousCommentDayFirst(29);
                timestop = DateUtil.getNowTime();
            }

            // Only these four values are checked. When all are empty, the cached list is shown
            // without a request, or a full load runs if nothing is cached.
            if (TextUtils.isEmpty(typequjian) && TextUtils.isEmpty(typeshijian) && TextUtils.isEmpty(typeleixing) && TextUtils.isEmpty(typechujie)) {
                if (aCache != null && aCache.getAsObject(TAG + mobileUser.user_id) != null) {
                    alllist.clear();
                    alllist.addAll((Collection<? extends GuWenTuiJianRenModel>) aCache.getAsObject(TAG + mobileUser.user_id));
                    // The dialog is shown before setAdapter, so the dismiss in filledData or in
                    // setAdapter's empty branch closes it again.
                    loadingDialog.show();
                    setAdapter();
                } else {
                    getAssetSumData();
                }
            } else {
                getShaiXuanSumData();
            }
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<ContactSortModel> filledData(ArrayList<GuWenTuiJianRenModel> date) {
        // Copies name, phone, id and lending flag into display rows. Each row's sort letter is the
        // first pinyin character in upper case, or "#" when it is not A to Z. Example: pinyin
        // starting with "z" gives "Z"; a leading digit gives "#".
        List<ContactSortModel> mSortList = new ArrayList<ContactSortModel>();
        // Collects each sort letter once, so the side bar lists only letters that occur.
        ArrayList<String> indexString = new ArrayList<String>();
        for (int i = 0; i < date.size(); i++) {
            ContactSortModel sortModel = new ContactSortModel();
            sortModel.setName(date.get(i).name);
            sortModel.setPhone(date.get(i).shoujihao);
            sortModel.setKehuid(date.get(i).kehuid);
            sortModel.setIschujie(date.get(i).ischujie);
            String pinyin = PinyinUtils.getPingYin(date.get(i).name);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                if (!indexString.contains(sortString)) {
                    indexString.add(sortString);
                }
            } else {
                sortModel.setSortLetters("#".toUpperCase());
                if (!indexString.contains("#")) {
                    indexString.add("#");
                }
            }
            mSortList.add(sortModel);
        }
        // The side bar gets the distinct letters in SideBarComparator order.
        Collections.sort(indexString, new SideBarComparator());
        sideBar.setIndexText(indexString);
        // Closing the dialog here ends the successful load paths, since setAdapter calls this for
        // any non-empty list.
        if (!isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        return mSortList;
    }
}
