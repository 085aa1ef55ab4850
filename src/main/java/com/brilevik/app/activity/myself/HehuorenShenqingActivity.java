/*
 * Shows one application, chosen by the shenqingId intent extra, and lets the current user record a
 * review of it. loadData posts that id with the user's encoded params. A good reply is kept in
 * shenpingModel and passed to setData, which rebuilds the label/value rows and picks either the
 * review form or the finished-result panel. The agree and disagree boxes act as a pair, and the
 * submit button needs one of them plus a non-empty reason before submitExamine posts the decision.
 * submitExamine needs shenpingModel, so it does nothing until a load has succeeded.
 */
package com.brilevik.app.activity.myself;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.HehuorenShenpingModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 小合伙人申请页面
 */
public class HehuorenShenqingActivity extends BCustomBarActivity {

	public static final String TAG = HehuorenShenqingActivity.class.getSimpleName();
	/**
	 * Application id from the intent, sent as shenqing_id when loading; getStringExtra gives null
	 * if the extra is absent.
	 */
	private String shenqingId;
	private MobileUser mobileUser = MobileUser.getInstance();
	private Map<String, String> basicInfoMap;
	private List<Map<String, String>> familyMemberList;

	@ViewInject(id = R.id.jiben_xinxi)
	private LinearLayout jibenXinxi;

	@ViewInject(id = R.id.jiating_chengyuan)
	private LinearLayout jiatingChengyuan;

	@ViewInject(id = R.id.yiyuan_youshi)
	private TextView yiyuanYoushi;

	@ViewInject(id = R.id.pingshen_zhuangtai)
	private TextView pingshenStatus;

	@ViewInject(id = R.id.ll_shenhe)
	private LinearLayout ll_shenhe;

	@ViewInject(id = R.id.pingshen_wancheng)
	private LinearLayout pinshengWancheng;

	@ViewInject(id = R.id.pingshen_jieguo)
	private TextView pingshenJieguo;

	@ViewInject(id = R.id.ll_pingshenyijian)
	private LinearLayout llPinshengyijian;
	
	@ViewInject(id = R.id.pingshen_yijian)
	private TextView pingshenYijian;

	@ViewInject(id = R.id.agree)
	private CheckBox agreeCb;

	@ViewInject(id = R.id.disagree)
	private CheckBox disagreeCb;

	@ViewInject(id = R.id.edt_visitContent)
	private EditText edtShenheYijian;

	@ViewInject(id = R.id.submit_examine)
	private TextView submitExamine;

