/*
 * Fetches a work-target record for the current user with a POST request, shows its yuedu and jidu
 * figures as styled text and WorkProgressView bars, and lets the user raise either custom target
 * through a dialog. Data flows from getData into the zhiBiaoModel field, and updateUi reads only
 * that field; both loadData and the swipe refresh call getData. The dialog's minus and plus
 * buttons share the jine_temp field. Confirming posts the new figure through commitZiDinbgYi,
 * whose success path calls getData again so the screen redraws from fresh server data. Each
 * history link opens ZhiBiaoLiShiActivity with a different "from" code.
 */
package com.brilevik.app.activity.custom;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.GongZuoZhiBiaoModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.view.ToastFactory;
import com.brilevik.app.view.WorkProgressView;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.HashMap;

public class GongZuoZhiBiaoActivity extends BCustomBarActivity{
	@ViewInject(id = R.id.tv_yuedudangqian)
	TextView yuedudangqian;
	@ViewInject(id = R.id.tv_yuedulishi)
	TextView yuedulishi;
	@ViewInject(id = R.id.yue_workProgress)
	WorkProgressView yue_workProgress;
	@ViewInject(id = R.id.tv_jidudangqian)
	TextView jidudangqian;
	@ViewInject(id = R.id.tv_jidulishi)
	TextView jidulishi;
	@ViewInject(id = R.id.ji_workProgress)
	WorkProgressView ji_workProgress;
	@ViewInject(id = R.id.tv_zhou_NO1)
	TextView zhou_NO1;
	@ViewInject(id = R.id.tv_zhoulishi)
	TextView zhoulishi;
	@ViewInject(id = R.id.tv_yuezidingyi)
	TextView yuezidingyi;
	@ViewInject(id = R.id.tv_jidu_zidingyi)
	TextView jidu_zidingyi;
	@ViewInject(id = R.id.ll_yue_progress)
	LinearLayout ll_yue_progress;
	@ViewInject(id = R.id.ll_ji_progress)
	LinearLayout ll_ji_progress;
	@ViewInject(id = R.id.tv_yue_muBiao)
	TextView yue_muBiao;
	@ViewInject(id = R.id.tv_ji_muBiao)
	TextView ji_muBiao;
	@ViewInject(id = R.id.ll_yuedu_zhanshi)
	LinearLayout yuedu_zhanshi;
	@ViewInject(id = R.id.ll_jidu_zhanshi)
	LinearLayout jidu_zhanshi;
	
