/*
 * Creates a new customer group or edits an existing one, chosen by the "ishaveShow" extra. It can
 * also batch-remove members and delete the group. Members live in alllist, where statusType marks
 * each one as kept, marked for removal (1) or to be sent as added (2). Each change rebuilds
 * SourceDateList through setAdapter, which drops removed members, sorts the rest by pinyin letter
 * and feeds the SideBar index. The save and delete requests go through the shared AHttp request
 * queue. On success each one returns RESULT_OK with NEED_REFRESH and finishes.
 */
package com.brilevik.app.activity.custom;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.AFActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.GuWenTuiJianRenModel;
import com.brilevik.app.model.GuWenZengLiangListModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.EditTextFilterEmjo;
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
import java.util.HashMap;
import java.util.List;

public class GuWenCaoZuoFenZuActivity extends AFActivity{
    public static final String TAG = "GuWenCaoZuoFenZuActivity";
    /**
     * Supplies user_id, which AHttpParams.getJavaEncodeParams turns into the base parameters of
     * every request here.
     */
    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * Group name, sent as "zuming". rightBtnClick refuses to save while its trimmed text is empty.
     */
    @ViewInject(id = R.id.name_fenzu)
    private EditText editText_zuname;
    /**
     * ViewInject routes clicks on this and the next three buttons to btnClick, which switches on
     * the view id.
     */
    @ViewInject(click = "btnClick", id = R.id.anniu_xinzeng)
    private TextView textView_xinzeng;
    @ViewInject(click = "btnClick", id = R.id.anniu_shanchu)
    private TextView textView_shanchu;//批量删除按钮
    @ViewInject(click = "btnClick", id = R.id.shanchu_fenzu)
    private TextView textView_shanchufenzu;//删除分组按钮
    @ViewInject(click = "btnClick", id = R.id.anniu_queding)
    private TextView textView_queding;//完成按钮

    private boolean isshowSelect;//true:显示选择，false:显示新增，删除
    private boolean ishaveSelect;//false:新建分组    true:编辑或者分组
    /**
     * Group id from the launching intent. The fetch, save and delete requests send it, but
     * creating a new group does not.
     */
    private String kehuzu_id;
    /**
     * Shown when each request starts and dismissed in both its success and error callbacks, so it
     * never stays open after a reply.
     */
    private LoadingDialog loadingDialog;

    private SideBar sideBar;
    private ListView sortListView;
    private TextView dialog;
    /**
     * 排序adapter
     */
    private NpSortAdapter adapter;

    /**
     * Set only by a successful group fetch. baoCunBindDialog compares its zuming with the edited
     * name to detect a save with no changes.
     */
    private GuWenZengLiangListModel model;
    /**
     * Source of truth for members. type holds the checkbox state (1 means checked) and statusType
     * holds the pending change that rightBtnClick turns into the add and delete id lists.
     */
    private ArrayList<GuWenTuiJianRenModel> alllist = new ArrayList<GuWenTuiJianRenModel>();
    @ViewInject(id = R.id.header_lay)
    private LinearLayout layout_header;//标题布局，判断是否显示

