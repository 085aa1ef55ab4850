/*
 * Runs an appointment form that is filled in and posted to a server. Typing a mobile number
 * searches for earlier records and lists matches in an overlay. Picking a match fills and locks
 * the identity and card fields and keeps the unmasked record for submit. A repayment method
 * filters the Qixian list (shown as the time limit) and the Lilv list (shown as the rate), and
 * whichever of those two is confirmed first reloads the other, filtered by that pick. The
 * account-bank field opens a bottom dialog with four tabs (bank, province, city, then paged
 * branches), all shown through one shared contentList. Submit checks the fields in order, posts
 * them, and a success dialog closes the screen when dismissed.
 */
package com.brilevik.app.activity.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ListItemDecoration;
import com.brilevik.app.adapter.recyclerview.LoadmoreWrapper;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.BankBranchModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MindengAutoSearchModel;
import com.brilevik.app.model.MindengYueyuResultModel;
import com.brilevik.app.model.MindengYuyueFactorModel.Lilv;
import com.brilevik.app.model.MindengYuyueFactorModel.Qixian;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.PaymentMethodModel;
import com.brilevik.app.model.YinhangZhihangModel;
import com.brilevik.app.model.YuyueSuccessMsgModel;
import com.brilevik.app.util.DensityUtil;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.DialogFactory;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.view.PageRecyclerView;
import com.brilevik.app.view.SingleDataTimerPickerDialog;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MindengYuyueActivity extends BCustomBarActivity {
	/**
	 * Set as the tag on every request this screen queues, so onDestroy can cancel them all with a
	 * single call.
	 */
	public static final String	TAG	= MindengYuyueActivity.class.getSimpleName();

	/**
	 * Only its user_id is read, to build the base parameters of each request.
	 */
	private MobileUser			mobileUser = MobileUser.getInstance();

	@ViewInject(id = R.id.edt_name)
	private EditText			edtName;
	@ViewInject(id = R.id.edt_idNumber)
	private EditText			edtIdNumber;
	@ViewInject(id = R.id.edt_cardNumber)
	private EditText			edtCardNumber;
	/**
	 * Shown as a TextView rather than an EditText: tapping it opens the bank picker, and its text
	 * is set from the chosen branch's lName.
	 */
	@ViewInject(id = R.id.edt_accountBank, click = "onClick")
	private TextView			edtAccountBank;
	@ViewInject(id = R.id.edt_bankname)
	private EditText			edtBankName;
	@ViewInject(id = R.id.edt_limit)
	private EditText			edtLimit;

	@ViewInject(id = R.id.selected_timeLimit, click = "onClick")
	private TextView			tvTimeLimit;
	@ViewInject(id = R.id.selected_rate, click = "onClick")
	private TextView			tvRate;

	/**
	 * Both indexes are -1 when nothing is chosen. They index qixianList and lilvList, and each
	 * reload of those lists sets its index back to -1 so that an old index never points into new
	 * data.
	 */
	private int					selCycleIndex	= -1;
	private int					selRateIndex	= -1;

	private int					selYear;	// 选中的 年
	private int					selMonth;	// 选中的月
	private int					selDay;		// 选中的日
	/**
	 * Stays empty until a date no earlier than today is picked, and submit refuses while it is
	 * empty; the format is yyyy-MM-dd with a 1-based month.
	 */
	private String				payTime			= "";
	/**
	 * Never reset, so its date is both the picker's starting day and the lower bound for payTime,
	 * taken from when the activity was created.
	 */
	final Calendar				calendar		= Calendar.getInstance();

	@ViewInject(id = R.id.selected_payTime, click = "onClick")
	private TextView			tvPayTime;

	@ViewInject(id = R.id.tv_submit, click = "onClick")
	private TextView			tvSubmit;

	private List<Qixian>		qixianList;
	private List<Lilv>			lilvList;

	@ViewInject(id = R.id.ahedy_rv)
	private PageRecyclerView	mRecycleView;

	/**
	 * Cached results for each tab of the bank picker. Banks, provinces and cities come from
	 * getBankLocationList and branches from the pages of getBankBranch; a choice at one level
	 * clears the levels below it.
	 */
	private List<BankBranchModel>		bankList;
	private List<BankBranchModel>			provinceList;
	private List<BankBranchModel>			cityList;
	private List<YinhangZhihangModel>	branchList;

	/**
	 * The picker adapter's backing list, refilled from the list that belongs to the current tab.
	 * Branches are copied into BankBranchModel wrappers that carry only lName as name, in the same
	 * order as branchList.
	 */
	private List<BankBranchModel>	contentList;
	private CommonAdapter		mAdapter;
	/**
	 * True only while convert is binding a row; the row click handler skips notifyDataSetChanged
	 * while it is set.
	 */
	private boolean				onBind;

	/**
	 * Records which picker was used first after a reset: 0 for none, 1 for the time limit, 2 for
	 * the rate. Only the first picker's OK reloads the other list, filtered by the choice, so the
	 * second pick does not wipe the first; onRefresh and a new payment method set it back to 0.
	 */
	private int					firstClick			= 0;

	/**
	 * A quarter of the screen width minus 20dp, so the indicator is one tab wide and tab n sits at
	 * n times this left margin. For example, a 1080px screen where 20dp is 60px gives (1080 − 60)
	 * × 0.25 = 255px.
	 */
	private int					indictorLineWid;
	/**
	 * Takes values 0 to 3 (bank, province, city, branch) and decides both what a row tap does and
	 * which row gets highlighted.
	 */
	private int					currentSelIndex		= 0;												// 默认第一个tab被选中，选中银行。

	/**
	 * Receives the receiving-account text when the success dialog's copy button is tapped.
	 */
	private ClipboardManager	clip;

	@ViewInject(id = R.id.ll_searchResult)
	private ConstraintLayout searchResult;
	@ViewInject(id = R.id.edt_mobile)
	private EditText			edt_mobile;

	private LoadingDialog		loadingDialog;
	private AlertDialog			successDialog;

	@ViewInject(click = "onClick", id = R.id.sel_huankuanfangshi)
	private TextView	tvHuankuanFangshi;

	private CommonAdapter						searchAdapter;
	private List<MindengAutoSearchModel>		mindengAutoSearchList;
	@ViewInject(id = R.id.hint_msg)
	private TextView hintMsg;

	/**
	 * Holds the length of the mobile text when a search came back empty. While it is nonzero, text
	 * at least that long sends no request, and any successful non-empty result sets it back to 0.
	 * For example, if "1385" finds nothing the value becomes 4, so "13851" sends nothing, but
	 * deleting back to "138" searches again.
	 */
	private int stopAutoSearchIndex;
	/**
	 * The last search request, kept so that the next keystroke can cancel it.
	 */
	private Request<?> searchRequest;

	/**
	 * Built when the first bank list arrives and set to null on dismiss, so the next opening
	 * rebuilds its views and adapter.
	 */
	private Dialog bankBranchDialog;

	/**
	 * Filled by getPaymentMethod; selectedPayment builds its rows from whatever this list holds
	 * when the popup is created.
	 */
	private List<PaymentMethodModel> paymentMethodList;
	private PopupWindow				selPaymentPop;
	/**
	 * Null until the user picks a method. Submit requires it, and its paymentMethod filters both
	 * the Qixian and the Lilv requests.
	 */
	private PaymentMethodModel selPaymentMethod;
	/**
	 * While true, a payment-method response only caches the list; a tap that finds the list empty
	 * sets it false first, so that response also opens the picker. loadData sets it true again.
	 */
	private boolean isFirstLoadPaymentMethod=true;
	/**
	 * Creates every list once. The adapters and request callbacks hold these same instances and
	 * only clear and refill them, so reassigning any of these fields later would leave the
	 * adapters showing a stale list.
	 */
	@Override
	public void doBeforSetView() {
		super.doBeforSetView();
		qixianList = new ArrayList<Qixian>();
		lilvList = new ArrayList<Lilv>();
		bankList = new ArrayList<BankBranchModel>();
		provinceList = new ArrayList<BankBranchModel>();
		cityList = new ArrayList<BankBranchModel>();
		branchList = new ArrayList<YinhangZhihangModel>();
		contentList = new ArrayList<BankBranchModel>();
		mindengAutoSearchList = new ArrayList<>();
		paymentMethodList=new ArrayList<>();
	}

	/**
	 * Sets the form layout after the base onCreate has run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mindeng_yuyue_v);
	}

	/**
	 * Seeds the pay-date picker with today's year, month and day before the base initUi runs. It
	 * then prepares the loading dialog, the tab indicator width, the clipboard and the overlay
	 * list of search matches.
	 */
	@Override
	public void initUi() {
		selYear = calendar.get(Calendar.YEAR);
		selMonth = calendar.get(Calendar.MONTH);
		selDay = calendar.get(Calendar.DAY_OF_MONTH);

		super.initUi();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadText("请稍候...");
		((TextView) navTitleTv).setText(getResources().getString(R.string.appointment_limit));
		indictorLineWid = (int) (0.25 * (ScreenUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 20)));
		clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// Waits for the first layout, when the mobile field has a real height, then pushes the
		// overlay just below it (field height plus 18dp). The listener removes itself so this runs
		// only once.
		edt_mobile.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				edt_mobile.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// The cast assumes the overlay sits inside a FrameLayout; a different parent
				// layout would throw a ClassCastException here.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchResult.getLayoutParams();
				int topMargin = edt_mobile.getHeight() + (DensityUtil.dip2px(MindengYuyueActivity.this, 18));
				layoutParams.setMargins(0, topMargin, 0, 0);
			}
		});

		//搜索列表
		searchAdapter = initMindengSearchAdapter();
		// The overlay list uses the search adapter with a tall blank footer, and nested scrolling
		// is turned off on it.
		mRecycleView.setLayoutManager(new LinearLayoutManager(this));
		mRecycleView.setAdapter(searchAdapter);
		mRecycleView.addFooterViews(initFooterView());
		mRecycleView.init(searchAdapter);
		mRecycleView.setNestedScrollingEnabled(false);
	}

	/**
	 * Adds a blank footer 60% of the screen tall below the matches, and tapping that blank area
	 * hides the overlay. On a 1920px-tall screen the footer is 1152px.
	 */
	private List<View> initFooterView() {
		List<View> footerViews = new ArrayList<>();

		TextView textView = new TextView(this);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(this), (int)(0.6 * ScreenUtil.getScreenHeight(this))));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchResult.setVisibility(View.GONE);
			}
		});

		footerViews.add(textView);
		return footerViews;
	}

	/**
	 * The single click target for all injected views; it dispatches on the view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			// Checks run in a fixed order and stop at the first failure with one toast: mobile,
			// name, ID number, card, account bank, limit, payment method, time limit, rate, and
			// finally pay date. Because every list reload resets its index to -1, passing the two
			// index checks keeps submitYuyueData's list lookups in range.
			case R.id.tv_submit:
				// The length test counts the untrimmed text, so any entry of 11 or more characters
				// that is not blank gets through.
				if (TextUtils.isEmpty(edt_mobile.getText().toString().trim()) || edt_mobile.getText().toString().length() < 11) {
					ToastFactory.showToast(this, getResources().getString(R.string.om_toast_tel_error));
					return;
				} else if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
					ToastFactory.showToast(this, getResources().getString(R.string.input_name));
					return;
				} else if (TextUtils.isEmpty(edtIdNumber.getText().toString().trim())) {
					ToastFactory.showToast(this, getResources().getString(R.string.input_inNumber));
					return;
				} else if (TextUtils.isEmpty(edtCardNumber.getText().toString().trim())) {
					ToastFactory.showToast(this, getResources().getString(R.string.input_cardNumber));
					return;
				} else if (TextUtils.isEmpty(edtAccountBank.getText().toString().trim())) {
					ToastFactory.showToast(this, getResources().getString(R.string.input_accountBank));
					return;
				} else if (TextUtils.isEmpty(edtLimit.getText().toString().trim())) {
					ToastFactory.showToast(this, getResources().getString(R.string.input_limit));
					return;
				} else if(selPaymentMethod==null){
					ToastFactory.showToast(this, getResources().getString(R.string.sel_paymentMethod));
					return;
				} else if (selCycleIndex < 0) {
					ToastFactory.showToast(this, getResources().getString(R.string.selected_date));
					return;
				} else if (selRateIndex < 0) {
					ToastFactory.showToast(this, "请选择利率");
					return;
				} else if (TextUtils.isEmpty(payTime)) {
					ToastFactory.showToast(this, getResources().getString(R.string.selected_time));
					return;
				} else {
					submitYuyueData();
				}
				break;
			// Each picker dialog opens only after both the Qixian and the Lilv lists have loaded;
			// until then the tap does nothing.
			case R.id.selected_timeLimit:
				selectedTimeLimit();
				break;
			case R.id.selected_rate:
				setSelectedRate();
				break;
			//选择还款方式
			case R.id.sel_huankuanfangshi:
				// If methods are cached, the picker opens at once. Otherwise they are fetched, and
				// the cleared flag makes the response open the picker.
				if(paymentMethodList!=null&&paymentMethodList.size()>0){
					selectedPayment(tvHuankuanFangshi);
				}else{
					if(isFirstLoadPaymentMethod){
						isFirstLoadPaymentMethod=false;
					}
					getPaymentMethod();//获取还款方式
				}
				break;
			// The chosen date and today are both formatted as yyyy-MM-dd and parsed with the same
			// pattern, so only the day counts: today is accepted and only earlier days are
			// refused.
			case R.id.selected_payTime:
				SingleDataTimerPickerDialog _selectDialog = new SingleDataTimerPickerDialog(this, Build.VERSION.SDK_INT >= 21 ? 3 : 0,
						new SingleDataTimerPickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view1, int year, int monthOfYear, int dayOfMonth, TimePicker view2, int what) {
						// monthOfYear is 0-based, hence the +1: a picker month of 2 and a day of 5
						// become "-03-05".
						String selectedDate = String.format("%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
						String currentDate = String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
						// 不能早于当天
						if (MyTime.parseTimeMillisByFormat(selectedDate, "yyyy-MM-dd") < MyTime
								.parseTimeMillisByFormat(currentDate, "yyyy-MM-dd")) {
							ToastFactory.showToast(MindengYuyueActivity.this, getResources().getString(R.string.yuyue_time_limit));
						} else {
							// Kept so that reopening the picker starts on the last accepted date.
							selYear = year;
							selMonth = monthOfYear;// 有0开头
							selDay = dayOfMonth;
							tvPayTime.setText(selectedDate);
							tvPayTime.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
							payTime = String.format("%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
						}
					}
				}, selYear, selMonth, selDay, 0, true, false, getResources().getString(R.string.xuanze_riqi));
				_selectDialog.show();
				break;
			// Opening the picker always starts with the full bank list; the dialog itself is built
			// in the response through selectedBankBranch, not here.
			case R.id.edt_accountBank:
				getBankLocationList("", "");
				break;
		}
	}

	/**
	 * Watches the mobile field to keep the form in step with a fetched record and to drive the
	 * search for matches.
	 */
	@Override
	public void initListener() {
		super.initListener();
		edt_mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setUiData sets isBackShow before it writes the number, so this early return
				// keeps an 11-character number from wiping the form that was just filled. Edits
				// that keep 11 characters also change nothing.
				if (isBackShow && (edt_mobile.getText().toString().trim().length() == 11)) {
					return;
				}
				// Any other length unlocks and clears the filled fields and the hint, and submit
				// goes back to reading the fields instead of lastYuyueData.
				if (isBackShow && (edt_mobile.getText().toString().trim().length() != 11)) {
					isBackShow = false;
					edtName.setEnabled(true);
					edtIdNumber.setEnabled(true);
					edtCardNumber.setEnabled(true);
					edtAccountBank.setEnabled(true);
					edtBankName.setEnabled(true);
					edtName.setText("");
					edtIdNumber.setText("");
					edtCardNumber.setText("");
					edtAccountBank.setText("");
					edtBankName.setText("");
					hintMsg.setText("");
					hintMsg.setVisibility(View.GONE);
				}
				// Skips the request when an earlier empty result showed that text this long finds
				// nothing (see stopAutoSearchIndex).
				String mobile = s.toString().trim();
				if (!TextUtils.isEmpty(mobile) && stopAutoSearchIndex != 0 && mobile.length() >= stopAutoSearchIndex) {
					return;
				}
				// Empty text sends no search; afterTextChanged hides the overlay in that case.
				if (!TextUtils.isEmpty(mobile)) {
					queryAppointList(s.toString().trim());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edt_mobile.getText().toString().trim().length() == 0) {
					searchResult.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Masks every word character except the first three and last four, for strings of 8 or more
	 * characters; null, empty and shorter strings come back unchanged. "ABCDEFGHIJ" becomes
	 * "ABC***GHIJ". Each lookaround needs an unbroken run of word characters, so characters within
	 * three of the start, or four of the end, of a word-character run, for example next to a
	 * space, stay visible.
	 */
	public static String strEncrypt(String s){
		if(!TextUtils.isEmpty(s)){
			if(s.length()>=8){
				return s.replaceAll("(?<=\\w{3})\\w(?=\\w{4})","*");
			}
		}
		return s;
	}


	/**
	 * Fills the form from a fetched record, showing the ID, card and branch masked, and locks
	 * those fields; submit later sends the unmasked values kept in lastYuyueData. It also asks
	 * queryBidCondition whether a notice applies. A null model changes nothing.
	 */
	private void setUiData(YuyueSuccessMsgModel model){
		if(model!=null){
			isBackShow=true;
			edt_mobile.setText(model.phoneNum);
			edt_mobile.setSelection(model.phoneNum.length());
			edtName.setText(model.userName);
			edtIdNumber.setText(strEncrypt(model.documentCode));
			edtCardNumber.setText(strEncrypt(model.cardNum));
			edtAccountBank.setText(strEncrypt(model.braBankName));
			edtBankName.setText(model.bankName);

			edtName.setEnabled(false);
			edtIdNumber.setEnabled(false);
			edtCardNumber.setEnabled(false);
			edtAccountBank.setEnabled(false);
			edtBankName.setEnabled(false);
			queryBidCondition(model.phoneNum);
		}

	}

	/**
	 * True while the form shows a fetched record's locked data; the text watcher clears it when
	 * the number's length moves off 11.
	 */
	private boolean isBackShow;
	/**
	 * The unmasked record behind the locked fields; submit reads it instead of the masked text
	 * while isBackShow is true.
	 */
	private YuyueSuccessMsgModel lastYuyueData;


	/**
	 * 选择期限
	 */
	private void selectedTimeLimit() {

		// Each tap in the list writes selCycleIndex straight away. OK applies it to the text and,
		// if this picker was used first, reloads Lilv for the chosen cycleType. Cancel rebuilds
		// the index from the text already shown, so an unconfirmed tap is undone.
		if (lilvList.size() > 0 && qixianList.size() > 0) {

			String[] timeLimitarr = new String[qixianList.size()];

			for (int i = 0; i < qixianList.size(); i++) {
				timeLimitarr[i] = qixianList.get(i).cycleDesc;
			}

			final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle(R.string.selected_timeLimit)
					.setSingleChoiceItems(timeLimitarr, selCycleIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (firstClick == 0) {
								firstClick = 1;
							}
							selCycleIndex = which;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Guards against OK pressed with nothing chosen, when the index is
							// still -1.
							if (selCycleIndex >-1 && selCycleIndex < qixianList.size()) {
								tvTimeLimit.setText(qixianList.get(selCycleIndex).cycleDesc);
								if (firstClick == 1) {
									if(selPaymentMethod==null){
										getLilvData(qixianList.get(selCycleIndex).cycleType, "");
									}else{
										getLilvData(qixianList.get(selCycleIndex).cycleType, selPaymentMethod.paymentMethod);
									}
								}
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Recovers the confirmed choice by matching its description. For
							// example, empty text matches nothing and leaves -1.
							selCycleIndex = -1;
							for (int i = 0; i < qixianList.size(); i++) {
								if (TextUtils.equals(tvTimeLimit.getText().toString().trim(), qixianList.get(i).cycleDesc)) {
									selCycleIndex = i;
									break;
								}
							}
							dialog.dismiss();
						}
					}).create();
			// Not cancelable, so only OK or Cancel can close it, and both settle selCycleIndex.
			dialog.setCancelable(false);
			dialog.show();
			// After each layout, caps the dialog window at 70% of the screen height when the list
			// is taller than that; on a 1920px screen the cap is 1344px.
			dialog.getListView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (dialog.getListView().getHeight() > ScreenUtil.getScreenHeight(MindengYuyueActivity.this) * 0.7) {
						Window dialogWindow = dialog.getWindow();
						WindowManager.LayoutParams params = dialogWindow.getAttributes();
						params.height = (int) (ScreenUtil.getScreenHeight(MindengYuyueActivity.this) * 0.7);
						dialogWindow.setAttributes(params);
					}
				}
			});

		}
	}

	/**
	 * 选择利率
	 */
	private void setSelectedRate() {

		// Mirrors the time-limit picker: taps write selRateIndex, OK applies it, and Cancel
		// restores the index from the rate text already shown.
		if (lilvList.size() > 0 && qixianList.size() > 0) {
			String[] rata = new String[lilvList.size()];
			for (int i = 0; i < lilvList.size(); i++) {
				rata[i] = lilvList.get(i).rateDesc;
			}

			final AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).setTitle(R.string.selected_rate)
					.setSingleChoiceItems(rata, selRateIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (firstClick == 0) {
								firstClick = 2;
							}
							selRateIndex = which;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (selRateIndex > -1 && selRateIndex < lilvList.size()) {
								tvRate.setText(lilvList.get(selRateIndex).rateDesc);
								// When the rate was picked first, the Qixian list is reloaded for
								// the chosen rateType, which also clears any time-limit choice.
								if (firstClick == 2) {
									if(selPaymentMethod==null){
										getQixianData(lilvList.get(selRateIndex).rateType, "");
									}else{
										getQixianData(lilvList.get(selRateIndex).rateType, selPaymentMethod.paymentMethod);
									}
								}

							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							selRateIndex = -1;
							for (int i = 0; i < lilvList.size(); i++) {
								if (TextUtils.equals(tvRate.getText().toString().trim(), lilvList.get(i).rateDesc)) {
									selRateIndex = i;
									break;
								}
							}
							dialog.dismiss();
						}
					}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			alertDialog.getListView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (alertDialog.getListView().getHeight() >ScreenUtil.getScreenHeight(MindengYuyueActivity.this)*0.7) {
						Window dialogWindow = alertDialog.getWindow();
						WindowManager.LayoutParams params = dialogWindow.getAttributes();
						params.height = (int) (ScreenUtil.getScreenHeight(MindengYuyueActivity.this)*0.7);
						dialogWindow.setAttributes(params);
					}
				}
			});

		}
	}

	/**
	 * Built only when no success dialog is open, so a second success that arrives while one shows
	 * is ignored. Both buttons dismiss it, and dismissing finishes the activity, so the screen
	 * closes after any success. Copy puts company name, account number and branch on the clipboard
	 * as three lines.
	 */
	private void showSuccessDialog(String msg, final MindengYueyuResultModel data) {

		if (successDialog == null) {
			View customMessageView = LayoutInflater.from(this).inflate(R.layout.mindengyuyue_success_v, null);
			TextView tvResultInfo = (TextView) customMessageView.findViewById(R.id.tv_itemName);
			tvResultInfo.setText(msg);
			TextView tvConfirm = (TextView) customMessageView.findViewById(R.id.tv_confirm);
			TextView tvReceiveCompany = (TextView) customMessageView.findViewById(R.id.shoukuanqiye_tv);
			TextView tvReceiveCardNum = (TextView) customMessageView.findViewById(R.id.shoukuanzhanghao_tv);
			TextView tvReceiveAccount = (TextView) customMessageView.findViewById(R.id.kaihuzhihang_tv);

			TextView tvCopy = (TextView) customMessageView.findViewById(R.id.copy_tv);

			tvReceiveCompany.setText(data.comName);
			tvReceiveAccount.setText(data.bankName);
			tvReceiveCardNum.setText(data.cardNo);

			tvConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					successDialog.dismiss();
				}
			});

			tvCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String copyInfo = "收款企业名：" + data.comName + "\n" + "收款账号：" + data.cardNo + "\n" + "开户支行：" + data.bankName;
					ClipData copyData = ClipData.newPlainText("RthhrLabel", copyInfo);
					clip.setPrimaryClip(copyData);
					ToastFactory.toast(MindengYuyueActivity.this, getResources().getString(R.string.copy_success), "success");
					successDialog.dismiss();
				}
			});
			successDialog = new AlertDialog.Builder(this).setView(customMessageView).create();
			successDialog.show();
			// Setting it non-cancelable means Back cannot dismiss it; the only way out is through
			// one of its buttons.
			successDialog.setCancelable(false);

			// Clearing the field lets a later call build a fresh dialog, though finish() follows
			// straight away here.
			successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (successDialog != null)
						successDialog = null;
					finish();
				}
			});
		}
	}

	/**
	 * Clears both choices and their text and sets firstClick back to 0, so the next pick again
	 * decides which list gets filtered.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		selCycleIndex = -1;
		selRateIndex = -1;
		firstClick = 0;
		tvRate.setText("");
		tvTimeLimit.setText("");
	}

	/**
	 * Reloads the payment methods without opening the picker, then both lists without filtering
	 * either by the other, but filtered by the chosen payment method when one exists. Each
	 * response clears its own selection.
	 */
	@Override
	protected void loadData(int whichPage) {
		super.loadData(whichPage);
		isFirstLoadPaymentMethod=true;
		getPaymentMethod();//获取还款方式

		if(selPaymentMethod!=null){//重新获取数据，需要全部加载到。
			getQixianData("",selPaymentMethod.paymentMethod);
			getLilvData("",selPaymentMethod.paymentMethod);
		}else{
			getQixianData("","");
			getLilvData("","");
		}
	}

	/**
	 * 提交预约数据
	 */
	private void submitYuyueData() {
		// Posts the form with the loading dialog showing. Success with data opens the success
		// dialog; any other status shows the server message, or a generic error, in a one-button
		// dialog.
		loadingDialog.show();
		Map<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
		params.put("CmdId", "mindengyuyue");
		// While a fetched record is shown, identity and card values come from lastYuyueData, so
		// the unmasked values are sent rather than the masked text on screen.
		if(isBackShow && lastYuyueData !=null) {
			params.put("phoneNum", (lastYuyueData.phoneNum));
			params.put("userName", (lastYuyueData.userName));
			params.put("documentCode", (lastYuyueData.documentCode));
			params.put("cardNum", (lastYuyueData.cardNum));
			params.put("brabankName", (lastYuyueData.braBankName));
		}else{
			params.put("phoneNum", (edt_mobile.getText().toString().trim()));
			params.put("userName", (edtName.getText().toString().trim()));
			params.put("documentCode", (edtIdNumber.getText().toString().trim()));
			params.put("cardNum", (edtCardNumber.getText().toString().trim()));
			params.put("brabankName", (edtAccountBank.getText().toString().trim()));
		}

		params.put("appointMoney", (edtLimit.getText().toString().trim()));
		// Sends the type codes rather than the descriptions shown, under keys named rateDesc and
		// cycleDesc.
		params.put("rateDesc", (lilvList.get(selRateIndex).rateType));
		params.put("cycleDesc", (qixianList.get(selCycleIndex).cycleType));
		params.put("appointEndTime", (payTime+""));
		params.put("paymentMethod", (selPaymentMethod.paymentMethod));
		final GsonRequest<JsonHolder<MindengYueyuResultModel>> request = new GsonRequest<JsonHolder<MindengYueyuResultModel>>(Request.Method.POST,
				"https://ww.lending.example/appointOfStage/appointApp", new TypeToken<JsonHolder<MindengYueyuResultModel>>() {
		}, new Response.Listener<JsonHolder<MindengYueyuResultModel>>() {

			@Override
			public void onResponse(JsonHolder<MindengYueyuResultModel> response) {
				loadingDialog.dismiss();
				if (response.status == 0 && response.data !=null) {
					showSuccessDialog(response.msg, response.data);
				} else {
					String noticeMsg=StringUtil.emptyAll(response.msg)?getString(R.string.data_error):response.msg;
					DialogFactory.getSingleBtnDialog(MindengYuyueActivity.this, "", noticeMsg, null, getResources().getString(R.string.dialog_ok), null, null, true).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				ToastFactory.toast(MindengYuyueActivity.this, R.string.data_error, "failed", false);
			}
		}, params);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * Views of the bank picker dialog. They stay null until it is first built, which is why the
	 * helpers that touch them check for null.
	 */
	private TextView	tv_bank;
	private TextView	tv_province;
	private TextView	tv_city;
	private TextView	tv_branch;
	private TextView	indictorLine;
	private PageRecyclerView bankRv;
	private SwipeRefreshLayout swipeLayout;

	/**
	 * 选择银行支行
	 */
	private void selectedBankBranch() {
		// Builds the bottom picker only when none exists. It is called from each full bank-list
		// response, so a later reload only refreshes the open dialog. Each tab switches the shown
		// list and refuses until the level above has been chosen.
		if (bankBranchDialog == null) {
			View customMessageView = LayoutInflater.from(this).inflate(R.layout.selected_bank_branch_v, null);
			ImageView closeImg = (ImageView) customMessageView.findViewById(R.id.close_img);
			closeImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bankBranchDialog.dismiss();
				}
			});

			tv_bank = (TextView) customMessageView.findViewById(R.id.bank_tv);
			tv_province = (TextView) customMessageView.findViewById(R.id.province_tv);
			tv_city = (TextView) customMessageView.findViewById(R.id.city_tv);
			tv_branch = (TextView) customMessageView.findViewById(R.id.branch_tv);
			indictorLine = (TextView) customMessageView.findViewById(R.id.indictor_line);
			bankRv = (PageRecyclerView) customMessageView.findViewById(R.id.ahedy_rv);
			swipeLayout = (SwipeRefreshLayout) customMessageView.findViewById(R.id.ahedy_srl);

			swipeLayout.setColorSchemeResources(R.color.ahedy_pcolor_one, R.color.ahedy_pcolor_two,
					R.color.ahedy_pcolor_three, R.color.ahedy_pcolor_foure);
			// Pull-to-refresh reloads only the current tab's level and keeps the choices above it,
			// clearing only the index of the level being reloaded.
			swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					//加载首页，为了保留原有选择，于是根据当前tab类型，区别对待重新加载不同的类型的列表
					switch (currentSelIndex){
						case 0:
							bankSelPos=-1;
							getBankLocationList("","");
							break;
						case 1:
							if(bankList.size()>bankSelPos){
								provinceSelPro=-1;
								getBankLocationList(bankList.get(bankSelPos).code,"");
							}

							break;
						case 2:
							if(provinceList.size()>provinceSelPro){
								citySelPro=-1;
								getBankLocationList("",provinceList.get(provinceSelPro).code);
							}

							break;
						case 3:
							if(bankList.size()>bankSelPos&&provinceList.size()>provinceSelPro&&cityList.size()>citySelPro){
								branchSelPro=-1;
								// Setting the page back to 1 makes getBankBranch's response clear
								// the branch list before adding to it.
								mPage=1;
								getBankBranch(bankList.get(bankSelPos).name,provinceList.get(provinceSelPro).name,cityList.get(citySelPro).name);
							}
							break;
					}
				}
			});
			// Sizes the indicator to one tab width before any tab is selected.
			ConstraintLayout.LayoutParams lineLp = (ConstraintLayout.LayoutParams) indictorLine.getLayoutParams();
			lineLp.width = indictorLineWid;

			// Shows the cached banks without a request. Location lists are not paged, so the
			// footer is set to its end state.
			tv_bank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentSelIndex = 0;
					clearTextColor();
					tv_bank.setTextColor(getResources().getColor(R.color.red_fb5a5c));
					setViewLeftMargins(0);
					contentList.clear();
					contentList.addAll(bankList);
					bankRv.setState(LoadingFooter.State.TheEnd);
					bankRv.notifyDataSetChanged();
				}
			});

			tv_province.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Proceeds only once a bank has been chosen, since the provinces shown belong
					// to that bank's request.
					if(bankSelPos!=-1){
						currentSelIndex = 1;
						clearTextColor();
						tv_province.setTextColor(getResources().getColor(R.color.red_fb5a5c));
						setViewLeftMargins(indictorLineWid * 1);
						contentList.clear();
						contentList.addAll(provinceList);
						bankRv.notifyDataSetChanged();
						bankRv.setState(LoadingFooter.State.TheEnd);
					}else{
						ToastFactory.showToast(MindengYuyueActivity.this,"尚未选择银行！");
					}

				}
			});

			tv_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(provinceSelPro!=-1){
						currentSelIndex = 2;
						clearTextColor();
						tv_city.setTextColor(getResources().getColor(R.color.red_fb5a5c));
						setViewLeftMargins(indictorLineWid * 2);
						contentList.clear();
						contentList.addAll(cityList);
						bankRv.notifyDataSetChanged();
						bankRv.setState(LoadingFooter.State.TheEnd);
					}else{
						ToastFactory.showToast(MindengYuyueActivity.this,"尚未选择省份！");
					}

				}
			});

			// Shows the cached branches at once, then requests page 1 again, which clears the list first.
			tv_branch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(citySelPro!=-1){
						currentSelIndex = 3;
						clearTextColor();
						tv_branch.setTextColor(getResources().getColor(R.color.red_fb5a5c));
						setViewLeftMargins(indictorLineWid * 3);
						contentList.clear();
						for (int i = 0; i < branchList.size(); i++) {
							BankBranchModel tempModel = new BankBranchModel();
							tempModel.name = branchList.get(i).lName;
							contentList.add(tempModel);
						}
						bankRv.notifyDataSetChanged();
						mPage=1;
						getBankBranch(bankList.get(bankSelPos).name, provinceList.get(provinceSelPro).name, cityList.get(citySelPro).name);
					}else{
						ToastFactory.showToast(MindengYuyueActivity.this,"尚未选择城市！");
					}

				}
			});

			indictorLine.setLayoutParams(lineLp);
			mAdapter = initAdapter();
			bankRv.setLayoutManager(new LinearLayoutManager(this));
			bankRv.addItemDecoration(new ListItemDecoration(this, 1, getResources().getColor(R.color.color_ededed), 1));
			bankRv.setAdapter(mAdapter);

			// Requests the next page with the current three selections; getBankBranch advances
			// mPage on every response.
			bankRv.init(mAdapter).setOnLoadMoreListener(new LoadmoreWrapper.OnLoadMoreListener() {
				@Override
				public void onLoadMoreRequested() {
					getBankBranch(bankList.get(bankSelPos).name, provinceList.get(provinceSelPro).name, cityList.get(citySelPro).name);
				}
			});

			// The content view is set after show(), replacing the default AlertDialog layout.
			bankBranchDialog = new AlertDialog.Builder(this).create();
			bankBranchDialog.show();
			bankBranchDialog.setContentView(customMessageView);
			//获取对话框所在的窗体
			Window dialogWindow = bankBranchDialog.getWindow();
			//设置Dialog从窗体底部弹出
			dialogWindow.setGravity(Gravity.BOTTOM);
			// The empty ColorDrawable sets a blank background, and clearing FLAG_ALT_FOCUSABLE_IM
			// lets the dialog window interact with the soft keyboard.
			dialogWindow.setBackgroundDrawable(new ColorDrawable());
			dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			//获得窗体的属性
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
			// Full width and 60% of the screen height; on a 1920px screen that is 1152px.
			lp.height = (int) (ScreenUtil.getScreenHeight(this)*0.6);
			dialogWindow.setAttributes(lp);

			// Setting the field to null lets the next bank-list response build a new dialog. The
			// old tab and list view fields keep their references until then.
			bankBranchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (bankBranchDialog != null)
						bankBranchDialog = null;
				}
			});
		}
	}

	/**
	 * Sets all four tab labels back to the default color. It checks each view for null so it can
	 * run from a response before the dialog exists.
	 */
	private void clearTextColor() {
		if (tv_bank != null)
			tv_bank.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
		if (tv_province != null)
			tv_province.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
		if (tv_city != null)
			tv_city.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));
		if (tv_branch != null)
			tv_branch.setTextColor(getResources().getColor(R.color.crowdfund_color_black_333333));

	}

	/**
	 * Slides the indicator to the given left margin, normally tab index times indictorLineWid; it
	 * does nothing before the dialog is built.
	 */
	private void setViewLeftMargins(int leftMargins) {
		if(indictorLine != null){
			ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) indictorLine.getLayoutParams();
			layoutParams.setMargins(leftMargins,0,0,0);
			indictorLine.setLayoutParams(layoutParams);
		}

	}

	/**
	 * Each row shows a name. What a tap does depends on the current tab: a bank or province loads
	 * the next level, a city resets paging and loads branches, and a branch writes its lName into
	 * the account-bank field and closes the dialog.
	 */
	private CommonAdapter initAdapter() {
		return new CommonAdapter<BankBranchModel>(this, R.layout.bank_branch_item_v, contentList) {

			@Override
			protected void convert(ViewHolder holder,BankBranchModel data, final int position) {
				holder.setText(R.id.content, data.name);
				holder.setOnClickListener(R.id.content, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (currentSelIndex) {
							case 0:
								// Choosing a different bank clears the province, city and branch
								// indexes. Tapping the same bank again keeps them.
								if(bankSelPos!=position){
									provinceSelPro=citySelPro=branchSelPro=-1;
								}
								bankSelPos = position;
								if (bankList.size() > bankSelPos) {
									getBankLocationList(bankList.get(bankSelPos).code, "");
								}

								break;
							case 1:
								if(provinceSelPro!=position){
									citySelPro=branchSelPro= -1;
								}
								provinceSelPro = position;
								if (provinceList.size() > provinceSelPro) {
									getBankLocationList("", provinceList.get(provinceSelPro).code);
								}

								break;
							case 2:
								if(citySelPro!=position){
									branchSelPro=-1;
								}
								citySelPro = position;
								// Restarts paging so this city's branches replace any earlier
								// ones.
								mPage=1;
								if( bankList.size() > bankSelPos &&provinceList.size() > provinceSelPro&&cityList.size() > citySelPro){
									getBankBranch(bankList.get(bankSelPos).name, provinceList.get(provinceSelPro).name, cityList.get(citySelPro).name);
								}

								break;
							case 3:
								branchSelPro = position;
								// contentList and branchList are filled in the same order, so the
								// row position also indexes branchList.
								if ( branchList.size() > position) {
									edtAccountBank.setText(branchList.get(branchSelPro).lName);
								}
								if (bankBranchDialog != null)
									bankBranchDialog.dismiss();
								break;
						}

						// Rebinds the rows so the highlight moves to the tapped row.
						if (!onBind) {
							bankRv.notifyDataSetChanged();
						}

					}
				});
				// Highlights the row whose position equals the current tab's selected index.
				onBind = true;
				TextView content = ((TextView) holder.getView(R.id.content));
				switch (currentSelIndex) {
					case 0:
						if(bankSelPos == position){
							setTextColor(content,getResources().getColor(R.color.red_fb5a5c));
						}else{
							setTextColor(content,getResources().getColor(R.color.crowdfund_color_black_333333));
						}
						break;
					case 1:
						if(provinceSelPro == position){
							setTextColor(content,getResources().getColor(R.color.red_fb5a5c));
						}else{
							setTextColor(content,getResources().getColor(R.color.crowdfund_color_black_333333));
						}
						break;
					case 2:
						if(citySelPro == position){
							setTextColor(content,getResources().getColor(R.color.red_fb5a5c));
						}else{
							setTextColor(content,getResources().getColor(R.color.crowdfund_color_black_333333));
						}

						break;
					case 3:
						if(branchSelPro == position){
							setTextColor(content,getResources().getColor(R.color.red_fb5a5c));
						}else{
							setTextColor(content,getResources().getColor(R.color.crowdfund_color_black_333333));
						}

						break;
				}
				onBind = false;
			}
		};
	}

	private void setTextColor(TextView tv,int color){
		if(tv!=null){
			tv.setTextColor(color);
		}
	}

	/**
	 * 生成双按钮的弹窗
	 */

	private void doubleButtonHint(String hintDate) {
		// Both buttons only dismiss. The button colors are set after show() because AlertDialog
		// creates its buttons only when it is shown.
		android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(MindengYuyueActivity.this).
				setMessage(hintDate).
				setPositiveButton(getResources().getString(R.string.app_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton(getResources().getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_55cd5d));

	}

	/**
	 * Rows show the name and the number with its middle four digits hidden, so "13812345678"
	 * appears as "138****5678". Tapping a row fetches that number's full record.
	 */
	private CommonAdapter initMindengSearchAdapter(){
		return new CommonAdapter<MindengAutoSearchModel>(this, R.layout.mindeng_search_item_v, mindengAutoSearchList) {

			@Override
			protected void convert(ViewHolder holder, final MindengAutoSearchModel mindengAutoSearchModel, final int position) {
				holder.setText(R.id.tv_name, mindengAutoSearchModel.userName);
				holder.setText(R.id.tv_mobile, mindengAutoSearchModel.phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
				holder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Guards against a tap that arrives after the list has been emptied.
						if(mindengAutoSearchList != null && mindengAutoSearchList.size() > 0) {
							queryAppointRecord(mindengAutoSearchModel.phoneNum);
						}
					}
				});
			}
		};
	}

	/**
	 * 选择付款方式
	 */
	private void selectedPayment(View showView) {
		// Builds a full-screen popup only when none is open, with a divider before each method
		// row. Dismissing it nulls the popup, so each opening rebuilds the rows from the current
		// list.
		if (selPaymentPop == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_huankuanfangshi, null, false);
			selPaymentPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			LinearLayout llPayment=(LinearLayout)contentView.findViewById(R.id.ll_payment);
			LinearLayout llCancel=(LinearLayout)contentView.findViewById(R.id.cancel);
			llPayment.removeAllViews();
			for(int i=0;i<paymentMethodList.size();i++){
				// Copied into a final local so each row's listener keeps its own position.
				final int index=i;
				llPayment.addView(createdDivider());
				View paymentView=createdPaymentType(paymentMethodList.get(i).paymentMethodName);
				paymentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selPaymentPop != null) {
							selPaymentPop.dismiss();
						}
						//与上一次选择的不同，重新加载相关数据
						if(selPaymentMethod==null||!TextUtils.equals(selPaymentMethod.paymentMethod,paymentMethodList.get(index).paymentMethod)){
							selPaymentMethod=paymentMethodList.get(index);
							getQixianData("", selPaymentMethod.paymentMethod);
							getLilvData("", selPaymentMethod.paymentMethod);
							tvHuankuanFangshi.setText(selPaymentMethod.paymentMethodName);

							// Cleared at once instead of waiting for the reloads, so an old index
							// cannot be used with the lists before the new data arrives. Picking
							// the same method again only closes the popup.
							selCycleIndex = selRateIndex = -1;
							firstClick = 0;
							tvTimeLimit.setText("");
							tvRate.setText("");
						}
					}
				});
				llPayment.addView(paymentView);
			}
			llCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(selPaymentPop!=null){
						selPaymentPop.dismiss();
					}
				}
			});

			selPaymentPop.setAnimationStyle(android.R.style.Animation_InputMethod);//设置动画
			selPaymentPop.setFocusable(true);
			selPaymentPop.setOutsideTouchable(true);
			// A background drawable is set so that outside touches can dismiss the popup.
			selPaymentPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			selPaymentPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//防止虚拟软键盘被弹出菜单遮住
			// Centered, shifted down by the status bar height.
			selPaymentPop.showAtLocation(showView, Gravity.CENTER, 0, StatusBarUtils.getStatusBarHeight(this));
			selPaymentPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if (selPaymentPop != null) {
						selPaymentPop = null;
					}
				}
			});
		}
	}


	/**
	 * Returns a 0.5dp-high full-width line in the divider color.
	 */
	private View createdDivider() {
		TextView divider = new TextView(this);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 0.5f)); // 控制高度
		divider.setLayoutParams(linearParams);
		divider.setBackgroundColor(getResources().getColor(R.color.v3_divider_color));
		return divider;
	}

	/**
	 * Returns a centered 45dp-high row of 15sp text for one method name.
	 */
	private View createdPaymentType(String paymentType) {

		final TextView rechargeType = new TextView(this);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 45f)); // 控制高度
		rechargeType.setLayoutParams(linearParams);
		rechargeType.setText(paymentType);
		rechargeType.setGravity(Gravity.CENTER);
		rechargeType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		rechargeType.setTextColor(getResources().getColor(R.color.color_333333));
		return rechargeType;
	}
	/**
	 * 获取付款方式
	 */
	private void getPaymentMethod() {

		// Replaces the cached methods on success. Both success and error stop the refresh spinner
		// and close the loading dialog if it is showing.
		Map<String, String> params = AHttpParams.getEncodeParams(mobileUser.user_id);
		final GsonRequest<JsonHolder<ArrayList<PaymentMethodModel>>> request = new GsonRequest<JsonHolder<ArrayList<PaymentMethodModel>>>(
				Request.Method.POST, "https://ww.lending.example/appointOfStage/getPaymentMethod", new TypeToken<JsonHolder<ArrayList<PaymentMethodModel>>>() {
		}, new Response.Listener<JsonHolder<ArrayList<PaymentMethodModel>>>() {

			@Override
			public void onResponse(JsonHolder<ArrayList<PaymentMethodModel>> response) {
				mSwipeLayout.setRefreshing(false);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (response.status == 0 && response.data != null) {
					paymentMethodList.clear();
					paymentMethodList.addAll(response.data);
					// Opens the picker only for a load started by a tap on an empty list, which
					// cleared the flag; a load from loadData leaves the flag true and only caches.
					if(!isFirstLoadPaymentMethod){
						isFirstLoadPaymentMethod=false;
						selectedPayment(tvHuankuanFangshi);
					}

				} else {
					String noticeMsg=StringUtil.emptyAll(response.msg)?getString(R.string.data_error):response.msg;
					ToastFactory.toast(MindengYuyueActivity.this, noticeMsg, "failed", false);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mSwipeLayout.setRefreshing(false);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ToastFactory.toast(MindengYuyueActivity.this, R.string.data_error, "failed", false);
			}
		}, params);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * 获取期限数据
	 */
	private void getQixianData(String rate, String paymentMethod) {
		// An empty rate asks for every Qixian entry; otherwise the entries are filtered by that
		// rate type. Success replaces the list and clears the time-limit choice, while an error
		// keeps both as they were.
		Map<String, String> params = AHttpParams.getEncodeParams(mobileUser.user_id);
		params.put("rate", rate);
		params.put("paymentMethod", paymentMethod);
		final GsonRequest<JsonHolder<ArrayList<Qixian>>> request = new GsonRequest<JsonHolder<ArrayList<Qixian>>>(Request.Method.POST,
				"https://ww.lending.example/appointOfStage/queryAppointCycle", new TypeToken<JsonHolder<ArrayList<Qixian>>>() {
		}, new Response.Listener<JsonHolder<ArrayList<Qixian>>>() {

			@Override
			public void onResponse(JsonHolder<ArrayList<Qixian>> response) {
				mSwipeLayout.setRefreshing(false);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (response.status == 0 && response.data != null) {
					qixianList.clear();
					qixianList.addAll(response.data);

					tvTimeLimit.setText("");
					selCycleIndex = -1;
				} else {
					String noticeMsg=StringUtil.emptyAll(response.msg)?getString(R.string.data_error):response.msg;
					ToastFactory.toast(MindengYuyueActivity.this, noticeMsg, "failed", false);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mSwipeLayout.setRefreshing(false);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ToastFactory.toast(MindengYuyueActivity.this, R.string.data_error, "failed", false);
			}
		}, params);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * 获取利率数据
	 */
	private void getLilvData(String qixian, String paymentMethod) {
		// An empty cycle asks for every Lilv entry; otherwise they are filtered by that cycle
		// type. Success replaces the list and clears the rate choice, while an error leaves both
		// unchanged.
		Map<String, String> params = AHttpParams.getEncodeParams(mobileUser.user_id);
		params.put("cycle", qixian);
		params.put("paymentMethod", paymentMethod);
		final GsonRequest<JsonHolder<ArrayList<Lilv>>> request = new GsonRequest<JsonHolder<ArrayList<Lilv>>>(Request.Method.POST,
				"https://ww.lending.example/appointOfStage/queryAppointRate", new TypeToken<JsonHolder<ArrayList<Lilv>>>() {
		}, new Response.Listener<JsonHolder<ArrayList<Lilv>>>() {

			@Override
			public void onResponse(JsonHolder<ArrayList<Lilv>> response) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				mSwipeLayout.setRefreshing(false);
				if (response.status == 0 && response.data != null) {
					lilvList.clear();
					lilvList.addAll(response.data);
					tvRate.setText("");
					selRateIndex = -1;
				} else {
					String noticeMsg=StringUtil.emptyAll(response.msg)?getString(R.string.data_error):response.msg;
					ToastFactory.toast(MindengYuyueActivity.this, noticeMsg, "failed", false);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mSwipeLayout.setRefreshing(false);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ToastFactory.toast(MindengYuyueActivity.this, R.string.data_error, "failed", false);
			}
		}, params);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * 获取银行地址列表
	 */
	private void getBankLocationList(final String bankCode, final String proviceCode) {
		// Sends at most one filter, and bankCode wins over proviceCode; with neither, all banks
		// load. The response picks the level by the same test, so the caller's arguments decide
		// which tab is filled.
		loadingDialog.show();
		Map<String, String> params = AHttpParams.getEncodeParams(mobileUser.user_id);
		if (!TextUtils.isEmpty(bankCode)) {
			params.put("bankCode", bankCode);
		} else if (!TextUtils.isEmpty(proviceCode)) {
			params.put("proviceCode", proviceCode);
		}

		final GsonRequest<JsonHolder<ArrayList<BankBranchModel>>> request = new GsonRequest<JsonHolder<ArrayList<BankBranchModel>>>(
				Request.Method.POST, "https://ww.lending.example/appointOfStage/bankLocationList", new TypeToken<JsonHolder<ArrayList<BankBranchModel>>>() {
		}, new Response.Listener<JsonHolder<ArrayList<BankBranchModel>>>() {

			@Override
			public void onResponse(JsonHolder<ArrayList<BankBranchModel>> response) {

				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (swipeLayout != null) {
					swipeLayout.setRefreshing(false);
				}
				if (response.status == 0 && response.data != null) {
					contentList.clear();
					// Provinces for a bank: switches to tab 1 and clears the city and branch lists
					// and indexes, because they belonged to the previous choice.
					if (!TextUtils.isEmpty(bankCode)) {
						currentSelIndex=1;
						setViewLeftMargins(indictorLineWid * 1);
						clearTextColor();
						setTextColor(tv_province,getResources().getColor(R.color.red_fb5a5c));

						provinceList.clear();
						cityList.clear();
						branchList.clear();
						citySelPro=branchSelPro=-1;

						provinceList.addAll(response.data);
						contentList.addAll(provinceList);

					} else if (!TextUtils.isEmpty(proviceCode)) {
						// Cities for a province: the request carries only the province code. It
						// switches to tab 2 and drops the branches.
						currentSelIndex=2;
						setViewLeftMargins(indictorLineWid * 2);
						clearTextColor();
						setTextColor(tv_city,getResources().getColor(R.color.red_fb5a5c));

						branchList.clear();
						branchSelPro=-1;

						cityList.clear();
						cityList.addAll(response.data);
						contentList.addAll(cityList);

					} else {
						// Full bank list: clears every lower list and all four indexes, so the
						// picker starts over at tab 0.
						currentSelIndex=0;
						setViewLeftMargins(indictorLineWid * 0);
						clearTextColor();
						setTextColor(tv_bank, getResources().getColor(R.color.red_fb5a5c));

						provinceList.clear();
						cityList.clear();
						branchList.clear();

						provinceSelPro=citySelPro=branchSelPro=bankSelPos=-1;

						bankList.clear();
						bankList.addAll(response.data);
						contentList.addAll(bankList);

						// Runs after contentList is filled, so a newly built dialog shows the
						// banks straight away.
						selectedBankBranch();
					}

				} else {
					String noticeMsg=StringUtil.emptyAll(response.msg)?getString(R.string.data_error):response.msg;
					ToastFactory.toast(MindengYuyueActivity.this, noticeMsg, "failed", false);
				}

				// Location lists arrive in one response, so the footer is always set to its end
				// state.
				if(bankRv != null) {
					bankRv.setState(LoadingFooter.State.TheEnd);
					bankRv.notifyDataSetChanged();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (swipeLayout != null) {
					swipeLayout.setRefreshing(false);
				}

				if(bankRv != null) {
					bankRv.setState(LoadingFooter.State.TheEnd);
					bankRv.notifyDataSetChanged();
				}
				ToastFactory.toast(MindengYuyueActivity.this, R.string.data_error, "failed", false);
			}
		}, params);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * Positions chosen in bankList, provinceList, cityList and branchList, or -1 when none is
	 * chosen. Choosing a level clears the ones below it.
	 */
	private int bankSelPos=-1, provinceSelPro=-1, citySelPro=-1, branchSelPro=-1;
	/**
	 * Loads one page of branches by bank, province and city name, not code. Callers set mPage to 1
	 * to start over; only then does the loading dialog show and the response clear the lists and
	 * switch to tab 3.
	 */
	private void getBankBranch(String branch, String province, String city) {
		if (mPage == 1) {
			loadingDialog.show();
		}
		Map<String, String> params = AHttpParams.getEncodeParams(mobileUser.user_id);
		params.put("province", province);
		params.put("city", city);
		params.put("bank", branch);
		params.put("page", mPage + "");
		final GsonRequest<JsonHolder<ArrayList<YinhangZhihangModel>>> request = new GsonRequest<JsonHolder<ArrayList<YinhangZhihangModel>>>(
				Request.Method.POST, "https://bank.lending.example/cnps/querybankaps", new TypeToken<JsonHolder<ArrayList<YinhangZhihangModel>>>() {
		}, new Response.Listener<JsonHolder<ArrayList<YinhangZhihangModel>>>() {

			@Override
			public void onResponse(JsonHolder<ArrayList<YinhangZhihangModel>> response) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (swipeLayout != null) {
					swipeLayout.setRefreshing(false);
				}
				// The first page also replaces the cached branches that the branch tab may have
				// shown while waiting.
				if (mPage == 1) {
					branchList.clear();
					contentList.clear();
					currentSelIndex = 3;
					setViewLeftMargins(indictorLineWid * 3);
					clearTextColor();
					setTextColor(tv_branch,getResources().getColor(R.color.red_fb5a5c));
				}

				// Advances even when the status is not 0, so a later load-more asks for the page
				// after that.
				mPage = mPage + 1;
				if (response.status == 0 && response.data != null) {
					branchList.addAll(response.data);
					for (int i = 0; i < response.data.size(); i++) {
						BankBranchModel tempModel = new BankBranchModel();
						tempModel.name = response.data.get(i).lName;
						contentList.add(tempModel);
					}

					// A full page of 10 branches leaves the footer Idle, so load-more can request
					// the next page. Fewer than 10 marks the end.
					if (response.data.size() >= 10) {
						bankRv.setState(LoadingFooter.State.Idle);
					} else {
						bankRv.setState(LoadingFooter.State.TheEnd);
					}

				} else {
					bankRv.setState(LoadingFooter.State.TheEnd);
					String noticeMsg=StringUtil.emptyAll(response.msg)?getString(R.string.data_error):response.msg;
					// The toast appears only when nothing is listed, so a failed later page fails
					// silently.
					if (contentList.size() <= 0) {
						ToastFactory.toast(MindengYuyueActivity.this, noticeMsg, "failed", false);
					}
				}

				if (bankRv != null) {
					bankRv.notifyDataSetChanged();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (swipeLayout != null) {
					swipeLayout.setRefreshing(false);
				}

				if(bankRv != null) {
					bankRv.setState(LoadingFooter.State.TheEnd);
					bankRv.notifyDataSetChanged();
				}
				ToastFactory.toast(MindengYuyueActivity.this, R.string.data_error, "failed", false);
			}
		}, params);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * 查询预约列表
	 */
	private void queryAppointList(String phoneNum) {
		// Drops only an earlier search, so only the newest search can answer.
		if (searchRequest != null) {
			searchRequest.cancel();
		}
		// Shows matches in the overlay. A successful empty result hides the overlay and records
		// the current length in stopAutoSearchIndex; a failed status changes neither and only
		// refreshes the list.
		Map<String, String> params = AHttpParams.getEncodeParams(mobileUser.user_id);
		params.put("phoneNum", phoneNum);
		final GsonRequest<JsonHolder<ArrayList<MindengAutoSearchModel>>> request = new GsonRequest<JsonHolder<ArrayList<MindengAutoSearchModel>>>(
				Request.Method.POST, "https://ww.lending.example/appointOfStage/queryAppointList", new TypeToken<JsonHolder<ArrayList<MindengAutoSearchModel>>>() {
		}, new Response.Listener<JsonHolder<ArrayList<MindengAutoSearchModel>>>() {
			@Override
			public void onResponse(final JsonHolder<ArrayList<MindengAutoSearchModel>> response) {
				if (response.status == 0 && response.data != null) {
					stopAutoSearchIndex=0;
					mindengAutoSearchList.clear();
					mindengAutoSearchList.addAll(response.data);
					if (mindengAutoSearchList.size() > 0) {
						searchResult.setVisibility(View.VISIBLE);
					} else {
						stopAutoSearchIndex=edt_mobile.getText().toString().trim().length();
						searchResult.setVisibility(View.GONE);
					}
				}
				if(mRecycleView != null) {
					mRecycleView.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				ToastFactory.toast(MindengYuyueActivity.this, R.string.data_error, "failed", false);
			}
		}, params);
		request.setShouldCache(false);
		request.setTag(TAG);
		searchRequest = AHttp.getRequestQueue().add(request);
	}
	/**
	 * 查询预约记录
	 */
	private void queryAppointRecord(String phoneNum) {
		loadingDialog.show();
		Map<String, String> params = AHttpParams.getEncodeParams(mobileUser.user_id);
		params.put("phoneNum", phoneNum);
		final GsonRequest<JsonHolder<YuyueSuccessMsgModel>> request = new GsonRequest<JsonHolder<YuyueSuccessMsgModel>>(
				Request.Method.POST, "https://ww.lending.example/appointOfStage/queryAppointRecord", new TypeToken<JsonHolder<YuyueSuccessMsgModel>>() {
		}, new Response.Listener<JsonHolder<YuyueSuccessMsgModel>>() {
			@Override
			public void onResponse(final JsonHolder<YuyueSuccessMsgModel> response) {

				loadingDialog.dismiss();
				if (response.status == 0 && response.data != null) {
					// Kept before filling the form, because submit reads these unmasked values
					// while isBackShow is true. Any status other than 0 only closes the loading
					// dialog.
					lastYuyueData=response.data;
					setUiData(lastYuyueData);
					// Hides the overlay once the chosen record has filled the form.
					if(mRecycleView != null) {
						searchResult.setVisibility(View.GONE);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				loadingDialog.dismiss();
				ToastFactory.toast(MindengYuyueActivity.this, R.string.data_error, "failed", false);
			}
		}, params);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}

	/**
	 * 查询投标状况
	 */
	private void queryBidCondition(String phoneNum) {

		// Sent for the number of each fetched record. The hint is hidden first; then a condition
		// of "0" opens a two-button notice, "1" shows the inline hint, and any other value leaves
		// the hint hidden.
		Map<String, String> params = AHttpParams.getEncodeParams(mobileUser.user_id);
		params.put("phoneNum", phoneNum);
		final GsonRequest<JsonHolder<Map<String,String>>> request = new GsonRequest<JsonHolder<Map<String,String>>>(
				Request.Method.POST, "https://ww.lending.example/appointOfStage/queryBidCondition", new TypeToken<JsonHolder<Map<String,String>>>() {
		}, new Response.Listener<JsonHolder<Map<String,String>>>() {
			@Override
			public void onResponse(final JsonHolder<Map<String,String>> response) {
				if (response.status == 0 && response.data != null) {
					String condition = response.data.get("condition");
					hintMsg.setVisibility(View.GONE);
					//为0，弹框；为1，提示下面的文案
					if(TextUtils.equals("0", condition)) {
						doubleButtonHint(getResources().getString(R.string.rongtuo_weichujie));
					}else if (TextUtils.equals("1", condition)){
						hintMsg.setVisibility(View.VISIBLE);
						hintMsg.setText(getResources().getString(R.string.mindeng_weichujie));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				ToastFactory.toast(MindengYuyueActivity.this, R.string.data_error, "failed", false);
			}
		}, params);
		request.setShouldCache(false);
		request.setTag(TAG);
		AHttp.getRequestQueue().add(request);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged with TAG so that no callback runs against this destroyed
		// screen's views and dialogs.
		AHttp.getRequestQueue().cancelAll(TAG);
	}

}