	/**
	 * Null until the first response with status 0 arrives; updateUi and the custom-target click
	 * handlers read it, and the handlers check for null before using it.
	 */
	private GongZuoZhiBiaoModel zhiBiaoModel;
	private MobileUser mobileUser = MobileUser
			.getInstance();
	/**
	 * Working value for the dialog's stepper; it is reset to the default figure each time the
	 * dialog opens and rewritten from the text box on every minus or plus tap.
	 */
	private float jine_temp;
	/**
	 * Holds the most recently built dialog so the confirm handler can dismiss it.
	 */
	private AlertDialog mubiaoDialog;
	@ViewInject(id = R.id.ahedy_srl)
	SwipeRefreshLayout mSwipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongzuo_zhibiao);
	}

	@Override
	public void initUi() {
		super.initUi();
		((TextView) navTitleTv).setText(getResources().getString(
				R.string.gong_zuo_zhi_biao));
	}

	@Override
	public void initData() {
		super.initData();
	}
	
	@Override
	protected void loadData(int Page) {
		super.loadData(Page);
		getData();
	}

	@Override
	public void onRefresh() {
		getData();
	}

	/**
	 * Sends the user id params plus a command id. Only a response with status 0 replaces
	 * zhiBiaoModel and redraws; any other status keeps the old data and shows no message.
	 */
	private void getData() {
		HashMap<String, String> params = AHttpParams
				.getJavaEncodeParams(mobileUser.user_id);
		params.put("CmdId", "gongzuojihuaindex");
		GsonRequest<JsonHolder<GongZuoZhiBiaoModel>> request = new GsonRequest<JsonHolder<GongZuoZhiBiaoModel>>(
				Request.Method.POST, "https://api.partner.example/service/guanjia/gongzuojihuaindex",
				new TypeToken<JsonHolder<GongZuoZhiBiaoModel>>() {
				}, new Response.Listener<JsonHolder<GongZuoZhiBiaoModel>>() {
					@Override
					public void onResponse(
							JsonHolder<GongZuoZhiBiaoModel> response) {
						// The spinner is cleared before the status check, so it stops even when
						// the server reports a non-zero status.
						if (mSwipeLayout != null) {
							mSwipeLayout.setRefreshing(false);
						}
						if (response.status == 0) {
							zhiBiaoModel = response.data;
							updateUi();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure, stopping the spinner is posted to the layout's queue and a
						// generic data-error toast is shown; the old model stays on screen.
						if (mSwipeLayout != null) {
							mSwipeLayout.post(new Runnable() {
								@Override
								public void run() {
									mSwipeLayout.setRefreshing(false);
								}
							});
						}
						ToastFactory.toast(GongZuoZhiBiaoActivity.this,
								R.string.data_error, "failed", false);
					}
				}, params);
		// Caching is switched off so every refresh reaches the server; the tag string is set on
		// the request before it joins the shared queue.
		request.setShouldCache(false);
		request.setTag("BCustomBarActivity");
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * Assumes zhiBiaoModel is non-null. This holds because updateUi is only called right after a
	 * successful response assigns it.
	 */
	private void updateUi() {
		if (!TextUtils.isEmpty(zhiBiaoModel.yuedudangqian)) {
			// The prefix is two characters, so the span from 2 to length-1 enlarges and bolds just
			// the number and leaves the one-character unit suffix plain. For a value "12.5" the
			// string has 7 characters and the span covers indices 2 to 5.
			SpannableString spanString = new SpannableString("当前" + zhiBiaoModel.yuedudangqian + "万");
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(20, true);  
			spanString.setSpan(span, 2, spanString.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 2, spanString.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			yuedudangqian.setText(spanString);
		}
		
		if (!TextUtils.isEmpty(zhiBiaoModel.jidudangqian)) {
			SpannableString spanString = new SpannableString("当前" + zhiBiaoModel.jidudangqian + "万");
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(20, true);  
			spanString.setSpan(span, 2, spanString.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 2, spanString.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			jidudangqian.setText(spanString);
			// Shows the jidu custom button here, but the jidu progress block below sets its
			// visibility again, so its final state depends on that later check.
			jidu_zidingyi.setVisibility(View.VISIBLE);
		}
		
		zhou_NO1.setText(zhiBiaoModel.zhouguanjun == 1 ? "是" : "否");
		
		// The yuedu bar needs both target strings. A missing current figure only yields zero
		// progress, unlike the jidu block, which also requires its current figure.
		if(TextUtils.isEmpty(zhiBiaoModel.yuedumoren) || TextUtils.isEmpty(zhiBiaoModel.yueduzidingyi)){
			ll_yue_progress.setVisibility(View.INVISIBLE);
			yuezidingyi.setVisibility(View.INVISIBLE);
		}else {
			ll_yue_progress.setVisibility(View.VISIBLE);
			yuezidingyi.setVisibility(View.VISIBLE);
			// Equal strings mean no custom target has been set. The bar uses theme 0 and progress
			// is current over default times 100, e.g. current 30 and default 120 give 25.
			if(TextUtils.equals(zhiBiaoModel.yuedumoren, zhiBiaoModel.yueduzidingyi)){
				yue_workProgress.setTarget_theme(0);
				yue_workProgress.setProgress_color(this.getResources().getColor(R.color.color_fb5a5c));
				
				// The label prefix is four characters plus a newline, so a span starting at 4
				// begins at the newline and runs up to, but not including, the trailing unit
				// character.
				String s1 = "默认目标\n"+ zhiBiaoModel.yuedumoren + "万" ;
				SpannableString spanString1 = new SpannableString(s1);
				AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(15, true);  
				spanString1.setSpan(span1, 4, spanString1.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, spanString1.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				yue_muBiao.setText(spanString1);
				
				float ee = TextUtils.isEmpty(zhiBiaoModel.yuedudangqian) ? 0 : (Float.parseFloat(zhiBiaoModel.yuedudangqian))*100/(Float.parseFloat(zhiBiaoModel.yuedumoren));
				yue_workProgress.setProgress(ee);
			}else {
				// A differing custom target is drawn only when the default is strictly below it;
				// otherwise nothing here touches the bar or the label, which keep whatever they
				// showed before.
				String s1 = "自定义目标\n"+ zhiBiaoModel.yueduzidingyi + "万" ;
				SpannableString spanString1 = new SpannableString(s1);
				
				if(Float.parseFloat(zhiBiaoModel.yuedumoren)<Float.parseFloat(zhiBiaoModel.yueduzidingyi)){
					yue_workProgress.setTarget_theme(1);
					yue_workProgress.setProgress_color(this.getResources().getColor(R.color.color_fb5a5c));
					
					AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(15, true);  
					spanString1.setSpan(span1, 5, spanString1.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanString1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 5, spanString1.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					yue_muBiao.setText(spanString1);
					
					// With a custom target the bar scales against it. Current 50, default 100 and
					// custom 200 give progress 25 and a target marker at 50, labelled with the
					// default figure.
					float ee = TextUtils.isEmpty(zhiBiaoModel.yuedudangqian) ? 0 : (Float.parseFloat(zhiBiaoModel.yuedudangqian))*100/(Float.parseFloat(zhiBiaoModel.yueduzidingyi));
					yue_workProgress.setProgress(ee);
					
					float ee1 = (Float.parseFloat(zhiBiaoModel.yuedumoren))*100/(Float.parseFloat(zhiBiaoModel.yueduzidingyi));
					
					yue_workProgress.setProgress_target(ee1);
					yue_workProgress.setNumText(zhiBiaoModel.yuedumoren);
				}
			}
		}
		
		// Unlike the yuedu block, this one hides the bar and custom button whenever the current
		// jidu figure is empty, so the ratios below never see an empty current value.
		if(TextUtils.isEmpty(zhiBiaoModel.jidudangqian) || TextUtils.isEmpty(zhiBiaoModel.jidumoren) || TextUtils.isEmpty(zhiBiaoModel.jiduzidingyi)){
			ll_ji_progress.setVisibility(View.INVISIBLE);
			jidu_zidingyi.setVisibility(View.INVISIBLE);
		}else {
			ll_ji_progress.setVisibility(View.VISIBLE);
			jidu_zidingyi.setVisibility(View.VISIBLE);
			// Same layout as the yuedu case but with its own colour, and theme 2 in the custom
			// branch; there the target marker is set before the progress value.
			if(TextUtils.equals(zhiBiaoModel.jidumoren, zhiBiaoModel.jiduzidingyi)){
				ji_workProgress.setTarget_theme(0);
				ji_workProgress.setProgress_color(this.getResources().getColor(R.color.color_64a9c8));
				
				String s1 = "默认目标\n"+ zhiBiaoModel.jidumoren + "万" ;
				SpannableString spanString1 = new SpannableString(s1);
				AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(15, true);  
				spanString1.setSpan(span1, 4, spanString1.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, spanString1.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ji_muBiao.setText(spanString1);
				
				float ee = (Float.parseFloat(zhiBiaoModel.jidudangqian))*100/(Float.parseFloat(zhiBiaoModel.jidumoren));
				ji_workProgress.setProgress(ee);
			}else {
				// The label prefix is five characters plus a newline, so a span from 5 starts at
				// the newline and stops before the trailing unit character.
				String s1 = "自定义目标\n"+ zhiBiaoModel.jiduzidingyi + "万" ;
				SpannableString spanString1 = new SpannableString(s1);
				
				if(Float.parseFloat(zhiBiaoModel.jidumoren)<Float.parseFloat(zhiBiaoModel.jiduzidingyi)){
					ji_workProgress.setTarget_theme(2);
					ji_workProgress.setProgress_color(this.getResources().getColor(R.color.color_64a9c8));
					AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(15, true);  
					spanString1.setSpan(span1, 5, spanString1.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanString1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 5, spanString1.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ji_muBiao.setText(spanString1);
					
					float ee1 = (Float.parseFloat(zhiBiaoModel.jidumoren))*100/(Float.parseFloat(zhiBiaoModel.jiduzidingyi));
					ji_workProgress.setProgress_target(ee1);
					ji_workProgress.setNumText(zhiBiaoModel.jidumoren);
					
					float ee = (Float.parseFloat(zhiBiaoModel.jidudangqian))*100/(Float.parseFloat(zhiBiaoModel.jiduzidingyi));
					ji_workProgress.setProgress(ee);
				}
			}
		}
		
	}
	
	@Override
	public void initListener() {
		super.initListener();
		// Each history link opens the same activity and is told apart only by the integer it
		// passes.
		yuedulishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLiShiActivity(1);
			}
		});
		
		jidulishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLiShiActivity(2);
			}
		});
		
		zhoulishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLiShiActivity(3);
			}
		});
		
		// The custom-target dialog opens only once data has loaded and both figures are present;
		// the boolean tells the dialog which leixing to submit.
		yuezidingyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(zhiBiaoModel!=null){
					if(!TextUtils.isEmpty(zhiBiaoModel.yuedumoren) && !TextUtils.isEmpty(zhiBiaoModel.yueduzidingyi)){
						muBiaoDialog(zhiBiaoModel.yueduzidingyi,zhiBiaoModel.yuedumoren,true);
					}
				}
			}
		});
		
		jidu_zidingyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(zhiBiaoModel!=null){
					if(!TextUtils.isEmpty(zhiBiaoModel.jidumoren) && !TextUtils.isEmpty(zhiBiaoModel.jiduzidingyi)){
						muBiaoDialog(zhiBiaoModel.jiduzidingyi,zhiBiaoModel.jidumoren,false);
					}
				}
			}
		});
	}

	/**
	 * Puts the code under the "from" extra: 1 for the yuedu link, 2 for jidu, 3 for the zhou link.
	 */
	private void startLiShiActivity(int i) {
		Intent lishi = new Intent(this, ZhiBiaoLiShiActivity.class);
		lishi.putExtra("from", i);
		startActivity(lishi);
	}
	
	
	/**
	 * Builds a stepper dialog seeded with the current custom value, which the int cast truncates,
	 * e.g. "150.5" shows as 150. The default figure is the floor that both the stepper and the
	 * confirm check enforce.
	 */
	private void muBiaoDialog(final String ziDingYi,final String moRen_jinE,final boolean isYueDu) {
		final float jine_zuixiao = Float.parseFloat(moRen_jinE);
		final float zidingyi_jine = Float.parseFloat(ziDingYi);
		jine_temp = jine_zuixiao;

		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_zhibiao_zidingyi, null);// 获得dialog的view
		final RelativeLayout rl_sub = (RelativeLayout) dialogView.findViewById(R.id.rl_sub);
		final TextView sub = (TextView) dialogView.findViewById(R.id.sub);
		TextView add = (TextView) dialogView.findViewById(R.id.add);
		final EditText et_num = (EditText) dialogView.findViewById(R.id.et_num);
		TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
		
		et_num.setText((int)zidingyi_jine+"");
		
		// When no custom target exists, the minus control starts greyed out because the value
		// already sits at the floor.
		if(TextUtils.equals(ziDingYi, moRen_jinE)){
			rl_sub.setBackgroundColor(Color.parseColor("#cccccc"));
			sub.setTextColor(Color.parseColor("#cccccc"));
		}
		
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_num.setCursorVisible(false);
				// Each tap starts from whatever is in the box, falling back to the floor when it
				// is empty, so manual edits and taps combine.
				jine_temp = TextUtils.isEmpty(et_num.getText().toString().trim()) ? jine_zuixiao : Float.parseFloat(et_num.getText().toString().trim());

				jine_temp--;
				et_num.setText((int)jine_temp+"");
				
				// Stepping below the floor snaps the box back to the floor and greys the minus
				// control. With a floor of 100 and the box at 100, one tap gives 99, which is
				// reset to 100.
				if (jine_temp <= jine_zuixiao) {
					et_num.setText((int)jine_zuixiao+"");
					rl_sub.setBackgroundColor(Color.parseColor("#cccccc"));
					sub.setTextColor(Color.parseColor("#cccccc"));
				}else {
					rl_sub.setBackgroundColor(Color.parseColor("#666666"));
					sub.setTextColor(Color.parseColor("#666666"));
				}
			}
		});

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_num.setCursorVisible(false);
				// Plus has no ceiling and always re-enables the minus control.
				jine_temp = TextUtils.isEmpty(et_num.getText().toString().trim()) ? jine_zuixiao : Float.parseFloat(et_num.getText().toString().trim());

				jine_temp++;
				et_num.setText((int)jine_temp+"");
				
				rl_sub.setBackgroundColor(Color.parseColor("#666666"));
				sub.setTextColor(Color.parseColor("#666666"));
			}
		});

		
		// Stepper taps hide the cursor; touching the box shows it again. Returning false lets the
		// EditText handle the touch normally.
		et_num.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int eventMask = event.getAction();
				if (eventMask == MotionEvent.ACTION_DOWN) {
					et_num.setCursorVisible(true);
				}
				return false;
			}
		});
		
		et_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recolours the minus control on every edit, including setText calls from the
				// stepper: grey when empty or at or below the floor, dark above it.
				if (!TextUtils.isEmpty(s.toString().trim())) {
					if(Float.parseFloat(s.toString().trim()) <= jine_zuixiao){
						rl_sub.setBackgroundColor(Color.parseColor("#cccccc"));
						sub.setTextColor(Color.parseColor("#cccccc"));
					}else {
						rl_sub.setBackgroundColor(Color.parseColor("#666666"));
						sub.setTextColor(Color.parseColor("#666666"));
					}
				} else {
					rl_sub.setBackgroundColor(Color.parseColor("#cccccc"));
					sub.setTextColor(Color.parseColor("#cccccc"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box closes the dialog without submitting. A value below the floor shows
				// a toast and returns before dismiss, so the dialog stays open for correction.
				// Accepted values are multiplied by 10000, e.g. 150 becomes the string "1500000.0"
				// through float-to-string concatenation.
				String inputString = et_num.getText().toString().trim();
				if(!TextUtils.isEmpty(inputString)){
					float zhanghu_jineT = Float.parseFloat(inputString);
					if(zhanghu_jineT<jine_zuixiao){
						ToastFactory.showToast(GongZuoZhiBiaoActivity.this, "自定义目标需大于默认目标"+moRen_jinE+"万元");
						return;
					}
					commitZiDinbgYi(zhanghu_jineT * 10000+"",isYueDu);
				}
				
				mubiaoDialog.dismiss();
			}
		});
		
		// The custom view is set after show so it replaces the content AlertDialog lays out when
		// it is first shown.
		mubiaoDialog = new AlertDialog.Builder(this).create();				
		mubiaoDialog.show();
		mubiaoDialog.setContentView(dialogView);
		mubiaoDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//允许弹出软键盘
		
		et_num.setFocusableInTouchMode(true);
		et_num.requestFocus();
		
		// Width is set to 80% of the screen width after the dialog is shown.
		WindowManager.LayoutParams params = mubiaoDialog.getWindow()
				.getAttributes();
		params.width = (int) (ScreenUtil.getScreenWidth(this) * 0.8);
		mubiaoDialog.getWindow().setAttributes(params);
	}
	
	/**
	 * Sends leixing 1 for yuedu and 2 for jidu, along with the figure. Status 0 triggers a full
	 * refetch so the screen reflects the new target; any other status shows the server's msg text.
	 */
	private void commitZiDinbgYi(String ziDingyiJine,boolean isYueDu) {   //提交自定义
		HashMap<String, String> params = AHttpParams
				.getJavaEncodeParams(mobileUser.user_id);
		params.put("CmdId", "gongzuojihuatianjia");
		if(isYueDu){
			params.put("leixing", "1");
		}else {
			params.put("leixing", "2");
		}
		params.put("shuzi", ziDingyiJine);
		
		
		GsonRequest<JsonHolder> request = new GsonRequest<JsonHolder>(
				Request.Method.POST, "https://api.partner.example/service/guanjia/gongzuojihuatianjia",
				new TypeToken<JsonHolder>() {
				}, new Response.Listener<JsonHolder>() {
					@Override
					public void onResponse(JsonHolder response) {
						if (response.status == 0) {
							getData();
						}else{
							ToastFactory.showToast(GongZuoZhiBiaoActivity.this, response.msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only shows the generic toast; the confirm handler has
						// already dismissed the dialog by the time this runs.
						ToastFactory.toast(GongZuoZhiBiaoActivity.this,
								R.string.data_error, "failed", false);
					}
				}, params);
		request.setShouldCache(false);
		request.setTag("BCustomBarActivity");
		AHttp.getRequestQueue().add(request);
	}


}