    /**
     * View models rebuilt from alllist on every setAdapter call. Members with statusType 1 are
     * left out, and the rest are sorted so that each letter's rows are contiguous.
     */
    private List<ContactSortModel> SourceDateList;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The dialog is built before the layout is set and does not depend on it; every request
        // method calls show on it.
        loadingDialog = new LoadingDialog(this);
        setContentView(R.layout.activity_guwen_caozuofenzu);
        loadingDialog.setLoadText("请稍候...");
    }

    @Override
    public void initUi() {
        super.initUi();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.lv_contact);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // Edit mode when true. initData later reads this flag, so this method must run before
        // initData.
        ishaveSelect = getIntent().getBooleanExtra("ishaveShow",false);
        kehuzu_id = getIntent().getStringExtra("kehuzu_id");
    }

    @Override
    public void btnClick(View v) {
        int resid = v.getId();
        switch (resid) {
            // Hands the current members to the picker so it can see who is already in the group.
            // The picked members come back through onActivityResult.
            case R.id.anniu_xinzeng:
                // 跳转到选择客户界面
                Intent intent = new Intent(this,GuWenXinZengZuYuanActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("datalist",alllist);
                startActivityForResult(intent,101);
                break;
            // Enters selection mode: the add and batch-delete buttons hide, Done appears, and the
            // delete-group button is relabelled as cancel. isshowSelect makes getView show the
            // checkboxes.
            case R.id.anniu_shanchu:
                textView_xinzeng.setVisibility(View.GONE);
                textView_shanchu.setVisibility(View.GONE);
                textView_queding.setVisibility(View.VISIBLE);
                isshowSelect = true;
                textView_shanchufenzu.setVisibility(View.VISIBLE);
                textView_shanchufenzu.setText(getResources().getString(R.string.dialog_cancel));
                adapter.notifyDataSetChanged();
                break;
            case R.id.anniu_queding:
                // Done only acts if at least one member in alllist is checked. With none checked,
                // nothing happens and selection mode stays on.
                boolean isshow = false;
                for (int i = 0;i<alllist.size();i++) {
                    if (alllist.get(i).type == 1) {
                        isshow = true;
                        break;
                    }
                }
                if (isshow) {//需要提示窗提示是否删除
                    jieGuoBindDialog(getResources().getString(R.string.shanchu_click_msg));
                }
                break;
            case R.id.shanchu_fenzu:
                // The checked state is held both in alllist and in the sort models that the
                // adapter draws. Both are reset here, so a later rebuild or redraw shows nothing
                // checked.
                if (isshowSelect) {//取消选择操作，清除所有选中状态并刷新adapter
                    textView_xinzeng.setVisibility(View.VISIBLE);
                    textView_shanchu.setVisibility(View.VISIBLE);
                    textView_queding.setVisibility(View.GONE);
                    // Outside edit mode this button exists only for cancel, so it is hidden again
                    // rather than relabelled.
                    if (ishaveSelect) {
                        textView_shanchufenzu.setText(getResources().getString(R.string.shanchu_fenzu));
                    }else {
                        textView_shanchufenzu.setVisibility(View.GONE);
                    }
                    isshowSelect = false;
                    for (int i = 0;i<alllist.size();i++) {
                        alllist.get(i).type = 0;
                    }
                    for (int i = 0 ; i < SourceDateList.size();i++) {
                        SourceDateList.get(i).setType(0);
                    }
                    adapter.notifyDataSetChanged();
                }else {//删除分组操作
                    shanchuBindDialog(getResources().getString(R.string.shifou_shanchu_fenzu));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result carrying data is handled here, whatever its request or result code.
        if (data != null) {
            ArrayList<GuWenTuiJianRenModel> list = (ArrayList<GuWenTuiJianRenModel>) data.getSerializableExtra("adddatalist");
            if (list!=null&&list.size()>0) {
                for (int i =0;i<list.size();i++) {
                    //新增的客户如果已在分组中且被标记删除，则恢复该客户，不再重复添加
                    boolean isadd = true;
                    for (int y= 0 ;y<alllist.size();y++) {
                        if (TextUtils.equals(list.get(i).kehuid, alllist.get(y).kehuid)&&alllist.get(y).statusType==1) {
                            isadd = false;
                            alllist.get(y).statusType=0;
                            break;
                        }
                    }
                    if (isadd) {
                        alllist.add(list.get(i));
                    }
                }
                // Rebuilds the sorted list and the side index so that new members appear under
                // their letters.
                setAdapter();
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        //禁止输入表情
        EditTextFilterEmjo.setProhibitEmoji(editText_zuname);
        // Edit mode shows the delete-group button and loads the group from the server. New mode
        // starts with an empty member list and shows no list until members are picked.
        if (ishaveSelect) {
            ((TextView) navTitleTv).setText(getResources().getString(R.string.bianji_fenzu));
            textView_shanchufenzu.setVisibility(View.VISIBLE);
            textView_shanchufenzu.setText(getResources().getString(R.string.shanchu_fenzu));
            getAssetSumData();
        }else {
            ((TextView) navTitleTv).setText(getResources().getString(R.string.xinjian_fenzu_msg));
            textView_shanchufenzu.setVisibility(View.GONE);
        }
        ((TextView) navRightBtn).setText(getResources().getString(R.string.baocun));
        // A background resource of 0 removes any background, leaving the save button as plain
        // text.
        navRightBtn.setBackgroundResource(0);
        navRightBtn.setVisibility(View.VISIBLE);
        //设置右侧触摸监听
        sideBar.setTextView(dialog);
        initEvents();
    }

    @Override
    protected void rightBtnClick(View v) {
        super.rightBtnClick(v);
        //判断组员转组的情况，取出进行操作的数据
        String zuyuanstr = "";
        String zuyuanstrdel = "";
        for (int i = 0;i<alllist.size();i++) {
            if (alllist.get(i).statusType == 1) {
                zuyuanstrdel = zuyuanstrdel + alllist.get(i).kehuid +",";
            }else if (alllist.get(i).statusType == 2){
                zuyuanstr = zuyuanstr + alllist.get(i).kehuid+",";
            }
        }
        if (zuyuanstr.length()>1) {
            zuyuanstr = zuyuanstr.substring(0,zuyuanstr.length()-1);
        }
        if (zuyuanstrdel.length()>1) {
            zuyuanstrdel = zuyuanstrdel.substring(0,zuyuanstrdel.length()-1);
        }
        // The confirmation dialog opens only when a non-blank group name is entered.
        if (TextUtils.isEmpty(editText_zuname.getText().toString().trim())) {
            ToastFactory.showToast(this,getResources().getString(R.string.shuru_fenzu_name));
        }else {
            baoCunBindDialog(zuyuanstr,zuyuanstrdel);
        }
    }

    private void baoCunBindDialog(final String zuyuanstr, final String zuyuanstrdel) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.baocun_click_msg))
                .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (ishaveSelect) {
                            // Skips the request and shows a "nothing to save" toast only when
                            // there are no adds, no removals, the group was loaded and the name is
                            // unchanged.
                            if (zuyuanstr.length()<1&&zuyuanstrdel.length()<1&&model != null&&TextUtils.equals(editText_zuname.getText().toString().trim(), model.zuming)) {
                                ToastFactory.showToast(GuWenCaoZuoFenZuActivity.this, getResources().getString(R.string.baocun_empty_msg));
                            }else {
                                baocunFenZuData(zuyuanstr,zuyuanstrdel);
                            }
                        }else {
                            // A new group sends only the statusType 2 ids. Members removed in this
                            // session were already taken out of alllist, so there is nothing to
                            // delete.
                            xinjianFenZuData(zuyuanstr);
                        }

                    }
                }).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        // Once shown, the dialog can only be closed with its own buttons, not with back or an
        // outside tap.
        dialog.setCancelable(false);
    }

    private void shanchuBindDialog(String messagestr) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(messagestr)
                .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delFenZuData();
                    }
                }).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        dialog.setCancelable(false);
    }

    protected void xinjianFenZuData(String zuyuan) {
        loadingDialog.show();
        // Each request starts from the user's base parameter map and adds CmdId plus its own
        // fields.
        HashMap<String,String> map = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        map.put("CmdId", "addnewgroup");
        map.put("zuming", editText_zuname.getText().toString().trim());
        map.put("zuyuan", zuyuan);
        GsonRequest<JsonHolder> gsonRequest = new GsonRequest<JsonHolder>(Request.Method.POST, "https://api.service.example/xinsoc/guanjia/addnewgroup",
                new TypeToken<JsonHolder>() {
                }, new Response.Listener<JsonHolder>() {
            @Override
            public void onResponse(JsonHolder holder) {
                loadingDialog.dismiss();
                // A status of 0 means success. The caller gets NEED_REFRESH=true with RESULT_OK,
                // and this screen finishes.
                if (holder.status == 0 ) {
                    ToastFactory.showToast(GuWenCaoZuoFenZuActivity.this, getResources().getString(R.string.baocun_fenzu_success));

                    Intent i = new Intent();
                    i.putExtra("NEED_REFRESH", true);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    // 显示具体错误信息
                    String errorMsg = StringUtil.emptyAll(holder.msg) ? getString(R.string.data_error) : holder.msg;
                    ToastFactory.toast(GuWenCaoZuoFenZuActivity.this, errorMsg, "failed", false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                ToastFactory.toast(GuWenCaoZuoFenZuActivity.this, R.string.data_error, "failed", false);
            }
        }, map);
        // Responses are never cached, and each request is tagged with TAG.
        gsonRequest.setShouldCache(false);
        gsonRequest.setTag(GuWenCaoZuoFenZuActivity.TAG);
        AHttp.getRequestQueue().add(gsonRequest);
    }

    protected void baocunFenZuData(String addzu,String delzu) {
        loadingDialog.show();
        HashMap<String,String> map = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        map.put("CmdId", "savegroupinfo");
        map.put("kehuzu_id", kehuzu_id);
        map.put("zuming", editText_zuname.getText().toString().trim());
        // The member parameters are sent only when their string has more than one character, so an
        // empty list leaves them out.
        if (addzu.length()>1) {
            map.put("addzuyuan", addzu);
        }
        if (delzu.length()>1) {
            map.put("delzuyuan", delzu);
        }
        GsonRequest<JsonHolder> gsonRequest = new GsonRequest<JsonHolder>(Request.Method.POST, "https://api.service.example/xinsoc/guanjia/savegroupinfo",
                new TypeToken<JsonHolder>() {
                }, new Response.Listener<JsonHolder>() {
            @Override
            public void onResponse(JsonHolder holder) {
                loadingDialog.dismiss();
                if (holder.status == 0 ) {
                    ToastFactory.showToast(GuWenCaoZuoFenZuActivity.this, getResources().getString(R.string.baocun_fenzu_success));

                    Intent i = new Intent();
                    i.putExtra("NEED_REFRESH", true);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    // 显示具体错误信息
                    String errorMsg = StringUtil.emptyAll(holder.msg) ? getString(R.string.data_error) : holder.msg;
                    ToastFactory.toast(GuWenCaoZuoFenZuActivity.this, errorMsg, "failed", false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                ToastFactory.toast(GuWenCaoZuoFenZuActivity.this, R.string.data_error, "failed", false);
            }
        }, map);
        gsonRequest.setShouldCache(false);
        gsonRequest.setTag(GuWenCaoZuoFenZuActivity.TAG);
        AHttp.getRequestQueue().add(gsonRequest);
    }

    /**
     * Deletes the whole group identified by kehuzu_id. It is only reached after the user confirms
     * in shanchuBindDialog.
     */
    protected void delFenZuData() {
        loadingDialog.show();
        HashMap<String,String> map = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        map.put("CmdId", "delgroupinfo");
        map.put("kehuzu_id", kehuzu_id);
        GsonRequest<JsonHolder> gsonRequest = new GsonRequest<JsonHolder>(Request.Method.POST, "https://api.service.example/xinsoc/guanjia/delgroupinfo",
                new TypeToken<JsonHolder>() {
                }, new Response.Listener<JsonHolder>() {
            @Override
            public void onResponse(JsonHolder holder) {
                loadingDialog.dismiss();
                if (holder.status == 0 ) {
                    ToastFactory.showToast(GuWenCaoZuoFenZuActivity.this, getResources().getString(R.string.shanchu_fenzu_success));
                    Intent i = new Intent();
                    i.putExtra("NEED_REFRESH", true);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    // 显示具体错误信息
                    String errorMsg = StringUtil.emptyAll(holder.msg) ? getString(R.string.data_error) : holder.msg;
                    ToastFactory.toast(GuWenCaoZuoFenZuActivity.this, errorMsg, "failed", false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                ToastFactory.toast(GuWenCaoZuoFenZuActivity.this, R.string.data_error, "failed", false);
            }
        }, map);
        gsonRequest.setShouldCache(false);
        gsonRequest.setTag(GuWenCaoZuoFenZuActivity.TAG);
        AHttp.getRequestQueue().add(gsonRequest);
    }

    /**
     * Loads the group's name and members in edit mode. The members are appended to alllist rather
     * than replacing it.
     */
    protected void getAssetSumData() {
        loadingDialog.show();
        HashMap<String,String> map = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        map.put("CmdId", "requestgroupinfo");
        map.put("kehuzu_id", kehuzu_id);
        GsonRequest<JsonHolder<GuWenZengLiangListModel>> gsonRequest = new GsonRequest<JsonHolder<GuWenZengLiangListModel>>(Request.Method.POST, "https://api.service.example/xinsoc/guanjia/requestgroupinfo",
                new TypeToken<JsonHolder<GuWenZengLiangListModel>>() {
                }, new Response.Listener<JsonHolder<GuWenZengLiangListModel>>() {
            @Override
            public void onResponse(JsonHolder<GuWenZengLiangListModel> holder) {
                loadingDialog.dismiss();
                // A missing data payload counts as a failure even when status is 0.
                if (holder.status == 0 && holder.data != null) {
                    model = holder.data;
                    editText_zuname.setText(TextUtils.isEmpty(holder.data.zuming)?"":holder.data.zuming);

                    if (holder.data.grouplist!=null) {
                        // When grouplist is null the adapter is not built here, so no list is
                        // shown.
                        alllist.addAll(holder.data.grouplist);
                        setAdapter();
                    }
                } else {
                    // 显示具体错误信息
                    setAdapter();
                    String errorMsg = StringUtil.emptyAll(holder.msg) ? getString(R.string.data_error) : holder.msg;
                    ToastFactory.toast(GuWenCaoZuoFenZuActivity.this, errorMsg, "failed", false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                ToastFactory.toast(GuWenCaoZuoFenZuActivity.this, R.string.data_error, "failed", false);
            }
        }, map);
        gsonRequest.setShouldCache(false);
        gsonRequest.setTag(GuWenCaoZuoFenZuActivity.TAG);
        AHttp.getRequestQueue().add(gsonRequest);
    }

    /**
     * 设置分组数据
     */
    private void setAdapter() {
        // Always builds a new adapter and a new sort-model list. Any checked state on the old sort
        // models is not carried over.
        SourceDateList = filledData(alllist);
        Collections.sort(SourceDateList, new PinyinComparator());

        adapter = new NpSortAdapter(GuWenCaoZuoFenZuActivity.this, SourceDateList);
        sortListView.setAdapter(adapter);
        // The list header and batch-delete button appear only when at least one member is visible.
        if (SourceDateList.size()>0) {
            layout_header.setVisibility(View.VISIBLE);
            textView_shanchu.setVisibility(View.VISIBLE);
        }else {
            layout_header.setVisibility(View.GONE);
            textView_shanchu.setVisibility(View.GONE);
        }
    }

    private void initEvents() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(GuWenCaoZuoFenZuActivity.this,KeHuXinXiActivity.class);
                // Opens the member's detail screen, found by the row's kehuid.
                intent.putExtra("kehuid", ((ContactSortModel) adapter.getItem(position)).getKehuid());
                startActivity(intent);
            }
        });
    }


    /**
     * Draws the sorted members under letter headers and toggles their checked state. It implements
     * SectionIndexer so letters can be turned into row positions for the header logic and for
     * SideBar jumps.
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
            return position;
        }

        public View getView(final int position, View view, ViewGroup arg2) {
            //使用Holder复用项目布局
            ViewHolder viewHolder = null;
            // This row's model is captured for the click listeners below. They later change it in
            // place.
            final ContactSortModel sortModel = list.get(position);
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.fenzu_item_contact, null);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_city_name);
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_catagory);
                viewHolder.phone = (TextView) view.findViewById(R.id.tv_phone);
                viewHolder.call = (ImageView) view.findViewById(R.id.iv_call);
                viewHolder.sms = (ImageView) view.findViewById(R.id.iv_sms);
                viewHolder.typeIv= (ImageView) view.findViewById(R.id.type_iv);

                view.setTag(viewHolder);

            } else {
                // 重复利用convertView 避免重复布局
                viewHolder = (ViewHolder) view.getTag();
            }

            //根据position 获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);
            ContactSortModel mContent = list.get(position);

            //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(sortModel.getSortLetters());
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }

            viewHolder.tvTitle.setText(mContent.getName());
            viewHolder.phone.setText(mContent.getPhone());
            // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not
            // shift when selection mode toggles.
            if (isshowSelect) {
                viewHolder.typeIv.setVisibility(View.VISIBLE);
            }else {
                viewHolder.typeIv.setVisibility(View.INVISIBLE);
            }
            // Type 0 draws unchecked, 1 draws checked, and any other value uses a third image.
            if (mContent.getType() == 0) {
                viewHolder.typeIv.setImageResource(R.drawable.type_weixuanzhong);
            }else if (mContent.getType() == 1) {
                viewHolder.typeIv.setImageResource(R.drawable.type_xuanzhong);
            }else {
                viewHolder.typeIv.setImageResource(R.drawable.type_moren_xuanzhong);
            }

            //选择客户
            if (mContent.getType()!=2) {
                viewHolder.typeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (sortModel.getType() == 0) {
                            sortModel.setType(1);
                            for (int i = 0;i<alllist.size();i++) {
                                if (TextUtils.equals(alllist.get(i).kehuid, sortModel.getKehuid())) {
                                    alllist.get(i).type = 1;
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        }else {
                            sortModel.setType(0);
                            for (int i = 0;i<alllist.size();i++) {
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



            //点击拨打电话
            viewHolder.call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Calling and texting are ignored while selecting members. An empty phone
                    // number shows a toast instead of the dialog.
                    if (!isshowSelect) {
                        if (TextUtils.isEmpty(sortModel.getPhone())) {
                            ToastFactory.showToast(mContext,mContext.getResources().getString(R.string.phone_is_nullandvoid));
                        }else {
                            exitrefuseDialog(1,sortModel.getPhone());
                        }
                    }

                }
            });

            //点击发送短信
            viewHolder.sms.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!isshowSelect) {
                        if (TextUtils.isEmpty(sortModel.getPhone())) {
                            ToastFactory.showToast(mContext,mContext.getResources().getString(R.string.phone_is_nullandvoid));
                        }else {
                            exitrefuseDialog(2,sortModel.getPhone());
                        }
                    }

                }

            });

            return view;

        }

        /**
         * type 1 asks before placing a call to phone, and any other type asks before opening an
         * SMS compose screen. The message and button labels follow the same choice.
         */
        private void exitrefuseDialog(final int type, final String phone) {
            AlertDialog dialog = new AlertDialog.Builder(GuWenCaoZuoFenZuActivity.this)
                    .setMessage(type==1?getResources().getString(R.string.call_or_not)+phone:getResources().getString(R.string.send_sms_ornot))
                    .setPositiveButton(type==1?getResources().getString(R.string.string_boda):getResources().getString(R.string.app_send), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (type == 1) {
                                // 检查是否获得了拨打电话权限
                                if (PermissionUtil.hasPermission(GuWenCaoZuoFenZuActivity.this, Manifest.permission.CALL_PHONE)) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                } else {
                                    PermissionUtil.needPermission(GuWenCaoZuoFenZuActivity.this, 210,
                                            new String[] {Manifest.permission.CALL_PHONE});
                                }

                            }else {
                                Uri uri = Uri.parse("smsto:"+phone);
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

        /**
         * 根据ListView的当前位置获取分类的首字母的Char ascii值
         */
        public int getSectionForPosition(int position) {
            return list.get(position).getSortLetters().charAt(0);
        }

        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

    }


    /**
     * Confirming applies the batch removal and leaves selection mode. Cancelling only closes the
     * dialog, so the checked rows stay checked.
     */
    private void jieGuoBindDialog(String messagestr) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(messagestr)
                .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView_xinzeng.setVisibility(View.VISIBLE);
                        textView_shanchu.setVisibility(View.VISIBLE);
                        textView_queding.setVisibility(View.GONE);
                        if (ishaveSelect) {
                            textView_shanchufenzu.setText(getResources().getString(R.string.shanchu_fenzu));
                        }else {
                            textView_shanchufenzu.setVisibility(View.GONE);
                        }
                        isshowSelect = false;
                        ArrayList<GuWenTuiJianRenModel> dellist = new ArrayList<GuWenTuiJianRenModel>();
                        // The loop walks a copy, so removing entries from alllist inside it does
                        // not shift the indexes being iterated.
                        dellist.addAll(alllist);
                        for (int i = 0;i<dellist.size();i++) {
                            if (dellist.get(i).type == 1) {
                                dellist.get(i).type = 0;
                                // Example: members A (statusType 0) and B (statusType 2) are both
                                // checked, and C is not. A becomes statusType 1 and is later sent
                                // for deletion. B is dropped from alllist entirely. The rebuilt
                                // list then shows only C.
                                if (dellist.get(i).statusType==0) {
                                    dellist.get(i).statusType = 1;
                                }else {
                                    alllist.remove(dellist.get(i));
                                }
                            }
                        }
                        setAdapter();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Turns the visible members into sort models and builds the SideBar letters as a side effect.
     * It always returns a new list, which is empty when every member is removed or the input is
     * empty.
     */
    private List<ContactSortModel> filledData(ArrayList<GuWenTuiJianRenModel> mobileUserByContact) {
        List<ContactSortModel> mSortList = new ArrayList<ContactSortModel>();
        ArrayList<String> indexString = new ArrayList<String>();
        for (int i = 0; i < mobileUserByContact.size(); i++) {
            if (mobileUserByContact.get(i).statusType!=1) {//删除了的信息去掉
                ContactSortModel sortModel = new ContactSortModel();
                sortModel.setName(mobileUserByContact.get(i).name);
                sortModel.setPhone(mobileUserByContact.get(i).shoujihao);
                sortModel.setKehuid(mobileUserByContact.get(i).kehuid);
                sortModel.setIschujie(mobileUserByContact.get(i).ischujie);

                String str = PinyinUtils.getPingYin(mobileUserByContact.get(i).name);
                // Takes the upper-cased first character of the pinyin string. For example, a
                // string starting with "w" files the row under "W", and one starting with "3"
                // files it under "#".
                String sortString = str.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                    // indexString collects each letter once, so the SideBar lists no duplicates.
                    if(!indexString.contains(sortString)){
                        indexString.add(sortString);
                    }
                } else {
                    sortModel.setSortLetters("#".toUpperCase());
                    if(!indexString.contains("#")){
                        indexString.add("#");
                    }
                }

                mSortList.add(sortModel);
            }
        }
        // The letters are put in SideBarComparator order before the SideBar is replaced, so its
        // index matches the letters present in the list.
        Collections.sort(indexString, new SideBarComparator());
        sideBar.setIndexText(indexString);
        return mSortList;

    }


}
