/*
 * Shows a paged list of reviews for the product whose id arrives in the fragment arguments, under
 * a header of three filter buttons for all reviews, reviews with pictures and follow-up reviews.
 * initData first asks for the per-category counts, which become the button labels, and then loads
 * page 1. Each page request records the page and category current when it was sent, and its reply
 * is applied only if both still match mPage and discussType, so switching filters makes late
 * replies harmless. mPage, discussType and disscussContent drive both loading and DiscussAdapter,
 * which draws stars, date, up to five images per block and seller replies. Every request carries
 * TAG so onDestroy can cancel them together.
 */
package com.brilevik.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brilevik.app.base.AFragment;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.ProductDiscussModel;
import com.brilevik.app.util.DensityUtil;
import com.brilevik.app.util.ImageAnimateDisplayFactory;
import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.view.CircleImageView;
import com.brilevik.app.view.CustomGalleryPopwin;
import com.brilevik.app.view.CustomListView;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * 商品详情--评价列表
 * 
 */
public class StoreGoodsDisscuss extends AFragment implements CustomListView.OnLoadNextListener{
	
	/**
	 * Tag put on every request this fragment sends, both pages and counts, so all of them can be
	 * cancelled at once.
	 */
	private String TAG = "StoreGoodsDisscuss";
	
	private String gid;
	
	private View rootView;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * Next page to request, starting at 1; while it is 1 the loading dialog is shown and the next
	 * current reply replaces the list, and onLoadNext refuses to fetch.
	 */
	private int mPage = 1;
	
	private CustomListView discussLV;
	private DiscussAdapter mAdapter;
	
	/**
	 * Non-null while a gallery popup is showing; initPopWin opens nothing while it is set.
	 */
	private CustomGalleryPopwin popWin;
	
	// 全部、有图、追评
	private Button all_discuss_btn;
	private Button has_pic_discuss_btn;
	private Button add_dis_discuss_btn;
	// 评价类型
	private int discussType = 0;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(10);
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
	
	// 评论信息
	private List<ProductDiscussModel> disscussContent = new ArrayList<ProductDiscussModel>();
	// 某一条评论图片
	private List<String> imgList = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment must be created with an arguments bundle holding "gid"; the value is put
		// into both request URLs.
		gid = getArguments().getString("gid");
		