	private LayoutInflater inflater;
	/**
	 * Last successfully loaded model; it stays null until a load succeeds, and submitExamine
	 * returns early while it is null.
	 */
	private HehuorenShenpingModel shenpingModel;

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		shenqingId = getIntent().getStringExtra("shenqingId");
	}

	@Override
	public void doBeforSetView() {
		super.doBeforSetView();
		// LinkedHashMap so rows appear in the order setData puts them; the collections are made
		// once here, and setData clears and refills them instead of allocating new ones.
		basicInfoMap = new LinkedHashMap<String, String>();
		familyMemberList = new ArrayList<Map<String, String>>();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.hehuoren_shenqing_v);
	}

	@Override
	public void initUi() {
		super.initUi();
		((TextView) navTitleTv).setText(getResources().getString(R.string.hehuoren_jiaru));
		edtShenheYijian.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only when the field has text to scroll in either direction does it stop the
				// parent from taking the gesture; ACTION_UP hands control back to the parent.
				if (edtShenheYijian.canScrollVertically(1) || edtShenheYijian.canScrollVertically(-1)) {
					// 告诉parent不要干预
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 记得在这里要告诉parent可以干预
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				// Returning false leaves the event to the EditText itself, so typing, cursor moves
				// and its own scrolling still work.
				return false;
			}
		});
	}

	@Override
	public void initListener() {
		super.initListener();

		// Together with the disagree listener this keeps at most one box checked, and exactly one
		// once either is touched. setChecked only notifies on a real change, so the cross-calls
		// stop after one bounce. For example, checking disagree while agree is checked unchecks
		// agree, whose listener then tries to check disagree, which is already checked. Unchecking
		// a box checks the other, so the user cannot clear both.
		agreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton checkboxView, boolean isChecked) {
				if (!isChecked) {
					disagreeCb.setChecked(true);
				} else {
					disagreeCb.setChecked(false);
				}
			}
		});

		disagreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					agreeCb.setChecked(true);
				} else {
					agreeCb.setChecked(false);
				}
			}
		});

		submitExamine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A decision and a trimmed, non-empty reason are both required; each missing piece
				// shows its own toast and nothing is sent.
				if (agreeCb.isChecked() || disagreeCb.isChecked()) {
					if (TextUtils.isEmpty(edtShenheYijian.getText().toString().trim())) {
						ToastFactory.showToast(HehuorenShenqingActivity.this, getResources().getString(R.string.shenhe_liyou));
					} else {
						// Maps the boxes to the codes sent: agree gives "1", disagree "2"; the
						// outer check means status is never left empty by the time it is used.
						String status = "";
						if (agreeCb.isChecked()) {
							status = "1";
						} else if (disagreeCb.isChecked()) {
							status = "2";
						}
						submitExamine(status, edtShenheYijian.getText().toString().trim());
					}
				} else {
					ToastFactory.showToast(HehuorenShenqingActivity.this, getResources().getString(R.string.agree_or_disagree));
				}
			}
		});
	}

	/**
	 * Fills the basic info, family members and review state from the model.
	 */
	private void setData(HehuorenShenpingModel model) {
		// A null model leaves the page as it is.
		if (null != model) {
			basicInfoMap.clear();
			basicInfoMap.put(getResources().getString(R.string.name_other), model.xingming);
			basicInfoMap.put(getResources().getString(R.string.phone_other), model.shouji);
			basicInfoMap.put(getResources().getString(R.string.biye_yuanxiao), model.yuanxiao);
			basicInfoMap.put(getResources().getString(R.string.xueli), model.xueli);
			basicInfoMap.put(getResources().getString(R.string.gongzuo_danwei), model.danwei);
			basicInfoMap.put(getResources().getString(R.string.zhiwei), model.zhiwei);

			// Each relative becomes its own four-entry ordered map; a null qinshu list gives no
			// family rows.
			familyMemberList.clear();
			if (null != model.qinshu) {
				for (int i = 0; i < model.qinshu.size(); i++) {
					Map<String, String> map = new LinkedHashMap<String, String>();
					HehuorenShenpingModel.QinShu qinshu = model.qinshu.get(i);
					map.put(getResources().getString(R.string.name_other), qinshu.xingming);
					map.put(getResources().getString(R.string.yubenren_guanxi), qinshu.guanxi);
					map.put(getResources().getString(R.string.gongzuo_danwei), qinshu.danwei);
					map.put(getResources().getString(R.string.lianxi_fangshi), qinshu.lxfangshi);
					familyMemberList.add(map);
				}
			}

			// Old rows are removed before inflating new ones, so a reload replaces the rows
			// instead of appending to them.
			jibenXinxi.removeAllViews();
			for (HashMap.Entry<String, String> info : basicInfoMap.entrySet()) {
				View basicInfoView = inflater.inflate(R.layout.hehuoren_shenqing_item, null);
				TextView tv_name = (TextView) basicInfoView.findViewById(R.id.key_tv);
				TextView tv_value = (TextView) basicInfoView.findViewById(R.id.value_tv);
				tv_name.setText(info.getKey());
				tv_value.setText(info.getValue());
				jibenXinxi.addView(basicInfoView);
			}

			jiatingChengyuan.removeAllViews();
			// Relatives are flattened into one container with no separator: two relatives give
			// eight rows in a row, four per person in the order they were put into each map.
			for (int i = 0; i < familyMemberList.size(); i++) {
				for (HashMap.Entry<String, String> info : familyMemberList.get(i).entrySet()) {
					View basicInfoView = inflater.inflate(R.layout.hehuoren_shenqing_item, null);
					TextView tv_name = (TextView) basicInfoView.findViewById(R.id.key_tv);
					TextView tv_value = (TextView) basicInfoView.findViewById(R.id.value_tv);
					tv_name.setText(info.getKey());
					tv_value.setText(info.getValue());
					jiatingChengyuan.addView(basicInfoView);
				}
			}

			yiyuanYoushi.setText(model.youshiyiyuan);
			pingshenStatus.setText(model.shenqingzhuangtai);
			// A shangjish of 0 shows the review form; any other value shows the result panel
			// instead.
			if (model.shangjish == 0) {
				ll_shenhe.setVisibility(View.VISIBLE);
				pinshengWancheng.setVisibility(View.GONE);
			} else {
				pinshengWancheng.setVisibility(View.VISIBLE);
				ll_shenhe.setVisibility(View.GONE);
				// leixing 1 hides the opinion row; any other value shows it filled with
				// shangjishyijian.
				if (model.leixing == 1) {
					llPinshengyijian.setVisibility(View.GONE);
					pingshenYijian.setVisibility(View.GONE);
				} else {
					llPinshengyijian.setVisibility(View.VISIBLE);
					pingshenYijian.setVisibility(View.VISIBLE);
					pingshenYijian.setText(model.shangjishyijian);
				}

				// Only 1 and 2 set the result text; other non-zero values leave whatever text the
				// view already had.
				if (model.shangjish == 1) {
					pingshenJieguo.setText(getResources().getString(R.string.yi_tongguo));
				} else if (model.shangjish == 2) {
					pingshenJieguo.setText(getResources().getString(R.string.yi_jujue));
				}
			}
		}
	};

	@Override
	protected void loadData(int page) {
		super.loadData(page);
		// Base params come from AHttpParams for the current user, and the command id and
		// application id are added on top.
		HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		params.put("CmdId", "xiaohehuowodexiangqing");
		params.put("shenqing_id", shenqingId);
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "https://api.partner.example/api/guanjia/xiaohehuowodexiangqing",
				new TypeToken<JsonHolder<HehuorenShenpingModel>>() {
				}, new Response.Listener<JsonHolder<HehuorenShenpingModel>>() {

					@Override
					public void onResponse(JsonHolder<HehuorenShenpingModel> holder) {
						mSwipeLayout.setRefreshing(false);
						// A reply counts as success only with status 0 and non-null data;
						// otherwise the server's msg is shown, and the previous model and rows
						// stay.
						if (holder.status == 0 && holder.data != null) {
							shenpingModel = holder.data;
							setData(shenpingModel);
						} else {
							ToastFactory.toast(HehuorenShenqingActivity.this, holder.msg, "failed", false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On error the refresh spinner is stopped through post, guarded against a
						// null layout, and a generic data error toast is shown.
						if (mSwipeLayout != null) {
							mSwipeLayout.post(new Runnable() {
								@Override
								public void run() {
									mSwipeLayout.setRefreshing(false);
								}
							});
						}
						ToastFactory.toast(HehuorenShenqingActivity.this, R.string.data_error, "failed", false);
					}
				}, params);
		// Caching is off so each load goes to the server; the request is tagged with the class's
		// simple name.
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * Submits the review result ("1" agree, "2" disagree) with its reason.
	 */
	private void submitExamine(String shenheStatus, String shenheYijian) {
		// Without a loaded model there is no id to send, so the click is dropped with no message.
		if (null == shenpingModel) {
			return;
		}

		loadingDialog.show();
		HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		params.put("CmdId", "xiaohehuowodeshenpintijiao");
		// The id sent comes from the loaded model, not from the intent extra.
		params.put("shenqing_id", shenpingModel.shenqing_id);
		params.put("shangjish", shenheStatus);
		params.put("shangjishyijian", shenheYijian);

		GsonRequest request = new GsonRequest<>(Request.Method.POST, "https://api.partner.example/api/guanjia/xiaohehuowodeshenpintijiao", new TypeToken<JsonHolder>() {
		}, new Response.Listener<JsonHolder>() {

			@Override
			public void onResponse(JsonHolder data) {
				// The loading dialog is dismissed on each path: success, a failure status or a
				// network error.
				loadingDialog.dismiss();
				if (data.status == 0 && data.data != null) {
					ToastFactory.toast(HehuorenShenqingActivity.this, "提交成功", "success", false);
					// After the success toast, loadFirst is called; success here also needs
					// non-null data, otherwise the server's msg is shown.
					loadFirst();
				} else {
					ToastFactory.toast(HehuorenShenqingActivity.this, data.msg, "failed", false);
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				ToastFactory.toast(HehuorenShenqingActivity.this, R.string.data_error, "failed", false);
			}
		}, params);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

}
