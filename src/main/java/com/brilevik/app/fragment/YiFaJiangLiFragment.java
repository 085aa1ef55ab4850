/*
 * Lists monthly totals in 元, ten months per page. A year header sits above the first month of each
 * year, and each month has one sub-row per category entry. loadData requests the page at mPage,
 * and responseListener appends it to recordList, which the adapter from setCurAdapter renders
 * through convert and showJiangLi. Tapping a month that has category entries opens the detail
 * activity with that month's year, month, nianyue and model. initListener attaches to mAdapter, so
 * setCurAdapter must have created the adapter before initListener runs.
 */
package com.brilevik.app.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.activity.myself.YiFaJiangLiDetailActivity;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.MultiItemTypeAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BRecyclerFragment;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.YiFaJiangLiModel;
import com.brilevik.app.util.DecimalUtil;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已发奖励
 */
public class YiFaJiangLiFragment extends BRecyclerFragment {

    public static final String TAG = "YiFaJiangLiFragment";
    private View rootView;
    private TextView tvEmpty;
    private CharSequence emptyText;
    private MobileUser mobileUser = MobileUser.getInstance();
    private ArrayList<YiFaJiangLiModel> recordList = new ArrayList<>();
    /**
     * currMonth and currYear are read once, when the fragment is created, as two-digit month and
     * four-digit year strings. convert compares them with each record to highlight the current
     * month.
     */
    private String currMonth = MyTime.getDateTimeByFormat("MM");
    private String currYear = MyTime.getDateTimeByFormat("yyyy");


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.yingfa_jiangli_fragment, null);
        return rootView;
    }

    @Override
    public void initUi(View view) {
        super.initUi(view);

        tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        // Saved so a successful reply can put the layout's empty message back after a failure
        // message.
        emptyText = tvEmpty.getText();
    }

	@Override
	public void initListener() {
		super.initListener();
		mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				YiFaJiangLiModel model = recordList.get(position);
				Intent intent = new Intent(getContext(), YiFaJiangLiDetailActivity.class);
				intent.putExtra("selYear",""+model.nian);
				intent.putExtra("selMonth",model.yue);
				intent.putExtra("nianyue",model.nianyue);
				intent.putExtra("jiangLi",model);
				
				// The intent is built on every tap but only started when the month has category
				// entries. A month with a null or empty list does nothing.
				if (model.list!=null &&model.list.size()>0) {
					startActivity(intent);
				}
				
				
			}

                                            @Override
                                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		}
		);
	}
	
    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);

        // The same recordList instance is given to the adapter and afterwards only cleared or
        // appended, so notifyDataSetChanged is enough to show new data.
        mAdapter = new CommonAdapter<YiFaJiangLiModel>(getContext(), R.layout.yifa_jiangli_item, recordList) {
            @Override
            protected void convert(ViewHolder holder, YiFaJiangLiModel recordModel, final int position) {
            	
            	// the year header is shown only on the first item of each year
            	if (position==0) {
            		// Both branches set the header's visibility explicitly because row views are
            		// recycled, and a reused row that hid its header must show it again. Example:
            		// records with nian X, X, Y show the header at positions 0 and 2 only.
            		holder.setGone(R.id.tv_year, false);
					holder.setText(R.id.tv_year, recordModel.nian + "年");
				}else{
					YiFaJiangLiModel model1 = recordList.get(position-1);
					if (!model1.nian.equals(recordModel.nian)) {
						holder.setGone(R.id.tv_year, false);
						holder.setText(R.id.tv_year, recordModel.nian + "年");
					}else{
						holder.setGone(R.id.tv_year, true);
					}
					
				}

            	// parseInt drops a leading zero, so yue "03" becomes "3月". yue must be numeric
            	// text, or this throws NumberFormatException.
            	String month = Integer.parseInt(recordModel.yue) + "月";
            	SpannableStringBuilder style=new SpannableStringBuilder(month);
            	// The spans cover 0 to length - 1, that is, the number without the trailing 月.
            	// Only the digits become bold and 25 dp.
            	style.setSpan(new StyleSpan(Typeface.BOLD), 0,month.length()-1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //BOLD
            	style.setSpan(new AbsoluteSizeSpan(25, true), 0 ,month.length()-1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            	TextView tvYue = holder.getView(R.id.tv_month);
            	tvYue.setText(style);
            	
            	// The raw yue is compared with the two-digit currMonth, so only a zero-padded
            	// month such as "03" can match. The else branch resets both colors because rows
            	// are recycled.
            	if (currMonth.equals(recordModel.yue) && 
            			currYear.equals(recordModel.nian)) {
            		holder.setTextColor(R.id.tv_month, 0xFF0099E9);
            		holder.setTextColor(R.id.tv_zonge, 0xFF0099E9);
            	}else{
            		holder.setTextColor(R.id.tv_month, 0xFFFB5A5C);
                	holder.setTextColor(R.id.tv_zonge, 0xFF666666);
            	}

            	
            	holder.setText(R.id.tv_zonge, DecimalUtil.SimpleFormatWithoutComma(recordModel.zongshu)+"元");
            	
            	showJiangLi(holder, recordModel);

            }
        };
    }

    private void showJiangLi(ViewHolder holder,
			YiFaJiangLiModel recordModel) {
    	LinearLayout llFx = holder.getView(R.id.ll_jiangli_fenlei);
    	// The container may still hold sub-rows from whichever record last used this recycled
    	// view, so it is emptied before new ones are added. A null or empty list leaves it empty.
    	if (llFx.getChildCount()>0) {
    		llFx.removeAllViews();
		}
    	
    	if (recordModel.list!=null &&recordModel.list.size()>0) {
    		
    		for (int i = 0; i < recordModel.list.size(); i++) {
    			View inflate=View.inflate(getActivity(),R.layout.item_yifa_jiangli_fenlei,null);
    			TextView tvName = (TextView) inflate.findViewById(R.id.tv_mingcheng);
    			TextView tvJiner = (TextView) inflate.findViewById(R.id.tv_jiner);
    			
    			YiFaJiangLiModel.JiangLi module = recordModel.list.get(i);
    			tvName.setText(module.mingcheng);
    			tvJiner.setText(DecimalUtil.SimpleFormatWithoutComma(module.jiner)+"元");
    			
    			llFx.addView(inflate);
    		}
    		
		}
 
		
	}

	@Override
    protected void loadData(int type) {
        super.loadData(type);

        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "hadyongjinrx");
        // mPage changes only in the success listener, so a failed request leaves it on the same
        // page for a retry.
        params.put("page", mPage + "");
        // Matches the size < 10 test in responseListener that detects the last page.
        params.put("page_size", 10 + "");

        GsonRequest<JsonHolder<ArrayList<YiFaJiangLiModel>>> request = new GsonRequest<JsonHolder<ArrayList<YiFaJiangLiModel>>>(
                Request.Method.POST
                , "https://api.example-finance.example/service/guanjia/hadyongjinrx"
                , new TypeToken<JsonHolder<ArrayList<YiFaJiangLiModel>>>() {
        }
                , responseListener()
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }

                // A failure keeps loaded months on screen. Only an empty list shows the failure
                // text.
                if (recordList.size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText("加载失败，请刷新重试！");
                }

                // Any failure sets the footer to TheEnd and leaves mPage unchanged.
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();
            }
        }, params);
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    private Response.Listener<JsonHolder<ArrayList<YiFaJiangLiModel>>> responseListener() {
        // A reply to a page asked for before a later refresh is dropped.
        final int page = mPage;
        return new Response.Listener<JsonHolder<ArrayList<YiFaJiangLiModel>>>() {
            @Override
            public void onResponse(final JsonHolder<ArrayList<YiFaJiangLiModel>> response) {
                // page was captured when loadData built the request. A reply that arrives after
                // mPage has moved on, for example after a refresh back to page 1, is discarded.
                if (page != mPage) return;
                // On page 1 the list is replaced, and the refresh indicator is stopped through a
                // posted Runnable.
                if (1 == mPage) {
                    recordList.clear();
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // mPage advances for any accepted reply, including one with a non-zero status.
                mPage++;
                if (response.status == 0 && response.data != null) {
                    recordList.addAll(response.data);
                    // Fewer than 10 months means the last page: 10 leave the footer Idle, while 4
                    // set TheEnd.
                    if (response.data.size() < 10) {
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mRecyclerView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }

                if (recordList.size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(emptyText);
                }
                mRecyclerView.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this fragment's queued requests by TAG when it is destroyed.
        AHttp.getRequestQueue().cancelAll(TAG);
    }


}
