/*
 * Shows recommended customers as a list sorted by the pinyin of their names, with a letter side
 * bar and a phone-number search box, and lets the user tick customers to add. getAssetSumData
 * merges the server's delete and add lists into the per-user cached full list and re-caches it.
 * getShaiXuanSumData instead replaces the list with server-filtered results when the filter screen
 * returns criteria. Either way setAdapter marks the caller's existing members, converts alllist
 * through filledData into sorted ContactSortModel rows and binds NpSortAdapter. Ticks are tracked
 * in newselectlist, which the confirm button returns to the caller.
 */
package com.brilevik.app.activity.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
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
 * Picker screen whose result extra "adddatalist" carries only the customers ticked in this
 * session.
 */
public class GuWenXinZengZuYuanActivity extends AFActivity {
	private TextView dialog;
	private SideBar sideBar;
	private ListView sortListView;
	private EditTextWithDel mEtSearchName;
	private NpSortAdapter adapter;
	/**
	 * Full converted and sorted row list; filterData falls back to it when the search text is
	 * empty.
	 */
	private List<ContactSortModel> SourceDateList;//拼音数据
	private MobileUser mobileUser = MobileUser.getInstance();
	private ACache aCache;
	/**
	 * Shared by both fetches and by the adapter's click handler, which looks customers up in it by
	 * kehuid.
	 */
	private ArrayList<GuWenTuiJianRenModel> alllist = new ArrayList<>();//全部列表数据
	private ArrayList<GuWenTuiJianRenModel> oldselectlist = new ArrayList<>();//上一次选中列表数据
	/**
	 * Holds the same objects that sit in alllist, so the contains and remove calls in filledData
	 * and the click handler match ticked rows.
	 */
	private ArrayList<GuWenTuiJianRenModel> newselectlist = new ArrayList<>();//新选中列表数据
	private LinearLayout load_empty;
	/**
	 * Read from the intent with default 0; only the value 1 switches the title to the add-member
	 * text.
	 */
	private int type;
	public static final String TAG = "GuWenXinZengZuYuanActivity";
	private LoadingDialog loadingDialog;
	
