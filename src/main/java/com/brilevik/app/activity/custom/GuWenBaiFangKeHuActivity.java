/*
 * Shows the customers attached to one visit, whose id (bf_id) comes from the launching intent,
 * grouped under the first pinyin letter of each name, with a side letter bar for jumping between
 * groups. The master list is alllist, and it changes in three ways: the initial load, additions
 * returned from the picker screen, and deletions confirmed by the server. After each of these,
 * setAdapter rebuilds the displayed list, its sort order and the side bar labels from alllist. The
 * right navigation button first switches on a selection mode, and a second press confirms deletion
 * of the rows marked with type 1. Leaving by the left button or a key hands alllist back to the
 * caller, but only when it is not empty.
 */
package com.brilevik.app.activity.custom;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.AFActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.GuWenTuiJianRenModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.ContactSortModel;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.PinyinComparator;
import com.brilevik.app.view.PinyinUtils;
import com.brilevik.app.view.SideBar;
import com.brilevik.app.view.SideBarComparator;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GuWenBaiFangKeHuActivity extends AFActivity {

    /**
     * Shared user singleton whose user_id seeds the encoded parameters of every request made here.
     */
    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * Display copy of alllist, rebuilt by each setAdapter call; btnClick walks it on cancel, which
     * is only reachable after rightBtnClick has seen a non-null adapter, so it is set by then.
     */
    private List<ContactSortModel> SourceDateList;//数据结构字段
    private String bf_id;//拜访id
    /**
     * Master list for this visit; each entry's type field is the selection flag (0 unselected, 1
     * marked for deletion), and the list is both sent to the picker and returned to the caller.
     */
    private ArrayList<GuWenTuiJianRenModel> alllist = new ArrayList<GuWenTuiJianRenModel>();

    private SideBar sideBar;
    private TextView dialog;
    private NpSortAdapter adapter;
    private ListView sortListView;

    @ViewInject(click = "btnClick", id = R.id.xinzeng_baifangkehu)
    private TextView textView_xinzeng;

    /**
     * Set by rightBtnClick and cleared by the cancel branch of btnClick or by confirming the
     * delete dialog; getView reads it to show the check icons and to block call and SMS taps.
     */
    private boolean isshowSelect;//界面是否处于选中状态
    private Drawable drawableshanchu, drawablexinzeng;
    /**
     * Read from the "isguoqi" extra, default false; when true, initData hides both the add and
     * delete buttons and setAdapter keeps the delete button hidden.
     */
    private boolean isguoqi;
    public static final String TAG = "GuWenBaiFangKeHuActivity";

    /**
     * One dialog shared by all three requests: each shows it before queueing and dismisses it in
     * both the success and error callbacks.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        setContentView(R.layout.activity_guwen_baifangkehu);
        loadingDialog.setLoadText("请稍候...");
    }

    @Override
    public void initUi() {
        super.initUi();
        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // uses the drawable's current bounds, and empty bounds would draw nothing.
        drawableshanchu = this.getResources().getDrawable(R.drawable.shanchu_heise50);
        drawableshanchu.setBounds(0, 0, drawableshanchu.getMinimumWidth(), drawableshanchu.getMinimumHeight());
        drawablexinzeng = this.getResources().getDrawable(R.drawable.iv_add_plus_white);
        drawablexinzeng.setBounds(0, 0, drawablexinzeng.getMinimumWidth(), drawablexinzeng.getMinimumHeight());

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.lv_contact);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // bf_id goes into every request as the visit id; isguoqi decides whether this screen
        // allows editing.
        bf_id = this.getIntent().getStringExtra("bf_id");
        isguoqi = this.getIntent().getBooleanExtra("isguoqi", false);
    }

    @Override
    public void btnClick(View v) {
        // The same button means "add" outside selection mode and "cancel" inside it; its label and
        // icon are swapped to match.
        if (v.getId() == R.id.xinzeng_baifangkehu) {//新增,取消
            // Cancelling restores both buttons' labels and icons and clears every flag in alllist
            // and SourceDateList, so the next selection starts with nothing marked.
            if (isshowSelect) {//当处于选择状态时更改为 新增
                textView_xinzeng.setText(this.getResources().getString(R.string.xinzeng));
                textView_xinzeng.setCompoundDrawables(drawablexinzeng, null, null, null);
                ((TextView) navRightBtn).setText(this.getResources().getString(R.string.app_delete));
                ((TextView) navRightBtn).setCompoundDrawables(drawableshanchu, null, null, null);
                isshowSelect = false;
                for (int i = 0; i < alllist.size(); i++) {
                    alllist.get(i).type = 0;
                }
                for (int i = 0; i < SourceDateList.size(); i++) {
                    SourceDateList.get(i).setType(0);
                }
                adapter.notifyDataSetChanged();
            } else {//新增访客
                // Opens the picker with the current alllist; picked customers come back in
                // onActivityResult under "adddatalist".
                Intent intent = new Intent(this, GuWenXinZengZuYuanActivity.class);
                intent.putExtra("datalist", alllist);
                startActivityForResult(intent, 101);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked: any returned intent carrying a non-empty
        // "adddatalist" triggers an add request.
        if (data != null) {
            ArrayList<GuWenTuiJianRenModel> datalist = (ArrayList<GuWenTuiJianRenModel>) data
                    .getSerializableExtra("adddatalist");
            if (datalist != null && datalist.size() > 0) {
                // Builds a comma-joined id list, e.g. kehuid "12" and "34" give "12,34,".
                String ids = "";
                for (int i = 0; i < datalist.size(); i++) {
                    ids += datalist.get(i).kehuid + ",";
                }
                // Drops the trailing comma, so "12,34," becomes "12,34"; only a single item with
                // an empty kehuid yields "," of length 1, which is sent unchanged.
                if (ids.length() > 1) {
                    String id = ids.substring(0, ids.length() - 1);
                    addBaiFangKeHuData(id, datalist);
                } else {
                    addBaiFangKeHuData(ids, datalist);
                }
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText(this.getResources().getString(R.string.baifangkehu_msg));
        ((TextView) navRightBtn).setText(this.getResources().getString(R.string.app_delete));
        // Resource 0 clears the button's background so only the text and delete icon show.
        navRightBtn.setBackgroundResource(0);
        ((TextView) navRightBtn).setCompoundDrawablePadding(10);
        ((TextView) navRightBtn).setCompoundDrawables(drawableshanchu, null, null, null);
        // Relies on doGetBundleData having set bf_id and initUi having prepared the drawables and
        // views before this runs.
        getAssetSumData();
        if (isguoqi) {
            navRightBtn.setVisibility(View.GONE);
            textView_xinzeng.setVisibility(View.GONE);
        } else {
            navRightBtn.setVisibility(View.VISIBLE);
            textView_xinzeng.setVisibility(View.VISIBLE);
        }
        sideBar.setTextView(dialog);
        // Listeners are registered here, but the side bar listener reads adapter, which stays null
        // until the first setAdapter call.
        initEvents();
    }

    @Override
    protected void rightBtnClick(View v) {
        super.rightBtnClick(v);
        // Ignored until data has been loaded at least once, since there is nothing to select yet.
        if (adapter == null) {
            return;
        }
        // Second press in selection mode asks for confirmation; first press only switches modes
        // and redraws so rows show their check icons.
        if (isshowSelect) {
            jieGuoBindDialog(this.getResources().getString(R.string.shanchu_click_msg));
        } else {
            textView_xinzeng.setText(this.getResources().getString(R.string.dialog_cancel));
            textView_xinzeng.setCompoundDrawables(null, null, null, null);
            ((TextView) navRightBtn).setText(this.getResources().getString(R.string.dialog_ok));
            ((TextView) navRightBtn).setCompoundDrawables(null, null, null, null);
            isshowSelect = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除拜访客户
     *
     * @param str 以逗号分隔的客户id
     */
    protected void delBaiFangKeHuData(String str) {
        // Sends the selected customer ids with the visit id; the local list changes only in the
        // response callback.
        loadingDialog.show();
        Map<String, String> params = AHttpParams.getJavaEncodeParams(
                mobileUser.user_id);
        params.put("CmdId", "baifangkehudel");
        params.put("bf_names", str);
        params.put("bf_id", bf_id);
        GsonRequest<JsonHolder> gsonRequest = new GsonRequest<JsonHolder>(Request.Method.POST,
                "https://api.service.example/appservice/guanjia/baifangkehudel", new TypeToken<JsonHolder>() {
        }, new Response.Listener<JsonHolder>() {
            @Override
            public void onResponse(JsonHolder jsonHolder) {
                loadingDialog.dismiss();
                // Status 0 is treated as success here and in the other two requests.
                if (jsonHolder.status == 0) {
                    // Iterates over a copy because removing from alllist while indexing it would
                    // skip the entry after each removal.
                    ArrayList<GuWenTuiJianRenModel> deldatalist = new ArrayList<GuWenTuiJianRenModel>();
                    deldatalist.addAll(alllist);
                    for (int i = 0; i < deldatalist.size(); i++) {
                        if (deldatalist.get(i).type == 1) {
                            // Every entry still flagged 1 is removed, which matches the ids sent,
                            // since jieGuoBindDialog built them from the same flags.
                            alllist.remove(deldatalist.get(i));
                        }
                    }
                    setAdapter();
                } else {
                    // On a rejected delete, every flag is cleared so nothing stays marked, and the
                    // list is redrawn before the message is shown.
                    for (int i = 0; i < alllist.size(); i++) {
                        alllist.get(i).type = 0;
                    }
                    setAdapter();
                    // Falls back to the generic data error text when the server message is empty.
                    String msg = StringUtil.emptyAll(jsonHolder.msg) ? getString(R.string.data_error) : jsonHolder.msg;
                    ToastFactory.toast(GuWenBaiFangKeHuActivity.this, msg, "failed", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                ToastFactory.toast(GuWenBaiFangKeHuActivity.this, R.string.data_error, "failed", false);
            }
        }, params);
        // Response caching is off and the request is tagged with TAG so it can be identified by
        // that tag in the queue; the add and load requests do the same.
        gsonRequest.setShouldCache(false);
        gsonRequest.setTag(TAG);
        AHttp.getRequestQueue().add(gsonRequest);
    }

    /**
     * 新增拜访客户
     */
    protected void addBaiFangKeHuData(String str, final ArrayList<GuWenTuiJianRenModel> newlist) {
        loadingDialog.show();
        Map<String, String> params = AHttpParams.getJavaEncodeParams(
                mobileUser.user_id);
        params.put("CmdId", "baifangkehuadd");
        // Same comma-joined id format as the delete request.
        params.put("bf_names", str);//客户id
        params.put("bf_id", bf_id);//拜访id
        GsonRequest<JsonHolder> gsonRequest = new GsonRequest<JsonHolder>(Request.Method.POST,
                "https://api.service.example/appservice/guanjia/baifangkehuadd", new TypeToken<JsonHolder>() {
        }, new Response.Listener<JsonHolder>() {
            @Override
            public void onResponse(JsonHolder jsonHolder) {
                loadingDialog.dismiss();
                if (jsonHolder.status == 0) {
                    // statusType 0 keeps the new rows visible, because filledData skips entries
                    // whose statusType is 1.
                    for (int i = 0; i < newlist.size(); i++) {
                        newlist.get(i).statusType = 0;
                    }
                    // Picked customers join alllist only after the server accepts them; on failure
                    // alllist is unchanged but still redrawn.
                    alllist.addAll(newlist);
                    setAdapter();
                } else {
                    setAdapter();
                    String msg = StringUtil.emptyAll(jsonHolder.msg) ? getString(R.string.data_error) : jsonHolder.msg;
                    ToastFactory.toast(GuWenBaiFangKeHuActivity.this, msg, "failed", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                ToastFactory.toast(GuWenBaiFangKeHuActivity.this, R.string.data_error, "failed", false);
            }
        }, params);
        gsonRequest.setShouldCache(false);
        gsonRequest.setTag(TAG);
        AHttp.getRequestQueue().add(gsonRequest);
    }

    @Override
    protected void leftBtnClick(View v) {
        // The list goes back to the caller as "baifanglist" only when non-empty; otherwise a toast
        // is shown, super is not called, and the screen stays open.
        if (alllist.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("baifanglist", alllist);
            setResult(RESULT_OK, intent);
            super.leftBtnClick(v);
        } else {
            ToastFactory.showToast(this, this.getResources().getString(R.string.
                    not_addVisitor));
        }
    }

    /**
     * 获取拜访客户数据
     */
    protected void getAssetSumData() {
        loadingDialog.show();
        Map<String, String> params = AHttpParams.getJavaEncodeParams(
                mobileUser.user_id);
        params.put("CmdId", "baifangkehureq");
        // Only the visit id is needed to fetch its customers.
        params.put("bf_id", bf_id);//拜访id
        GsonRequest<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>> gsonRequest =
                new GsonRequest<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>>(Request.Method.POST,
                        "https://api.service.example/appservice/guanjia/baifangkehureq",
                        new TypeToken<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>>() {
                }, new Response.Listener<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>>() {
                    @Override
                    public void onResponse(JsonHolder<CommenListModel<GuWenTuiJianRenModel>> jsonHolder) {
                        loadingDialog.dismiss();
                        // Success needs both status 0 and a non-null data object; if data is
                        // present but its list is null, nothing is redrawn and no message appears.
                        if (jsonHolder.status == 0 && jsonHolder.data != null) {//说明请求成功并且数据不为空
                            if (jsonHolder.data.list != null) {
                                // Appends to whatever alllist already holds rather than replacing
                                // it.
                                alllist.addAll(jsonHolder.data.list);
                                setAdapter();
                            }
                        } else {
                            setAdapter();
                            String msg = StringUtil.emptyAll(jsonHolder.msg) ? getString(R.string.data_error) : jsonHolder.msg;
                            ToastFactory.toast(GuWenBaiFangKeHuActivity.this, msg, "failed", false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDialog.dismiss();
                        ToastFactory.toast(GuWenBaiFangKeHuActivity.this, R.string.data_error, "failed", false);
                    }
                }, params);
        gsonRequest.setShouldCache(false);
        gsonRequest.setTag(TAG);
        AHttp.getRequestQueue().add(gsonRequest);
    }

    private void setAdapter() {
        // Each call creates new display models and a new adapter; filledData also refreshes the
        // side bar labels as a side effect.
        SourceDateList = filledData(alllist);
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, new PinyinComparator());
        // A fresh adapter replaces the old one instead of updating it in place, so the list view
        // rebinds every row.
        adapter = new NpSortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        // The delete button appears only when at least one row is shown and the visit is not
        // expired.
        if (SourceDateList.size() > 0 && !isguoqi) {
            navRightBtn.setVisibility(View.VISIBLE);
        } else {
            navRightBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 分组的实现事件
     */
    private void initEvents() {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row carries that letter, so the list is left where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * Confirmation for deleting the marked rows; confirming always leaves selection mode, whether
     * or not a request follows.
     */
    private void jieGuoBindDialog(String msg) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton(this.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView_xinzeng.setText(GuWenBaiFangKeHuActivity.this.getResources().getString(R.string.xinzeng));
                        textView_xinzeng.setCompoundDrawables(drawablexinzeng, null, null, null);
                        ((TextView) navRightBtn).setText(GuWenBaiFangKeHuActivity.this.getResources().getString(R.string.app_delete));
                        ((TextView) navRightBtn).setCompoundDrawables(drawableshanchu, null, null, null);
                        isshowSelect = false;
                        // deldatalist is a same-order copy, so index i points at the same entry in
                        // both lists while the ids are gathered.
                        ArrayList<GuWenTuiJianRenModel> deldatalist = new ArrayList<GuWenTuiJianRenModel>();
                        deldatalist.addAll(alllist);
                        String ids = "";
                        for (int i = 0; i < deldatalist.size(); i++) {
                            if (deldatalist.get(i).type == 1) {
                                ids += alllist.get(i).kehuid + ",";
                            }
                        }
                        dialog.dismiss();
                        // Nothing marked leaves ids empty, so the list is only redrawn and no
                        // request is made; e.g. marked ids 7 and 9 give "7,9," and then "7,9".
                        if (ids.length() > 1) {
                            String id = ids.substring(0, ids.length() - 1);
                            delBaiFangKeHuData(id);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).setNegativeButton(this.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
        // Back presses and outside touches cannot dismiss it; only the two buttons close it.
        dialog.setCancelable(false);
    }

    /**
     * 为ListView中的条目填充数据
     *
     * @param list 源数据
     * @return 返回装饰过的数据
     */
    private List<ContactSortModel> filledData(ArrayList<GuWenTuiJianRenModel> list) {
        // label collects the distinct group letters for the side bar while the rows are built.
        List<ContactSortModel> mSortList = new ArrayList<ContactSortModel>();
        ArrayList<String> label = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            // Entries with statusType 1 never reach the display list or the side bar labels.
            if (list.get(i).statusType != 1) {//statusType为1说明是删除的，跳过
                ContactSortModel sortModel = new ContactSortModel();
                sortModel.setName(list.get(i).name);
                sortModel.setPhone(list.get(i).shoujihao);
                sortModel.setKehuid(list.get(i).kehuid);
                sortModel.setIschujie(list.get(i).ischujie);
                // 汉字转换成拼音
                String pinyin = PinyinUtils.getPingYin(list.get(i).name);
                // Takes the first pinyin character and uppercases it, e.g. a name whose pinyin
                // starts with "zh" gives "Z".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                    // Each letter is added to label once, however many names share it.
                    if (!label.contains(sortString)) {
                        label.add(sortString);
                    }
                } else {
                    sortModel.setSortLetters("#".toUpperCase());
                    if (!label.contains("#")) {
                        label.add("#");
                    }
                }
                mSortList.add(sortModel);
            }
        }
        // Sorted labels go to the side bar, which then lists only the letters present in this
        // list.
        Collections.sort(label, new SideBarComparator());
        sideBar.setIndexText(label);
        return mSortList;
    }

    /**
     * ListView分组并排序的Adapter
     */
    public class NpSortAdapter extends BaseAdapter implements SectionIndexer {
        private List<ContactSortModel> list = null;
        private Context mContext;

        public NpSortAdapter(Context mContext, List<ContactSortModel> list) {
            this.mContext = mContext;
            this.list = list;
        }

        /**
         * 当ListView数据发生变化时,调用此方法来更新ListView
         *
         * @param list
         */
        public void updateListView(List<ContactSortModel> list) {
            // Swaps in a new backing list and redraws, without going through setAdapter.
            this.list = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        public View getView(final int position, View view, ViewGroup arg2) {
            ViewHolder viewHolder;
            final ContactSortModel mContent = list.get(position);
            // Views are reused; the holder stored in the tag saves repeated findViewById calls on
            // recycled rows.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.fenzu_item_contact, null);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_city_name);
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_catagory);
                viewHolder.phone = (TextView) view.findViewById(R.id.tv_phone);
                viewHolder.call = (ImageView) view.findViewById(R.id.iv_call);
                viewHolder.sms = (ImageView) view.findViewById(R.id.iv_sms);
                viewHolder.typeIv = (ImageView) view.findViewById(R.id.type_iv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // 根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);
            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            final ContactSortModel sortModel = list.get(position);
            // A letter header shows only on the first row of its group; e.g. sorted letters A, A,
            // B give headers on rows 0 and 2.
            int sflag = getPositionForSection(section);
            if (position == sflag) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mContent.getSortLetters());
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }

            viewHolder.tvTitle.setText(sortModel.getName());
            viewHolder.phone.setText(sortModel.getPhone());

            // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift when
            // selection mode toggles.
            if (isshowSelect) {
                viewHolder.typeIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeIv.setVisibility(View.INVISIBLE);
            }
            // Icon by type: 0 is unselected, 1 is selected, and any other value shows the
            // default-selected image.
            if (sortModel.getType() == 0) {
                viewHolder.typeIv.setImageResource(R.drawable.type_weixuanzhong);
            } else if (sortModel.getType() == 1) {
                viewHolder.typeIv.setImageResource(R.drawable.type_xuanzhong);
            } else {
                viewHolder.typeIv.setImageResource(R.drawable.type_moren_xuanzhong);
            }
            // Rows of type 2 get no toggle listener, so their state cannot be changed here.
            if (sortModel.getType() != 2) {
                viewHolder.typeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap flips the display model and the first alllist entry with the same
                        // kehuid, because the delete dialog and request read the flags from
                        // alllist.
                        if (sortModel.getType() == 0) {
                            sortModel.setType(1);
                            for (int i = 0; i < alllist.size(); i++) {
                                if (TextUtils.equals(alllist.get(i).kehuid, sortModel.getKehuid())) {
                                    alllist.get(i).type = 1;
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            sortModel.setType(0);
                            for (int i = 0; i < alllist.size(); i++) {
                                if (TextUtils.equals(alllist.get(i).kehuid, sortModel.getKehuid())) {
                                    alllist.get(i).type = 0;
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            viewHolder.call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Call and SMS taps do nothing while rows are being selected.
                    if (isshowSelect) {
                        return;
                    }
                    // An empty phone shows a toast instead of the dialog.
                    if (TextUtils.isEmpty(sortModel.getPhone())) {
                        ToastFactory.showToast(mContext, mContext.getResources().getString
                                (R.string.phone_is_nullandvoid));
                    } else {
                        exitrefuseDialog(1, sortModel.getPhone());
                    }
                }
            });
            viewHolder.sms.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isshowSelect) {
                        return;
                    }
                    if (TextUtils.isEmpty(sortModel.getPhone())) {
                        ToastFactory.showToast(mContext, mContext.getResources().getString
                                (R.string.phone_is_nullandvoid));
                    } else {
                        exitrefuseDialog(2, sortModel.getPhone());
                    }
                }
            });
            return view;

        }

        /**
         * type 1 places a call and any other value composes an SMS; only the call prompt includes
         * the number.
         */
        private void exitrefuseDialog(final int type, final String phone) {
            AlertDialog dialog = new AlertDialog.Builder(GuWenBaiFangKeHuActivity.this)
                    .setMessage((type == 1 ? GuWenBaiFangKeHuActivity.this.getResources().getString(R.string.call_or_not) + phone
                            : GuWenBaiFangKeHuActivity.this.getResources()
                            .getString(R.string.send_sms_ornot)))
                    .setPositiveButton((type == 1 ? getResources().getString(R.string.string_boda) :
                            getResources().getString(R.string.app_send)), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (type == 1) {
                                // With CALL_PHONE granted, the call starts directly; otherwise
                                // permission is requested with code 210 and no call is made on
                                // this tap.
                                if (PermissionUtil.hasPermission(GuWenBaiFangKeHuActivity.this, Manifest.permission.CALL_PHONE)) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                } else {
                                    PermissionUtil.needPermission(GuWenBaiFangKeHuActivity.this,
                                            210,
                                            new String[] {Manifest.permission.CALL_PHONE});
                                }
                            } else {
                                // The smsto URI opens a messaging app addressed to the number;
                                // nothing is sent without the user.
                                Uri uri = Uri.parse("smsto:" + phone);
                                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                startActivity(it);
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
            // Same non-cancelable setup as the delete dialog, so only the buttons close it.
            dialog.setCancelable(false);
        }

        final class ViewHolder {
            TextView tvLetter;
            TextView tvTitle;
            TextView phone;
            ImageView call;
            ImageView sms;
            ImageView typeIv;
        }

        public int getSectionForPosition(int position) {
            // Returns the character code of the row's letter, e.g. "B" gives 66.
            return list.get(position).getSortLetters().charAt(0);
        }

        /**
         * A linear scan returns the first row whose uppercased letter code equals section, or -1
         * when none matches.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).getSortLetters().toUpperCase();
                char firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }


        @Override
        public Object[] getSections() {
            // Returns no section array; the side bar takes its labels from filledData through
            // setIndexText.
            return null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors leftBtnClick: with rows, the list is returned and the key is handled normally;
        // with none, false is returned without calling super, so the default handling does not
        // run.
        if (alllist.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("baifanglist", alllist);
            setResult(RESULT_OK, intent);
            return super.onKeyDown(keyCode, event);
        } else {
            ToastFactory.showToast(this, this.getResources().getString(R.string.
                    not_addVisitor));
            return false;
        }
    }
}