		rootView = inflater.inflate(R.layout.auction_discuss_list, null);
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling by TAG drops both page and count requests still in the queue, so their
		// listeners do not touch views after destruction.
		AHttp.getRequestQueue().cancelAll(TAG);
	}
	
	@Override
	public void initUI(View view) {
		// The dialog has to exist before loadData runs, because page 1 shows it.
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setLoadText("请稍后...");
		
		super.initUI(view);
		
		discussLV = (CustomListView) rootView.findViewById(R.id.discuss_list_lv); 
		// The header holds the filter buttons; initHeadView stores them in fields that the count
		// reply later labels.
		discussLV.addHeaderView(initHeadView());
		
		mAdapter = new DiscussAdapter();
		discussLV.setAdapter(mAdapter);
	}
	
	@Override
	public void initData() {
		super.initData();
		// The count and first-page requests go out together and do not depend on each other; the
		// count reply only changes button text.
		requestCommNum();
		loadData();
	}
	
	/**
	 * 切换评价分类
	 * @return 头部视图
	 */
	private View initHeadView(){
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.disscuss_classify_btn_v, null);
		
		all_discuss_btn = (Button) headView.findViewById(R.id.all_discuss_btn);
		has_pic_discuss_btn = (Button) headView.findViewById(R.id.has_pic_discuss_btn);
		add_dis_discuss_btn = (Button) headView.findViewById(R.id.add_dis_discuss_btn);
		
		all_discuss_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each handler disables the chosen button and enables the other two, so the
				// disabled button marks the active filter; discussType 0, 1 and 2 select the query
				// that loadData appends.
				all_discuss_btn.setEnabled(false);
				has_pic_discuss_btn.setEnabled(true);
				add_dis_discuss_btn.setEnabled(true);
				
				discussType = 0;
				// Resetting to page 1 makes this category's first page replace the list instead of
				// appending to it; replies to an earlier page or category are dropped.
				mPage = 1;
				loadData();
			}
		});
		
		has_pic_discuss_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				all_discuss_btn.setEnabled(true);
				has_pic_discuss_btn.setEnabled(false);
				add_dis_discuss_btn.setEnabled(true);
				
				discussType = 1;
				mPage = 1;
				loadData();
			}
		});
		
		add_dis_discuss_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				all_discuss_btn.setEnabled(true);
				has_pic_discuss_btn.setEnabled(true);
				add_dis_discuss_btn.setEnabled(false);
				
				discussType = 2;
				mPage = 1;
				loadData();
			}
		});
		
		return headView;
	}
	
	/**
	 * 按当前分类加载一页评价
	 */
	private void loadData(){
		// Only the first page blocks with the dialog; later pages rely on the list footer.
		if(mPage==1){
			loadingDialog.show();
		}
		
		// The path ends in gid, a dash, the page number and ".html"; for gid "88" and page 3 it
		// ends in "88-3.html".
		String requestUrl = new StringBuilder().append("http://img.shop.example/")
					  .append("wap/product-goodsDiscuss_client-").append(gid)
					  .append("-").append(mPage).append(".html")
					  .substring(0);
		
		// At most one query parameter is ever added, so it always begins with "?"; type 0 adds
		// none.
		if(discussType == 1){
			requestUrl += "?pic=1";
		}else if(discussType == 2){
			requestUrl += "?zhuiping=1";
		}
		
		AHttpParams.getInstance();
		GsonRequest<JsonHolder<ArrayList<ProductDiscussModel>>> taskRequest = null;
		taskRequest = new GsonRequest<JsonHolder<ArrayList<ProductDiscussModel>>>(
				Request.Method.GET, requestUrl, 
				new TypeToken<JsonHolder<ArrayList<ProductDiscussModel>>>() {
		}, responseListener(), errorListener, null);
		// With caching off, Volley always sends the request to the network instead of answering
		// from its cache, even when the same page is requested again.
		taskRequest.setShouldCache(false);
		taskRequest.setTag(TAG);
		
		AHttp.getRequestQueue().add(taskRequest);
	}
	
	private Response.Listener<JsonHolder<ArrayList<ProductDiscussModel>>> responseListener(){
		// Snapshotting page and type here is what lets onResponse recognise stale replies: on page
		// 2 of "all", tapping "with pictures" sets mPage to 1 and type to 1, so the late page-2
		// reply sees reqPage 2 and is ignored.
		final int reqPage = mPage;
		final int reqType = discussType;
		return new Response.Listener<JsonHolder<ArrayList<ProductDiscussModel>>>() {
			@Override
			public void onResponse(
					JsonHolder<ArrayList<ProductDiscussModel>> json) {
				// A response for a page or category that is no longer current is dropped.
				if(reqPage != mPage || reqType != discussType){
					return;
				}
				loadingDialog.dismiss();
				// Later pages are appended to what is already there.
				if(mPage == 1){
					disscussContent.clear();
				}
				
				// The page number advances on every current response, including an empty one or one with a
				// non-zero status. After page 1 arrives it is 2, which lets onLoadNext fetch more.
				mPage++;
				
				// Status 0 with a non-empty list appends and sets the footer to Idle so more can
				// load; an empty list or any other status marks the end.
				if(json.status==0){
					if (json.data != null 
							&& json.data.size() > 0) {
						disscussContent.addAll(json.data);
						discussLV.setState(LoadingFooter.State.Idle);
					} else {
						discussLV.setState(LoadingFooter.State.TheEnd);
					}
				}else {
					discussLV.setState(LoadingFooter.State.TheEnd);
				}
				// The adapter reads disscussContent directly, so it must be told after every
				// change.
				mAdapter.notifyDataSetChanged();
			}
		};
	}
	
	/**
	 * The same listener serves every page request and has no page or category check; a failed
	 * first page leaves mPage at 1, so onLoadNext does nothing until a filter button is tapped.
	 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			loadingDialog.dismiss();
			discussLV.setState(LoadingFooter.State.TheEnd);
		}
	};
	
	/**
	 * 全部、有图、追评数量
	 */
	private void requestCommNum(){
		// Only the count request checks connectivity first; page requests are sent regardless.
		boolean netCon = NetUtil.isConnected(getActivity(), null);
		
		if(netCon){
			String requestUrl = new StringBuilder().append("http://img.shop.example/")
					  .append("wap/product-goodsDiscuss_client_nums-")
					  .append(gid).append(".html")
					  .substring(0);
			
			GsonRequest<JsonHolder<Map<String,String>>> taskRequest = null;
			taskRequest = new GsonRequest<JsonHolder<Map<String,String>>>(
					Request.Method.GET, requestUrl, 
					new TypeToken<JsonHolder<Map<String,String>>>() {
			}, 
			new Response.Listener<JsonHolder<Map<String,String>>>() {
				@Override
				public void onResponse(JsonHolder<Map<String,String>> json) {
					// The map keys count_all, count_img and count_zhuiping become the labels of
					// the all, with-pictures and follow-up buttons.
					if(json!=null && json.status == 0){
						all_discuss_btn.setText(json.data.get("count_all"));
						has_pic_discuss_btn.setText(json.data.get("count_img"));
						add_dis_discuss_btn.setText(json.data.get("count_zhuiping"));
					}
				}
			}, 
			new Response.ErrorListener() {
				// Count failures are ignored and the buttons keep their layout labels.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}
			, null);
			taskRequest.setShouldCache(false);
			taskRequest.setTag(TAG);
			
			AHttp.getRequestQueue().add(taskRequest);
		}
	}

	@Override
	public void onLoadNext() {
		// Paging starts only after the first current reply has raised mPage to 2; each later call
		// requests whatever page mPage now names.
		if(mPage != 1){
			loadData();
		}
	}
	
	public class DiscussAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Header views are not counted here; an empty list gives 0 rows.
			return disscussContent != null && disscussContent.size() > 0 ? disscussContent.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return disscussContent != null && disscussContent.size() > 0 ? disscussContent.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled, so every view in the holder is set again on each bind; anything
			// left unset would show the previous review's data.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.discuss_list_item_v, null);
				
				holder.purchaser_logo_iv 	 = (CircleImageView) convertView.findViewById(R.id.purchaser_logo_iv);
				holder.purches_name_tv 		 = (TextView) convertView.findViewById(R.id.purches_name_tv);
				holder.purchase_ratingBar 	 = (LinearLayout) convertView.findViewById(R.id.purchase_ratingBar);
				holder.purches_discuss_content=(TextView) convertView.findViewById(R.id.purches_discuss_content);
				holder.discuss_date 		 = (TextView) convertView.findViewById(R.id.discuss_date);
				holder.purchase_color 		 = (TextView) convertView.findViewById(R.id.purchase_color);
				holder.purchase_num 		 = (TextView) convertView.findViewById(R.id.purchase_num);
				holder.imags_lv 			 = (RelativeLayout) convertView.findViewById(R.id.imags_lv);
				holder.seller_reply 		 = (TextView) convertView.findViewById(R.id.seller_reply);
				holder.add_to_disscuss 		 = (TextView) convertView.findViewById(R.id.add_to_disscuss);
				holder.add_to_disscuss_con 	 = (TextView) convertView.findViewById(R.id.add_to_disscuss_con);
				holder.second_imgs_lv		 = (RelativeLayout) convertView.findViewById(R.id.second_imgs_lv);
				holder.add_seller_reply 	 = (TextView) convertView.findViewById(R.id.add_seller_reply);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ProductDiscussModel data = disscussContent.get(position);
			if(data!=null){
				imageLoader.displayImage(data.avatar, holder.purchaser_logo_iv,
						options, animateFirstListener);
				
				holder.purches_name_tv.setText(""+data.author);
				
				// Clearing first stops a recycled row from keeping the earlier review's stars.
				holder.purchase_ratingBar.removeAllViews();
				
				if(TextUtils.isEmpty(data.goods_point)){
					holder.purchase_ratingBar.setVisibility(View.GONE);
				}else{
					holder.purchase_ratingBar.setVisibility(View.VISIBLE);
					// One 25dp star with a 5dp left margin is added per point, so "4" gives four
					// stars; a non-numeric value throws NumberFormatException.
					for(int i = 0; i < Integer.parseInt(data.goods_point); i++){
						ImageView ratimgimg = new ImageView(getActivity());
						ratimgimg.setImageResource(R.drawable.star_full);
						ratimgimg.setScaleType(ImageView.ScaleType.FIT_XY);
						
						LinearLayout.LayoutParams ratLP = new LinearLayout.LayoutParams(
								DensityUtil.dip2px(getActivity(), 25.0F),
								DensityUtil.dip2px(getActivity(), 25.0F));
						
						ratLP.setMargins( DensityUtil.dip2px(getActivity(), 5.0F), 0, 0, 0);
						
						ratimgimg.setLayoutParams(ratLP);
						
						holder.purchase_ratingBar.addView(ratimgimg);
					}
				}
				
				holder.purches_discuss_content.setText(""+data.comment);
				// The date is seconds since the epoch, scaled to milliseconds; "86400" is
				// 1970-01-02 in UTC, formatted in the device's default time zone.
				Date date = new Date(Long.parseLong(data.date)*1000);
				String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
				holder.discuss_date.setText(dateStr);
				holder.purchase_color.setText(data.spec_info);
				// The quantity field is always hidden.
				holder.purchase_num.setVisibility(View.GONE);
				
				// The picture block is shown only if at least one URL is non-empty.
				if(data.imgs == null || data.imgs.size() ==0){
					holder.imags_lv.setVisibility(View.GONE);
				}else{
					boolean isIng = false;
					for(int i = 0; i < data.imgs.size(); i ++){
						if(!TextUtils.isEmpty(data.imgs.get(i))){
							isIng = true;
							break;
						}
					}
					
					if(isIng){
						holder.imags_lv.setVisibility(View.VISIBLE);
						// URL i goes into child i of imags_lv, so the layout must hold an
						// ImageView child for every index used, at least five; empty URLs still
						// get a visible slot.
						for(int i = 0; i < data.imgs.size(); i ++){
							imageLoader.displayImage(data.imgs.get(i), 
									(ImageView)holder.imags_lv.getChildAt(i), 
									options, animateFirstListener);
							
							((ImageView)holder.imags_lv.getChildAt(i)).setVisibility(View.VISIBLE);
							// The index is captured so the gallery opens at the tapped picture.
							final int clickIndex = i;
							final ViewHolder vh = holder;
							((ImageView)holder.imags_lv.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// imgList is shared by every row and is refilled with the
									// tapped review's whole list just before the gallery is built
									// from it.
									imgList.clear();
									imgList.addAll(data.imgs);
									
									initPopWin(vh.imags_lv, clickIndex);
								}
							});
						}
						
						// Unused slots up to the fifth are hidden; three images hide children 3
						// and 4.
						if(data.imgs.size() < 5){
							for(int index = data.imgs.size(); index < 5; index ++){
								((ImageView)holder.imags_lv.getChildAt(index)).setVisibility(View.GONE);
							}
						}
						
					}else{
						holder.imags_lv.setVisibility(View.GONE);
					}
					
				}
				
				// Each optional text block is hidden when empty, so recycled rows do not keep old
				// replies.
				if(TextUtils.isEmpty(data.shopCommentFirst)){
					holder.seller_reply.setVisibility(View.GONE);
				}else{
					holder.seller_reply.setVisibility(View.VISIBLE);
					holder.seller_reply.setText(""+data.shopCommentFirst);
				}
				
				if(TextUtils.isEmpty(data.secondComment)){
					holder.add_to_disscuss.setVisibility(View.GONE);
					holder.add_to_disscuss_con.setVisibility(View.GONE);
				}else{
					holder.add_to_disscuss.setVisibility(View.VISIBLE);
					holder.add_to_disscuss_con.setVisibility(View.VISIBLE);
					holder.add_to_disscuss_con.setText(""+data.secondComment);
				}
				
				// Follow-up pictures use the same rules as the first picture block, in
				// second_imgs_lv.
				if(data.secondImgs == null || data.secondImgs.size() ==0){
					holder.second_imgs_lv.setVisibility(View.GONE);
				}else{
					boolean isSecondImgs = false;
					for(int i = 0; i < data.secondImgs.size(); i ++){
						if(!TextUtils.isEmpty(data.secondImgs.get(i))){
							isSecondImgs = true;
							break;
						}
					}
					
					if(isSecondImgs){
						holder.second_imgs_lv.setVisibility(View.VISIBLE);
						for(int i = 0; i < data.secondImgs.size(); i ++){
							imageLoader.displayImage(data.secondImgs.get(i), 
									(ImageView)holder.second_imgs_lv.getChildAt(i), 
									options, animateFirstListener);
							
							((ImageView)holder.second_imgs_lv.getChildAt(i)).setVisibility(View.VISIBLE);
							final int clickIndex = i;
							final ViewHolder vh = holder;
							((ImageView)holder.second_imgs_lv.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									imgList.clear();
									imgList.addAll(data.secondImgs);
									
									initPopWin(vh.second_imgs_lv, clickIndex);
								}
							});
						}
						
						if(data.secondImgs.size() < 5){
							for(int index = data.secondImgs.size(); index < 5; index ++){
								((ImageView)holder.second_imgs_lv.getChildAt(index)).setVisibility(View.GONE);
							}
						}
					}else{
						holder.second_imgs_lv.setVisibility(View.GONE);
					}
				}
				
				if(TextUtils.isEmpty(data.shopCommentSecond)){
					holder.add_seller_reply.setVisibility(View.GONE);
				}else{
					holder.add_seller_reply.setVisibility(View.VISIBLE);
					holder.add_seller_reply.setText(""+data.shopCommentSecond);
				}
				
			}
			
			return convertView;
		}
		
		public class ViewHolder {
			
			/** 用户头像 */
			CircleImageView purchaser_logo_iv;
			/** 用户名 */
			TextView purches_name_tv;
			/** 订单评分 5星 */
			LinearLayout purchase_ratingBar;
			/** 评论 */
			TextView purches_discuss_content;
			/** 评论时间  */
			TextView discuss_date;
			/** 购买颜色 */
			TextView purchase_color;
			/** 购买数量 */
			TextView purchase_num;
			/** 评论图片 */
			RelativeLayout imags_lv;
			/** 商家回复 */
			TextView seller_reply;
			/** 追评 */
			TextView add_to_disscuss;
			/** 追评内容 */
			TextView add_to_disscuss_con;
			/** 追评图片 */
			RelativeLayout second_imgs_lv;
			/** 商家回复追评 */
			TextView add_seller_reply;
		}
	}
	
	/**
	 * Opens the gallery only when none is showing and imgList has entries; the dismiss listener
	 * clears popWin so the next tap can open a new one.
	 */
	private void initPopWin(View v, int index) {
		if (popWin == null) {
			if (imgList == null || imgList.size() <= 0) {
				return;
			}
			popWin = new CustomGalleryPopwin(getActivity(), imgList, -1,
					-1,index);
			popWin.setFocusable(true);
			// The popup is centred in the window that holds the tapped block.
			popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
			popWin.update();
			popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popWin = null;
				}
			});
		}
	}
	
}