	/**
	 * Filter criteria passed to the filter screen and back, so it reopens with the last choices;
	 * timestart and timestop are recomputed in onActivityResult.
	 */
	private String typequjian = "";
	private String typechujie = "";
	private String typeleixing = "";
	private String typeshijian = "";
	private String timestart = "";
	private String timestop = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
		aCache = ACache.get(this);
		setContentView(R.layout.activity_guwen_xinzengzuyuan);
		loadingDialog.setLoadText("请稍候...");
		initViews();
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// The caller's current members; setAdapter treats entries whose statusType is 0 or 2 as
		// already in the group.
		oldselectlist = (ArrayList<GuWenTuiJianRenModel>) getIntent().getSerializableExtra("datalist");
		type = getIntent().getIntExtra("type", 0);
	}

	private void initViews() {
		load_empty = (LinearLayout) findViewById(R.id.load_empty);
		//搜索框
		mEtSearchName = findViewById(R.id.et_search);
		//右侧边bar
		sideBar = findViewById(R.id.sidrbar);
		// 导航字母
		dialog = findViewById(R.id.dialog);
		//listview
		sortListView = findViewById(R.id.lv_contact);
		// initDatas starts the network load, so the list stays empty until the response arrives.
		initDatas();
		initEvents();
	}

	public void initData(){
		super.initData();
		if (type == 1){
			((TextView) navTitleTv).setText(getResources().getString(R.string.xinzeng_zuyuan));
		}else{
			((TextView) navTitleTv).setText(getResources().getString(R.string.xuanze_lianxiren_str));
		}
		((TextView) navRightBtn).setText(getResources().getString(R.string.dialog_ok));
		((TextView) navRightBtn).setTextColor(getResources().getColor(R.color.red_fb5a5c));
		// Clearing the background leaves the confirm button as red text only.
		navRightBtn.setBackgroundResource(0);
		navRightBtn.setVisibility(View.VISIBLE);
	}
	
	protected void rightBtnClick(View v){
		// Each returned entry gets statusType 2, which setAdapter counts as an existing member if
		// the list is later passed back in as "datalist".
		for (int i = 0;i<newselectlist.size();i++){
			newselectlist.get(i).statusType = 2;
		}
		Intent intent = new Intent();
		intent.putExtra("adddatalist", newselectlist);
		setResult(RESULT_OK, intent);
		finish();
		super.rightBtnClick(v);
	}
	
	public void BtnClick(View v){
		// Request code 101; onActivityResult does not check it and acts on any non-null result
		// data.
		if (v.getId() == R.id.shaixuan_btn){
			Intent intent = new Intent(GuWenXinZengZuYuanActivity.this,GuWenTuiJianKeHuShaiXuan.class);
			intent.putExtra("typequjian",typequjian);
			intent.putExtra("typechujie",typechujie);
			intent.putExtra("typeleixing",typeleixing);
			intent.putExtra("typeshijian",typeshijian);
			intent.putExtra("timestart",timestart);
			intent.putExtra("timestop",timestop);
			startActivityForResult(intent,101);
		}
	}
	
	/**
	 * 获得筛选后的列表数据
	 */
	protected void getShaiXuanSumData() {
		loadingDialog.show();
		HashMap<String, String> paramsMap = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		paramsMap.put("CmdId", "guwentuijiankehushaixuan");
		paramsMap.put("chujiequjian", typequjian);
		paramsMap.put("shifouchujie", typechujie);
		paramsMap.put("kehuleixing", typeleixing);
		// With no start time both bounds are sent as empty strings; otherwise " 00:00:00" is
		// appended to the start date and " 24:00:00" to the end date.
		if (TextUtils.isEmpty(timestart)) {
			paramsMap.put("starttime", timestart);
			paramsMap.put("endtime", timestop);
		} else {
			paramsMap.put("starttime", timestart+" 00:00:00");
			paramsMap.put("endtime", timestop+" 24:00:00");
		}

		GsonRequest<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>> request = new GsonRequest<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>>(Request.Method.POST,
				"https://api.app.example/service/guanjia/guwentuijiankehushaixuan",
				new TypeToken<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>>(){},
				new Response.Listener<JsonHolder<CommenListModel<GuWenTuiJianRenModel>>>() {

					@Override
					public void onResponse(JsonHolder<CommenListModel<GuWenTuiJianRenModel>> result) {
						loadingDialog.dismiss();
						if (result.status == 0 && result.data != null) {
							// A filter result replaces alllist entirely and is not cached, so
							// clearing the filters later restores the cached full list.
							alllist.clear();
							if (result.data.list != null && result.data.list.size()>0){
								alllist.addAll(result.data.list);
							}
							setAdapter();
						} else {
							String text = StringUtil.emptyAll(result.msg) ? getString(R.string.data_error)
									: result.msg;
							ToastFactory.toast(GuWenXinZengZuYuanActivity.this, text, "failed", false);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				ToastFactory.toast(GuWenXinZengZuYuanActivity.this, R.string.data_error, "failed", false);
			}
		}, paramsMap);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * 获得列表数据
	 */
	protected void getAssetSumData() {
		loadingDialog.show();
		HashMap<String, String> paramsMap = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		paramsMap.put("CmdId", "guwentuijiankehu");
		// The per-user version code is empty on the first load; it is sent so the server can
		// answer with changes rather than the whole list.
		paramsMap.put("version_code", TextUtils.isEmpty(aCache.getAsString("version_code"+mobileUser.user_id)) ? "" :
					aCache.getAsString("version_code"+mobileUser.user_id));

		GsonRequest<JsonHolder<GuWenZengLiangListModel>> request = new GsonRequest<>(Request.Method.POST,
				"https://api.app.example/service/guanjia/guwentuijiankehu",
				new TypeToken<JsonHolder<GuWenZengLiangListModel>>(){},
				new Response.Listener<JsonHolder<GuWenZengLiangListModel>>() {

					@Override
					public void onResponse(JsonHolder<GuWenZengLiangListModel> result) {
						loadingDialog.dismiss();
						// The cached full list from the last load is appended first, and the
						// server's changes are then applied on top of it.
						if (aCache != null && aCache.getAsObject("GuWenTuiJianKeHuActivity"+mobileUser.user_id)!= null){
							alllist.addAll((Collection<GuWenTuiJianRenModel>) aCache.getAsObject("GuWenTuiJianKeHuActivity"+mobileUser.user_id));
						}
						if (result.status == 0 && result.data != null) {
							aCache.put("version_code"+mobileUser.user_id,TextUtils.isEmpty(result.data.version_code) ? "" : result.data.version_code);
							// Each customer in dellist is dropped from the merged list by matching
							// kehuid.
							if (result.data.dellist != null && result.data.dellist.size()>0){
								for (int i = 0;i<result.data.dellist.size();i++){
									String kehuid = result.data.dellist.get(i).kehuid;
									for (int j=0;j<alllist.size();j++){
										if (TextUtils.equals(alllist.get(j).kehuid,kehuid)){
											alllist.remove(alllist.get(j));
										}
									}
								}
							}
							// Entries in addlist replace any existing entry with the same kehuid:
							// old copies are removed, then the whole addlist is appended.
							if (result.data.addlist != null && result.data.addlist.size()>0){
								for (int i = 0;i<result.data.addlist.size();i++){
									String kehuid = result.data.addlist.get(i).kehuid;
									for (int j=0;j<alllist.size();j++){
										if (TextUtils.equals(alllist.get(j).kehuid,kehuid)){
											alllist.remove(alllist.get(j));
										}
									}
								}
								alllist.addAll(result.data.addlist);
							}
							// The merged list is stored under the per-user key so later opens and
							// the "no filter" path in onActivityResult can reuse it.
							aCache.remove("GuWenTuiJianKeHuActivity"+mobileUser.user_id);
							aCache.put("GuWenTuiJianKeHuActivity"+mobileUser.user_id,alllist);
							setAdapter();
						} else {
							// On a server-side failure the list is still drawn from whatever the
							// cache contributed before the message is shown.
							setAdapter();
							String text = StringUtil.emptyAll(result.msg) ? getString(R.string.data_error)
									: result.msg;
							ToastFactory.toast(GuWenXinZengZuYuanActivity.this, text, "failed", false);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				ToastFactory.toast(GuWenXinZengZuYuanActivity.this, R.string.data_error, "failed", false);
			}
		}, paramsMap);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * Rebuilds the rows from alllist; with an empty list it shows the empty view and leaves the
	 * previous adapter and SourceDateList untouched.
	 */
	private void setAdapter(){
		//设置列表
		if (alllist.size()>0){
			//设置选中列表
			for (int i = 0;i<oldselectlist.size();i++){
				// A caller member with statusType 0 or 2 sets the matching row's type to 2, which
				// the adapter draws as a fixed default tick with no click handler.
				if (oldselectlist.get(i).statusType == 0 || oldselectlist.get(i).statusType == 2){
					for (int j=0;j<alllist.size();j++){
						if (TextUtils.equals(oldselectlist.get(i).kehuid,alllist.get(j).kehuid)){
							alllist.get(j).type = 2;
							break;
						}
					}
				}
			}
			// A reloaded list holds new objects: rows ticked before keep their tick (same object)
			for (GuWenTuiJianRenModel ticked : newselectlist) {
				for (int j = 0; j < alllist.size(); j++) {
					if (TextUtils.equals(ticked.kehuid, alllist.get(j).kehuid)) {
						// Putting the ticked object back keeps alllist and newselectlist sharing
						// one instance, so unticking can still remove it from newselectlist.
						alllist.set(j, ticked);
					}
				}
			}
			sortListView.setVisibility(View.VISIBLE);
			load_empty.setVisibility(View.GONE);
			//设置数据
			SourceDateList = filledData(alllist);
			// 根据a-z进行排序源数据
			Collections.sort(SourceDateList, new PinyinComparator());
			adapter = new NpSortAdapter(GuWenXinZengZuYuanActivity.this,SourceDateList);
			sortListView.setAdapter(adapter);
		}else{
			sortListView.setVisibility(View.GONE);
			load_empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private List<ContactSortModel> filledData(ArrayList<GuWenTuiJianRenModel>alllist){
		List<ContactSortModel> mSortList = new ArrayList<>();
		List<String> catagory = new ArrayList<>();
		for(int i=0; i<alllist.size(); i++){
			ContactSortModel sortModel = new ContactSortModel();
			sortModel.setName(alllist.get(i).name);
			sortModel.setPhone(alllist.get(i).shoujihao);
			sortModel.setKehuid(alllist.get(i).kehuid);
			sortModel.setIschujie(alllist.get(i).ischujie);
			// A row ticked in this session shows as type 1; otherwise it keeps the model's own
			// type, for example 2 for an existing member.
			sortModel.setType(newselectlist.contains(alllist.get(i)) ? 1 : alllist.get(i).type);

			//汉字转换成拼音
			String pinyin = PinyinUtils.getPingYin(alllist.get(i).name);
			// The first pinyin character picks the group: a name whose pinyin starts with "z" goes
			// under "Z", and one starting with a digit or symbol goes under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
				if(!catagory.contains(sortString)) {
					catagory.add(sortString);
				}
			}else{
				sortModel.setSortLetters("#".toUpperCase());
				if(!catagory.contains("#")) {
					catagory.add("#");
				}
			}

			mSortList.add(sortModel);
		}

		// catagory holds each letter used at most once; after sorting it becomes the side bar's
		// index, so the bar shows only letters that have rows.
		Collections.sort(catagory,new SideBarComparator());
		sideBar.setIndexText(catagory);
		return mSortList;

	}

	private void initEvents() {
		//设置右侧[A-Z]快速搜索监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		// Row taps do nothing; selection happens only through the tick icon in getView.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		//根据输入框输入值的改变来过滤搜索
		mEtSearchName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void initDatas() {
		// 设置字母导航提示框
		sideBar.setTextView(dialog);
		getAssetSumData();
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		// 列表尚未加载时无数据可过滤
		if (adapter == null) {
			// Before the first successful load there is no adapter or SourceDateList to filter.
			return;
		}
		List<ContactSortModel> filterDateList = new ArrayList<>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (ContactSortModel sortModel : SourceDateList) {
				String name = sortModel.getPhone();
				// Matches against the phone number, not the name: typing "138" keeps every row
				// whose phone contains "138".
				if (name.contains(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, new PinyinComparator());
		// The filtered rows are the same ContactSortModel objects as in SourceDateList, so ticks
		// made while searching remain when the search is cleared.
		adapter.updateListView(filterDateList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//执行筛选和重置操作
		if (data != null){
			typequjian = data.getStringExtra("typequjian");
			typechujie = data.getStringExtra("typechujie");
			typeleixing = data.getStringExtra("typeleixing");
			typeshijian = data.getStringExtra("typeshijian");
			timestart = data.getStringExtra("timestart");
			timestop = data.getStringExtra("timestop");
			
			// An empty time code clears the range; "0" uses the current time for both ends; "1",
			// "2" and "3" pass 2, 6 and 29 to DateUtil.getPreviousCommentDayFirst for the start
			// and end now.
			if (TextUtils.isEmpty(typeshijian)){
				timestart = "";
				timestop = "";
			}else if (TextUtils.equals(typeshijian,"0")){
				timestart = DateUtil.getNowTime();
				timestop = DateUtil.getNowTime();
			}else if (TextUtils.equals(typeshijian,"1")){
				timestart = DateUtil.getPreviousCommentDayFirst(2);
				timestop = DateUtil.getNowTime();
			}else if (TextUtils.equals(typeshijian,"2")){
				timestart = DateUtil.getPreviousCommentDayFirst(6);
				timestop = DateUtil.getNowTime();
			}else if (TextUtils.equals(typeshijian,"3")){
				timestart = DateUtil.getPreviousCommentDayFirst(29);
				timestop = DateUtil.getNowTime();
			}
			
			// With no criteria at all the cached full list is restored without a request; if
			// nothing is cached, the current list is left unchanged.
			if (TextUtils.isEmpty(typequjian) && TextUtils.isEmpty(typeshijian)
					&& TextUtils.isEmpty(typeleixing) && TextUtils.isEmpty(typechujie)){
				//都是空表示没筛选到任何条件,调取全部列表
				if (aCache != null && aCache.getAsObject("GuWenTuiJianKeHuActivity"+mobileUser.user_id)!= null){
					alllist.clear();
					alllist.addAll((Collection<GuWenTuiJianRenModel>) aCache.getAsObject("GuWenTuiJianKeHuActivity"+mobileUser.user_id));
					setAdapter();
				}
			}else{
				//筛选操作执行
				getShaiXuanSumData();
			}
		}
	}

	/**
	 * Draws ContactSortModel rows with a letter header at the first row of each group and a tick
	 * icon that toggles the selection.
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
		 * @param list
		 */
		public void updateListView(List<ContactSortModel> list){
			// Only swaps the reference and redraws; the caller owns sorting.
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
			final ContactSortModel sortModel = list.get(position);
			ViewHolder viewHolder;
			// Standard holder reuse: a recycled row keeps its looked-up views in its tag, so
			// findViewById runs only for new rows.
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
			//根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);

			//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			ContactSortModel mContent = list.get(position);
			// A header shows only on the first row of a letter: for rows A, A, B the headers
			// appear at positions 0 and 2.
			if(position == getPositionForSection(section)){
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(sortModel.getSortLetters());

			}else{
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			viewHolder.tvTitle.setText(mContent.getName());
			viewHolder.phone.setText(mContent.getPhone());
				viewHolder.typeIv.setVisibility(View.VISIBLE);
				// Type 0 draws an empty box, 1 a tick from this session, and any other value,
				// normally 2, the default-ticked icon.
				if (mContent.getType() == 0) {
					viewHolder.typeIv.setImageResource(R.drawable.type_weixuanzhong);
				} else if (mContent.getType() == 1) {
					viewHolder.typeIv.setImageResource(R.drawable.type_xuanzhong);
				} else {
					viewHolder.typeIv.setImageResource(R.drawable.type_moren_xuanzhong);
				}
				// The listener is set again on every bind because recycled views would otherwise
				// keep a previous row's handler; type 2 rows get null so existing members cannot
				// be unticked.
				if (mContent.getType() != 2) {
					viewHolder.typeIv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggles between 0 and 1 and mirrors the change in newselectlist
							// through the alllist entry with the same kehuid, then redraws so the
							// icon updates.
							if (sortModel.getType() == 0) {
								sortModel.setType(1);
								//添加新选中项
								for (int i = 0; i < alllist.size(); i++) {
									if (TextUtils.equals(alllist.get(i).kehuid, sortModel.getKehuid())) {
										newselectlist.add(alllist.get(i));
										break;
									}
								}
								notifyDataSetChanged();
							} else {
								sortModel.setType(0);
								//删除新选中项
								for (int i = 0; i < alllist.size(); i++) {
									if (TextUtils.equals(alllist.get(i).kehuid, sortModel.getKehuid())) {
										newselectlist.remove(alllist.get(i));
										break;
									}
								}
								notifyDataSetChanged();
							}
						}
					});
				} else {
					viewHolder.typeIv.setOnClickListener(null);
				}
			return view;

		}


		/**
		 * 根据ListView的当前位置获取分类的首字母的char ascii值
		 */
		public int getSectionForPosition(int position) {
			// The section is the sort letter's char code, for example 65 for "A" and 35 for "#".
			return list.get(position).getSortLetters().charAt(0);
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			// Linear scan for the first row with that letter; -1 tells the side bar listener not
			// to scroll.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		final class ViewHolder {
			TextView tvLetter,tvTitle,phone;
			ImageView call,sms,typeIv;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}

}
