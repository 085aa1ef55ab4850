/*
 * Shows one customer's profile, looked up by the `kehuid` string taken from the launching intent,
 * and lets the user edit that customer's memo, copy or dial the phone number, and change which
 * groups the customer belongs to. Every server call is a POST built from `AHttpParams` plus a
 * `CmdId` and follows the same steps: show the loading dialog, send the request, dismiss the
 * dialog, then either apply the data or show a toast. `getAssetSumData` fills `model` and calls
 * `updateUI`, and each other action reads that `model`. Group editing goes through
 * `getFenZuSumData`, which marks the customer's current groups in `activityListone` and opens the
 * bottom dialog, whose taps set `statustype` on each group. Saving turns those flags into add and
 * delete id lists, asks for confirmation, posts them, then reloads the customer. Test accounts see
 * the total-asset, 民登 and memo sections hidden.
 */
package com.brilevik.app.activity.custom;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.FenZuModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.KeHuXinXiModel;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.EditTextFilterEmjo;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.util.SoftKeyboardUtil;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.Flowlayout;
import com.brilevik.app.view.LoadingDialog;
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
import java.util.HashMap;
import java.util.List;

public class KeHuXinXiActivity extends BCustomBarActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Tag set on every request this screen adds to the shared queue, so they can be told apart
	 * from other screens' requests.
	 */
	public static final String TAG = "KeHuXinXiActivity";
	private LoadingDialog loadingDialog;
	/**
	 * Shared user singleton; `user_id` seeds every request's parameters and `testAccount` decides
	 * which sections are hidden in `initData`.
	 */
	private MobileUser mobileUser=MobileUser.getInstance();//用户
	/**
	 * Starts empty and is replaced in `doGetBundleData` by the intent extra; each customer request
	 * and the marketing-record screen use it.
	 */
	private String kehuid = "";
	/**
	 * Stays null until the first successful customer load, which is why most branches of
	 * `BtnClick` check it first.
	 */
	private KeHuXinXiModel model;
	/**
	 * Icons drawn to the right of the name; `initUi` gives each one bounds, because
	 * `setCompoundDrawables` does not draw a drawable without them.
	 */
	private Drawable drawableboy,drawableqiye,drawablegirl;
	private ClipboardManager clip;
	/**
	 * Arrow next to the group header; it is rotated 180 degrees while the group rows are expanded
	 * and back to 0 when they collapse.
	 */
	@ViewInject(click = "BtnClick",id=R.id.kehuxinxi_fenzu_iv)
	private ImageView imageView_jiantou;
	@ViewInject(click = "BtnClick",id=R.id.kehuxinxi_copy)
	private TextView textView_fuzhi;
	@ViewInject(id=R.id.kehuxinxi_name)
	private TextView textView_name;
	@ViewInject(click = "BtnClick",id=R.id.kehuxinxi_phone)
	private TextView textView_phone;
	@ViewInject(id=R.id.kehuxinxi_zhucetime) //注册时间
	private TextView textView_zhucetime;
	@ViewInject(id=R.id.kehuxinxi_shimingtime) //实名时间
	private TextView textView_shimingtime;
	@ViewInject(id=R.id.kehuxinxi_shoucichujietime) //首次出借时间
	private TextView textView_scchujietime;
	@ViewInject(id=R.id.kehuxinxi_zuijinchujietime) //最近出借时间
	private TextView textView_zjchujietime;
	
	@ViewInject(click = "BtnClick",id=R.id.kehuxinxi_bianji)
	private TextView textView_bianji;
	@ViewInject(click = "BtnClick",id=R.id.kehuxinxi_baocun)
	private TextView textView_baocun;
	@ViewInject(id=R.id.kehuxinxi_show)
	private TextView textView_show;
	/**
	 * Memo input; it is visible only in edit mode, and `textView_show` shows the saved memo the
	 * rest of the time.
	 */
	@ViewInject(id=R.id.kehuxinxi_edit)
	private EditText editText_et;
	
	@ViewInject(id=R.id.kehuxinxi_zuijinquxiantime) //最近去现时间
	private TextView textView_zjquxiantime;
	@ViewInject(id=R.id.kehuxinxi_zichanquxian) //剩余资产区间
	private TextView textView_zichanqujian;

	/**
	 * Holds the rows of group names built by `updateUI`; tapping the group header or arrow toggles
	 * it open or closed.
	 */
	@ViewInject(id=R.id.kehufenzu_msg)//客户分组
	private LinearLayout kehufenzu_msg;
	@ViewInject(click = "BtnClick",id=R.id.kehuxinxi_fenzu)//客户分组
	private TextView textView_fenzu;


	@ViewInject(click = "BtnClick", id = R.id.kehuxinxi_fenzu_xiugai)
	private TextView textView_xiugai;//修改分组按钮
	//总资产
	@ViewInject(id=R.id.lay_zongzichan_top) //总资产
	private LinearLayout lay_zong;
	@ViewInject(id=R.id.zhanghuzongzichan_qujian) //资产区间
	private TextView textView_zongzichanqujian;
	//民登
	@ViewInject(id=R.id.jinrong_lay)
	private LinearLayout lay_jinrong;
	@ViewInject(id=R.id.mindeng_zhuceshijian) //注册时间
	private TextView textView_mindengzhucetime;
	@ViewInject(id=R.id.mindeng_shimingshijian) //实名时间
	private TextView textView_mindengshimingtime;
	@ViewInject(id=R.id.mindeng_shoucichujie) //首次出借时间
	private TextView textView_mindengscchujietime;
	@ViewInject(id=R.id.mindeng_zuijinchujieshijian) //最近出借时间
	private TextView textView_mindengzuijinchujietime;
	@ViewInject(id=R.id.mindeng_zuijindaoqishijian) //最近到期时间
	private TextView textView_mindengzuijindaoqitime;
	@ViewInject(id=R.id.mindeng_zichanquxian) //剩余资产区间
	private TextView textView_mindengzichanqujian;
	//融信
	@ViewInject(id=R.id.youxuan_open_rongxin)
	private TextView youxuan_open;
	@ViewInject(id=R.id.youxuan_usertype)
	private TextView youxuan_usertype;
	//融信
	@ViewInject(id=R.id.youxuan_zhuceshijian) //注册时间
	private TextView textView_youxuanzhucetime;
	@ViewInject(id=R.id.youxuan_shoucibuyshijian) //首次购买时间
	private TextView textView_youxuanfirstbuytime;
	@ViewInject(id=R.id.youxuan_zuijinbuyshijian) //最近购买时间
	private TextView textView_youxuannowbuytime;

	//备注
	@ViewInject(id=R.id.beizhu_lay)
	private LinearLayout lay_beizhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The loading dialog is created before any request can start, because the first customer
		// load already calls `show()` on it.
		super.onCreate(savedInstanceState);	
		loadingDialog = new LoadingDialog(KeHuXinXiActivity.this);

		setContentView(R.layout.activity_kehuxinxi_p);	
		loadingDialog.setLoadText("请稍候...");	
	}
	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// The clipboard service is fetched here and used later only by the copy button.
		clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		kehuid = getIntent().getStringExtra("kehuid");
	}

	@Override
	public void initUi() {
		super.initUi();
		//获取占位图
		drawableboy =getResources().getDrawable(R.drawable.male);
		drawableboy.setBounds(0, 0, drawableboy.getMinimumWidth(), drawableboy.getMinimumHeight());

		drawableqiye =getResources().getDrawable(R.drawable.icon_qiye);
		drawableqiye.setBounds(0, 0, drawableqiye.getMinimumWidth(), drawableqiye.getMinimumHeight());

		drawablegirl =getResources().getDrawable(R.drawable.female);
		drawablegirl.setBounds(0, 0, drawablegirl.getMinimumWidth(), drawablegirl.getMinimumHeight());
	}

	@Override
	public void initData() {
		super.initData();
		// Emoji are blocked in the memo input before any memo text is loaded into it.
		EditTextFilterEmjo.setProhibitEmoji(editText_et);
		((TextView) navTitleTv).setText(getResources().getString(R.string.kehuxinxi));

		((TextView) navRightBtn).setText(getResources().getString(R.string.yingxiao_jilu));
		((TextView) navRightBtn).setTextColor(getResources().getColor(R.color.red_fb5a5c));

		// The right-hand bar button reads "marketing records" and opens `YingXiaoJiLuActivity` for
		// the same customer.
		navRightBtn.setVisibility(View.VISIBLE);

		// Pull-to-refresh calls `onRefresh`, which reloads the same customer data.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.ahedy_pcolor_one,
				R.color.ahedy_pcolor_two, R.color.ahedy_pcolor_three,
				R.color.ahedy_pcolor_foure);
		// First load of the customer; it needs `kehuid` to be set already, since it is sent as the
		// request parameter.
		getAssetSumData();
		/*判断是否是测试账号*/
		if(mobileUser.testAccount==1) {
			lay_zong.setVisibility(View.GONE);//判断测试账号   试客隐藏
			lay_jinrong.setVisibility(View.GONE);//判断测试账号   试客隐藏
			lay_beizhu.setVisibility(View.GONE);
		}else {
			lay_zong.setVisibility(View.VISIBLE);
			lay_jinrong.setVisibility(View.VISIBLE);
			lay_beizhu.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void rightBtnClick(View v){
		super.rightBtnClick(v);
		// Passes the same customer id on under the same extra key so the next screen can query the
		// same customer.
		Intent intent = new Intent(KeHuXinXiActivity.this,YingXiaoJiLuActivity.class);
		intent.putExtra("kehuid", kehuid);
		startActivity(intent);
	}
	public void BtnClick(View view){
		switch (view.getId()) {		
			case R.id.kehuxinxi_phone:
				// The confirmation dialog opens only when there is a loaded, non-empty number, so
				// a blank phone field does nothing when tapped.
				if(model!=null&&!TextUtils.isEmpty(model.shoujihao)){				
					exitrefuseDialog(model.shoujihao);
				}
				break;
		case R.id.kehuxinxi_fenzu:
		case R.id.kehuxinxi_fenzu_iv:
			if(model!=null){
				// The visibility of the group rows is used as the open/closed state, so the
				// arrow's animation always matches the panel it controls.
				if(kehufenzu_msg.getVisibility()==View.VISIBLE){
					animationIvClose(imageView_jiantou);
					kehufenzu_msg.setVisibility(View.GONE);
				}else{
					animationIvOpen(imageView_jiantou);
					kehufenzu_msg.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.kehuxinxi_bianji:
			// Entering edit mode swaps the edit button for save and the text view for the input,
			// whose text `updateUI` has already filled with the current memo.
			if(model != null){
				textView_bianji.setVisibility(View.GONE);
				textView_baocun.setVisibility(View.VISIBLE);
				textView_show.setVisibility(View.GONE);
				editText_et.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.kehuxinxi_baocun:
			// An empty memo is refused with a toast, and the screen stays in edit mode so the user
			// can fix it.
			if(TextUtils.isEmpty(editText_et.getText().toString())){//判断输入框是否为空
				ToastFactory.showToast(KeHuXinXiActivity.this,getResources().getString(R.string.beizhu_empty_msg));
			}else if(TextUtils.equals(editText_et.getText().toString(), model.memo)){//判断输入框跟以前备注是否一样
				textView_bianji.setVisibility(View.VISIBLE);
				textView_baocun.setVisibility(View.GONE);
				editText_et.setVisibility(View.GONE);
				textView_show.setVisibility(View.VISIBLE);
			}else{
				// The screen leaves edit mode before the request; `textView_show` keeps the old
				// memo until `getsendData` gets a success and writes the new one.
				textView_bianji.setVisibility(View.VISIBLE);
				textView_baocun.setVisibility(View.GONE);
				editText_et.setVisibility(View.GONE);
				textView_show.setVisibility(View.VISIBLE);
				getsendData(editText_et.getText().toString());
			}
			break;
		case R.id.kehuxinxi_copy:
			if(model!=null&&!TextUtils.isEmpty(model.shoujihao)){
				// Copies the raw phone number as plain text and confirms with a toast.
				ClipData cd = ClipData.newPlainText("RtyxLabel", model.shoujihao);
				clip.setPrimaryClip(cd);
				ToastFactory.showToast(this, "手机号复制成功！");
			}
			break;
		case R.id.kehuxinxi_fenzu_xiugai:
			//弹出底部对话框修改客户分组
			if(model!=null){
				// Fetches the full group list from the server first; the dialog is built only
				// after that list arrives.
				getFenZuSumData();
			}
			break;
		}
	}

	/**
	 * Every group the user owns, each carrying `zutype` (shown selected when non-zero) and
	 * `statustype` (0 not bound, 1 bound, 2 pending removal, 3 pending binding). The fetch, the
	 * tag views and the save step all share this list.
	 */
	private List<FenZuModel> activityListone = new ArrayList<>();
	/**
	 * Container inside the open group dialog; creating a new group rebuilds its content, so it
	 * must belong to the dialog that is showing.
	 */
	private LinearLayout flowLayout;
	/**
	 * The group dialog that is showing now; the save paths close it whether the request succeeds
	 * or fails.
	 */
	private AlertDialog alertDialog;

	/*修改分组对话框*/
	public void changeFenZuAlertDialog(final Context context){
		// Builds a new dialog on each call from the current `activityListone`, so it shows the
		// flags as they stand after the latest fetch.
		View view = View.inflate(context,R.layout.alertdialog_change_fenzu, null);
		alertDialog = new AlertDialog.Builder(context).create();
		flowLayout = (LinearLayout) view.findViewById(R.id.flow_lay);
		TextView dialog_quxiao = (TextView) view.findViewById(R.id.dialog_quxiao);
		TextView dialog_baocun = (TextView) view.findViewById(R.id.dialog_baocun);
		final LinearLayout llbg = (LinearLayout) view.findViewById(R.id.ll_background);
		dialog_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks avoid dismissing a dialog that is already gone or one whose activity
				// is finishing.
				if (!isFinishing() && alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});
		dialog_baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects pending changes by status: 2 goes into the delete list and 3 into the
				// add list, while 0 and 1 mean nothing changed. Example: ids "7" and "9" pending
				// binding give addStr "7,9," and then "7,9" after the trim.
				String addStr="";
				String delStr="";
				for (int i = 0; i < activityListone.size(); i++) {
					if (activityListone.get(i).statustype == 2) {//删除
						delStr += activityListone.get(i).kehuzu_id + ",";
					} else if (activityListone.get(i).statustype == 3) {//增加
						addStr += activityListone.get(i).kehuzu_id + ",";
					}
				}
				// Removes the trailing comma left by the loop; an empty string is left as it is.
				if (addStr.length() > 1) {
					addStr = addStr.substring(0, addStr.length() - 1);
				}

				if (delStr.length() > 1) {
					delStr = delStr.substring(0, delStr.length() - 1);
				}
				baoCunBindDialog(addStr,delStr);

			}
		});

		// Clears any earlier content before adding a fresh tag layout.
		flowLayout.removeAllViews();
		Flowlayout flowlayout = generateFlowlayout(this, activityListone);
		flowLayout.addView(flowlayout);
		alertDialog.setCancelable(true);
		alertDialog.show();//在setContentView()之前调用
		alertDialog.setContentView(view);
		// The window is changed after `show()`, once its decor view exists: it fills the width
		// with no padding and sits at the bottom of the screen.
		Window window = alertDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(attributes);
		window.setGravity(Gravity.BOTTOM);
		// Clearing this flag lets the soft keyboard open for the new-group input inside the tag
		// layout.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// A plain `ColorDrawable` takes the place of the default dialog background, so only the
		// layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable());
		final ViewGroup.LayoutParams layoutParams = llbg.getLayoutParams();
		// Runs once, after the first layout pass, when the real height is known; a list taller
		// than 75% of the screen is capped at that height. Example: a 1920 px screen gives a cap
		// of 1440 px.
		llbg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				llbg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int maxHeight = (int) (ScreenUtil.getScreenHeight(KeHuXinXiActivity.this) * 0.75);
				if (llbg.getHeight() > maxHeight) {
					layoutParams.height = maxHeight;
					llbg.setLayoutParams(layoutParams);
				}
			}
		});
	}

	/**
	 * Confirmation step before saving groups; the strings are the comma-joined ids built by the
	 * save button.
	 */
	private void baoCunBindDialog(final String addStr, final String delStr) {
		AlertDialog confirmDialog = new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.baocun_click_msg))
				.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {							
						dialog.dismiss();
						// A request is sent only if at least one id was added or removed; if
						// nothing changed, confirming just closes the group dialog.
						if(!(addStr.length() < 1 && delStr.length() < 1)){
							baocunFenZuSumData(addStr,delStr);
						}else{
							if (!isFinishing() && alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
						}
					}
				}).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		confirmDialog.show();
		// Set after `show()`, so the user must pick one of the buttons.
		confirmDialog.setCancelable(false);
	}

	/*保存分组*/
	protected void baocunFenZuSumData(String addList,String delList) {

		// Sends the comma-joined lists under `addfenzulist` and `delfenzulist` for the current
		// customer.
		loadingDialog.show();
		HashMap<String, String> httpParams = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		httpParams.put("CmdId", "fenzulistbaocun");
		httpParams.put("kehuid",kehuid);
		httpParams.put("addfenzulist",addList);
		httpParams.put("delfenzulist",delList);

		GsonRequest<JsonHolder> gsonRequest = new GsonRequest<JsonHolder>(Request.Method.POST, "https://api.partner-service.example/appsvc/guanjia/fenzulistbaocun",
				new TypeToken<JsonHolder>() {},
				new Response.Listener<JsonHolder>() {

					@Override
					public void onResponse(JsonHolder response) {
						loadingDialog.dismiss();
						if (response.status == 0) {// 成功

							// On success the whole customer is reloaded, so `model.fenzulist` and
							// the group rows show the new membership.
							getAssetSumData();
							if (!isFinishing() && alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
						} else {
							// On a server-side failure the dialog is closed as well, and the
							// pending flags in `activityListone` are not applied.
							if (!isFinishing() && alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
							// Uses the server's message when it has one and falls back to the
							// generic data-error string otherwise.
							String msg = StringUtil.emptyAll(response.msg) ? getString(R.string.data_error) : response.msg;
							ToastFactory.toast(KeHuXinXiActivity.this, msg, "failed", false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						loadingDialog.dismiss();
						ToastFactory.toast(KeHuXinXiActivity.this, R.string.data_error, "failed", false);
					}
				}, httpParams);		
		// Caching is turned off so every load gets fresh data from the server.
		gsonRequest.setShouldCache(false);
		gsonRequest.setTag(TAG);
		AHttp.getRequestQueue().add(gsonRequest);		


	}

		/*获取分组*/
	protected void getFenZuSumData() {
			loadingDialog.show();
		HashMap<String, String> httpParams = AHttpParams.getJavaEncodeParams(mobileUser.user_id);

		httpParams.put("CmdId", "kehufenzulist");
		GsonRequest<JsonHolder<CommenListModel<FenZuModel>>> gsonRequest = new GsonRequest<JsonHolder<CommenListModel<FenZuModel>>>(Request.Method.POST, "https://api.partner-service.example/appsvc/guanjia/kehufenzulist",
				new TypeToken<JsonHolder<CommenListModel<FenZuModel>>>() {},
				new Response.Listener<JsonHolder<CommenListModel<FenZuModel>>>() {

					@Override
					public void onResponse(JsonHolder<CommenListModel<FenZuModel>> response) {
						loadingDialog.dismiss();
						// `activityListone` is replaced only when the status, data and list are
						// all present; on any other response the earlier list and dialog stay
						// untouched.
						if (response.status == 0&&response.data != null&&response.data.list != null) {// 成功
							// Clearing and refilling from the response drops the pending flags of
							// any earlier dialog session.
							activityListone.clear();
							activityListone.addAll(response.data.list);
							if(model!=null&&model.fenzulist!=null){
								// Marks each group the customer already belongs to as selected and
								// bound by matching `kehuzu_id`; matching stops at the first hit
								// for each id, so a repeated id in the full list is marked only
								// once.
								for(int i=0;i<model.fenzulist.size();i++){
									for (int j=0;j<activityListone.size();j++){
										if(TextUtils.equals(model.fenzulist.get(i).kehuzu_id,activityListone.get(j).kehuzu_id)){
											activityListone.get(j).zutype=1;
											activityListone.get(j).statustype=1;
											break;
										}
									}
								}
							}
							changeFenZuAlertDialog(KeHuXinXiActivity.this);
						} else {
							String msg = StringUtil.emptyAll(response.msg) ? getString(R.string.data_error) : response.msg;
							ToastFactory.toast(KeHuXinXiActivity.this, msg, "failed", false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						loadingDialog.dismiss();
						ToastFactory.toast(KeHuXinXiActivity.this, R.string.data_error, "failed", false);
					}
				}, httpParams);
		gsonRequest.setShouldCache(false);
		gsonRequest.setTag(TAG);
		AHttp.getRequestQueue().add(gsonRequest);
	}

	/**
	 * Builds a new tag view for each group, plus a trailing input for creating a group. Each tag's
	 * click listener changes its `FenZuModel` directly, so the save button reads the taps straight
	 * from `activityListone`.
	 */
	private Flowlayout generateFlowlayout(Context context, List<FenZuModel> activityList) {

		Flowlayout flowlayout = new Flowlayout(context);
		// 10 dp padding around the layout; each tag gets 15 dp on the sides and 5 dp at top and
		// bottom.
		int padding = ScreenUtil.dip2px(context, 10);
		flowlayout.setPadding(padding, padding, padding, padding);
		int paddingBottom = ScreenUtil.dip2px(context, 5);
		int paddingLeft = ScreenUtil.dip2px(context, 15);
		for (int i = 0; i < activityList.size(); i++) {
			final FenZuModel fenZuModel = activityList.get(i);
			final TextView text = new TextView(context);
			text.setText(fenZuModel.zuming);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			text.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenzu_item_selector));
			text.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
			text.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
			text.setClickable(true);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// `zutype` is a plain on/off flag for how the tag is drawn, and `statustype`
					// records what the save step should do.
					if (fenZuModel.zutype == 0) fenZuModel.zutype = 1;
					else fenZuModel.zutype = 0;

					// Each tap moves along 0→3→0 for an unbound group and 1→2→1 for a bound one,
					// so tapping twice always returns to "no change".
					if (fenZuModel.statustype == 0) {//没点过也没绑定过
						fenZuModel.statustype = 3;//准备绑定
					} else {
						if (fenZuModel.statustype == 1) {//绑定过了点取消绑定
							fenZuModel.statustype = 2;//准备删除
						} else if (fenZuModel.statustype == 2) {//删除绑定点击取消绑定 绑定
							fenZuModel.statustype = 1;
						} else if (fenZuModel.statustype == 3) {//已经准备绑定, 取消绑定
							fenZuModel.statustype = 0;
						}
					}

					text.setSelected(fenZuModel.zutype != 0);
				}
			});
			// The starting selection comes from `zutype`, which is 1 for groups the fetch marked
			// as bound and for newly created groups.
			if (fenZuModel.zutype == 1) {
				text.setSelected(true);
			} else {
				text.setSelected(false);
			}
			flowlayout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		}

		// Input for a new group name, added after the tags; rebuilding the layout creates a new
		// one, which discards any text typed earlier.
		final EditText inCall = new EditText(context);
		inCall.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
		inCall.setBackgroundResource(R.drawable.button_cirm_shape_999);
		inCall.setHint("单行输入");
		inCall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		inCall.setSingleLine();
		inCall.setImeOptions(EditorInfo.IME_ACTION_DONE);
		EditTextFilterEmjo.setProhibitEmoji(inCall);
		inCall.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is handled: a non-blank trimmed name creates a group and a
				// blank one clears the field. The keyboard is hidden in both cases.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!TextUtils.isEmpty(inCall.getText().toString().trim())) {
						xinjianFenZuData(inCall.getText().toString().trim());
					} else {
						inCall.setText("");
					}
					SoftKeyboardUtil.hideSoftKeyboard(KeHuXinXiActivity.this);
					return true;
				}
				return false;
			}
		});
		flowlayout.addView(inCall, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return flowlayout;

	}

	/*新建分组*/
	protected void xinjianFenZuData(String trim) {
		// Creates the group on the server; the reply carries the new group, id included.
		loadingDialog.show();
		HashMap<String, String> httpParams = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		httpParams.put("CmdId", "addnewgroup");
		httpParams.put("zuming",trim);
		GsonRequest<JsonHolder<FenZuModel>> gsonRequest = new GsonRequest<JsonHolder<FenZuModel>>(Request.Method.POST, "https://api.partner-service.example/appsvc/guanjia/addnewgroup",
				new TypeToken<JsonHolder<FenZuModel>>() {},
				new Response.Listener<JsonHolder<FenZuModel>>() {

					@Override
					public void onResponse(JsonHolder<FenZuModel> response) {
						loadingDialog.dismiss();
						if (response.status == 0&&response.data != null) {// 成功
							FenZuModel fenZuModel = response.data;
							// The new group is marked pending-binding and selected, so the next
							// save binds it to this customer unless the user taps it off first.
							fenZuModel.statustype = 3;
							fenZuModel.zutype = 1;
							activityListone.add(fenZuModel);
							// The whole tag layout is rebuilt so the new group appears as a tag
							// before the input.
							flowLayout.removeAllViews();
							flowLayout.addView(generateFlowlayout(KeHuXinXiActivity.this, activityListone));
						} else {
							String msg = StringUtil.emptyAll(response.msg) ? getString(R.string.data_error) : response.msg;
							ToastFactory.toast(KeHuXinXiActivity.this, msg, "failed", false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						loadingDialog.dismiss();
						ToastFactory.toast(KeHuXinXiActivity.this, R.string.data_error, "failed", false);
					}
				}, httpParams);
		gsonRequest.setShouldCache(false);
		gsonRequest.setTag(TAG);
		AHttp.getRequestQueue().add(gsonRequest);


	}

	//旋转动画 打开旋转180度

	private void animationIvOpen(View view) {
		RotateAnimation rotateAnimation =
				new RotateAnimation(0,
						180,
						RotateAnimation.RELATIVE_TO_SELF,
						0.5f,
						RotateAnimation.RELATIVE_TO_SELF,
						0.5f);
		// `setFillAfter` keeps the arrow at its end angle after the 200 ms rotation about its
		// centre, which keeps it pointing the new way.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(200);//动画时间
		view.startAnimation(rotateAnimation);

	}

	//旋转动画 关闭旋转回0度
	private void animationIvClose(View view) {
		RotateAnimation rotateAnimation =
				new RotateAnimation(180,
						0,
						RotateAnimation.RELATIVE_TO_SELF,
						0.5f,
						RotateAnimation.RELATIVE_TO_SELF,
						0.5f);
		// The reverse rotation starts at 180 degrees, the angle the open animation left the arrow
		// at.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(200);//动画时间
		view.startAnimation(rotateAnimation);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		editText_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the cursor at the end of the memo, including after `updateUI` or a save
				// sets the text from code.
				editText_et.setSelection(s.toString().length());
			}
		});
	}
	
	/**
	 * Needs a non-null `model`; it is called only after a successful load sets it. Empty text
	 * fields show "——" instead of a blank.
	 */
	private void updateUI(){
		if(TextUtils.isEmpty(model.name)){
			textView_name.setText("——");
		}else{
			textView_name.setText(model.name);
		}
		// Companies always get the company icon; for others the icon follows the gender text, and
		// an unknown value shows no icon.
		if(model.qi_id == 1){//判断是不是企业
			textView_name.setCompoundDrawables(null, null, drawableqiye, null);
		}else{
			if(TextUtils.equals(model.xingbie, "男")){
				textView_name.setCompoundDrawables(null, null, drawableboy, null);
			} else if (TextUtils.equals(model.xingbie, "女")) {
				textView_name.setCompoundDrawables(null, null, drawablegirl, null);
			}else{
				textView_name.setCompoundDrawables(null, null, null, null);
			}
		}
		
		if(TextUtils.isEmpty(model.shoujihao)){
			textView_fuzhi.setVisibility(View.GONE);
		}else{
			textView_fuzhi.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(model.shoujihao)){
			textView_phone.setText("");
		}else{
			textView_phone.setText(model.shoujihao);
		}
		
		
		textView_youxuanzhucetime.setText(TextUtils.isEmpty(model.yxzhuceshijian)?"——":model.yxzhuceshijian);
		textView_youxuanfirstbuytime.setText(TextUtils.isEmpty(model.yxshoucigoumaishijian)?"——":model.yxshoucigoumaishijian);
		textView_youxuannowbuytime.setText(TextUtils.isEmpty(model.yxzuijingoumaishijian)?"——":model.yxzuijingoumaishijian);
		
		if(model.qi_id==1){
			youxuan_usertype.setText("企业");
		}else{
			youxuan_usertype.setText("个人");
		}
		// Only the value 2 is shown as 是; every other value, 0 included, shows 否.
		if(model.openRongxin==2){
			youxuan_open.setText("是");
		}else{
			youxuan_open.setText("否");
		}

		
		textView_zhucetime.setText(TextUtils.isEmpty(model.zhucetime)?"——":model.zhucetime);
		textView_shimingtime.setText(TextUtils.isEmpty(model.shimingtime)?"——":model.shimingtime);
		textView_scchujietime.setText(TextUtils.isEmpty(model.shoucichujie)?"——":model.shoucichujie);
		textView_zjchujietime.setText(TextUtils.isEmpty(model.zuijinchujie)?"——":model.zuijinchujie);
		textView_zjquxiantime.setText(TextUtils.isEmpty(model.zuijinquxian)?"——":model.zuijinquxian);
		textView_zichanqujian.setText(TextUtils.isEmpty(model.zichanzone)?"——":model.zichanzone);
		textView_show.setText(TextUtils.isEmpty(model.memo)?"":model.memo);
		// The input and the display are both reset to the loaded memo, so a refresh also discards
		// any unsaved edit.
		editText_et.setText(TextUtils.isEmpty(model.memo)?"":model.memo);
		
		
		textView_zongzichanqujian.setText(TextUtils.isEmpty(model.zichanzonemdhejinrong)?"——":model.zichanzonemdhejinrong);
		textView_mindengzhucetime.setText(TextUtils.isEmpty(model.mdzhuceshijian)?"——":model.mdzhuceshijian);
		textView_mindengshimingtime.setText(TextUtils.isEmpty(model.mdshimingshijian)?"——":model.mdshimingshijian);
		textView_mindengscchujietime.setText(TextUtils.isEmpty(model.mdshoucichujieshijian)?"——":model.mdshoucichujieshijian);
		textView_mindengzuijinchujietime.setText(TextUtils.isEmpty(model.mdzuijinchujieshijian)?"——":model.mdzuijinchujieshijian);
		textView_mindengzuijindaoqitime.setText(TextUtils.isEmpty(model.mdzuijindaoqieshijian)?"——":model.mdzuijindaoqieshijian);
		textView_mindengzichanqujian.setText(TextUtils.isEmpty(model.zichanzonemd)?"——":model.zichanzonemd);
		
		// Old rows are removed first so that a refresh or reload after a group save does not add
		// the same rows twice.
		kehufenzu_msg.removeAllViews();
		if (model.fenzulist != null) {			
			//每行显示四个分组
			for (int i = 0; i<model.fenzulist.size(); i+=4) {				
				View view = getLayoutInflater().inflate(R.layout.kehuxinxi_fenzu_item, null);
				TextView one = (TextView) view.findViewById(R.id.text_one);
				TextView two = (TextView) view.findViewById(R.id.text_two);
				TextView three = (TextView) view.findViewById(R.id.text_three);
				TextView four = (TextView) view.findViewById(R.id.text_four);
				if (i==model.fenzulist.size()-1) {
					one.setText(""+model.fenzulist.get(i).zuming);
					two.setVisibility(View.INVISIBLE);
					three.setVisibility(View.INVISIBLE);
					four.setVisibility(View.INVISIBLE);
				}else if ((i+1)==model.fenzulist.size()-1) {
					one.setText(""+model.fenzulist.get(i).zuming);
					two.setText(""+model.fenzulist.get(i+1).zuming);
					three.setVisibility(View.INVISIBLE);
					four.setVisibility(View.INVISIBLE);
				}else if ((i+2)==model.fenzulist.size()-1) {
					one.setText(""+model.fenzulist.get(i).zuming);
					two.setText(""+model.fenzulist.get(i+1).zuming);
					three.setText(""+model.fenzulist.get(i+2).zuming);
					four.setVisibility(View.INVISIBLE);
				}else{
					one.setText(""+model.fenzulist.get(i).zuming);
					two.setText(""+model.fenzulist.get(i+1).zuming);
					three.setText(""+model.fenzulist.get(i+2).zuming);
					four.setText(""+model.fenzulist.get(i+3).zuming);
				}

				kehufenzu_msg.addView(view);
			}
		}
	}
	
	/*保存备注*/
	protected void getsendData(final String str) {
		loadingDialog.show();
		HashMap<String, String> httpParams = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		httpParams.put("CmdId", "guwenkehuxinxibeizhu");		
		httpParams.put("beizhu",str);
		httpParams.put("kehuid",kehuid);
		
		GsonRequest<JsonHolder> gsonRequest = new GsonRequest<JsonHolder>(Request.Method.POST, "https://api.partner-service.example/appsvc/guanjia/guwenkehuxinxibeizhu",
				new TypeToken<JsonHolder>() {},
				new Response.Listener<JsonHolder>() {

					@Override
					public void onResponse(JsonHolder response) {
						loadingDialog.dismiss();
						// On success the stored memo and both views change together, so later
						// saves compare against the new text.
						if (response.status == 0 && response.data != null) {// 成功
							model.memo=str;
							textView_show.setText(str);
							editText_et.setText(str);
						} else {
							String msg = StringUtil.emptyAll(response.msg) ? getString(R.string.data_error) : response.msg;
							ToastFactory.toast(KeHuXinXiActivity.this, msg, "failed", false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						loadingDialog.dismiss();
						ToastFactory.toast(KeHuXinXiActivity.this, R.string.data_error, "failed", false);

					}
				}, httpParams);		
		gsonRequest.setShouldCache(false);
		gsonRequest.setTag(TAG);
		AHttp.getRequestQueue().add(gsonRequest);

	}
	/*获取客户信息*/
	protected void getAssetSumData() {
		loadingDialog.show();
		HashMap<String, String> httpParams = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		httpParams.put("CmdId", "guwenkehuxinxi");
		httpParams.put("kehuid",kehuid);
		GsonRequest<JsonHolder<KeHuXinXiModel>> gsonRequest = new GsonRequest<JsonHolder<KeHuXinXiModel>>(Request.Method.POST, "https://api.partner-service.example/appsvc/guanjia/guwenkehuxinxi",
				new TypeToken<JsonHolder<KeHuXinXiModel>>() {},
				new Response.Listener<JsonHolder<KeHuXinXiModel>>() {

					@Override
					public void onResponse(JsonHolder<KeHuXinXiModel> response) {
						loadingDialog.dismiss();
						// The pull-to-refresh spinner is stopped in every outcome, since this same
						// load serves the first load, pull-to-refresh and the reload after a group
						// save.
						mSwipeLayout.setRefreshing(false);
						if (response.status == 0 && response.data != null) {//成功
							// The server's model replaces the old one completely, including
							// `fenzulist`, which the group dialog uses to mark current groups.
							model = response.data;
							updateUI();
						} else {
							String msg = StringUtil.emptyAll(response.msg) ? getString(R.string.data_error) : response.msg;
							ToastFactory.toast(KeHuXinXiActivity.this, msg, "failed", false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						loadingDialog.dismiss();
						mSwipeLayout.setRefreshing(false);
						ToastFactory.toast(KeHuXinXiActivity.this, R.string.data_error, "failed", false);
					}
				}, httpParams);
		gsonRequest.setShouldCache(false);
		gsonRequest.setTag(TAG);
		AHttp.getRequestQueue().add(gsonRequest);
	}

	/**
	 * Asks for confirmation before dialling; the message is the prompt string followed by the
	 * number.
	 */
	private void exitrefuseDialog(final String phone) {//拨号
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.call_or_not)+phone)
				.setPositiveButton(R.string.string_boda, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// With the permission granted, the number is dialled directly through
						// ACTION_CALL; without it, the permission is requested with code 210 and
						// no call is placed here.
						if(PermissionUtil.hasPermission(KeHuXinXiActivity.this,Manifest.permission.CALL_PHONE)){
							//拨打电话
							Intent intent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:" + phone));
							startActivity(intent);
						}else{
							PermissionUtil.needPermission(KeHuXinXiActivity.this, 210, new String[]{
									Manifest.permission.CALL_PHONE
							});
						}
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create(); alertDialog.show();
		alertDialog.setCancelable(false);
	}
	@Override
	public void onRefresh() {
		super.onRefresh();
		// With no network a toast is shown, the spinner is stopped and no request is sent.
		if (!NetUtil.isNetOkWithToast(this)) {
			mSwipeLayout.setRefreshing(false);					
			return;
		}
		getAssetSumData();
	}
}
