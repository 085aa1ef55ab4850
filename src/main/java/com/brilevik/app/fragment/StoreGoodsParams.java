/*
 * Lists product parameters as name and value rows, taken from the props list given to the
 * constructor and shown in a layout shared with the review list. When that list is null or empty,
 * initUI shows the empty text in place of the list. initUI must run before initData, because
 * initData sets the adapter on the list view that initUI finds.
 */
package com.brilevik.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilevik.app.base.AFragment;
import com.brilevik.app.model.AcotrGoodsInfoModel.Props;
import com.brilevik.app.view.CustomListView;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;

import java.util.List;

/**
 * 
 * 商品详情--商品参数
 * 
 *
 */
public class StoreGoodsParams extends AFragment{
	
	private View rootView;
	
	private CustomListView paramsLV; 
	private TextView tv_empty;
	private List<Props> props;
	private GoodsParamsAdapter mAdapter;
	
	/**
	 * Leaves props null, so the fragment shows only its empty text.
	 */
	public StoreGoodsParams(){}
	
	@SuppressLint("ValidFragment")
	public StoreGoodsParams(List<Props> props) {
		super();
		this.props = props;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.auction_discuss_list, null);
		return rootView;
	}
	
	@Override
	public void initUI(View view) {
		super.initUI(view);
		tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
		paramsLV = (CustomListView) rootView.findViewById(R.id.discuss_list_lv);
		// With no paging here, the footer is set straight to its end state.
		paramsLV.setState(LoadingFooter.State.TheEnd);
		
		if(props == null || props.size() == 0){
			tv_empty.setVisibility(View.VISIBLE);
			paramsLV.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		
		mAdapter = new GoodsParamsAdapter();
		paramsLV.setAdapter(mAdapter);
	}
	
	public class GoodsParamsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return props == null || props.size() == 0 ?  0 : props.size();
		}

		@Override
		public Object getItem(int position) {
			return props != null && props.size() != 0 ? props.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return props != null && props.size() != 0 ? position : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.store_goods_params_item, null);
				holder = new ViewHolder();
				holder.paramsName = (TextView) convertView.findViewById(R.id.params_name);
				holder.paramsValue = (TextView) convertView.findViewById(R.id.params_value);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rows exist only when props is non-empty, since getCount returns 0 otherwise, so
			// props is never null here.
			Props item = props.get(position);
			if(item != null){
				holder.paramsName.setText(item.name);
				holder.paramsValue.setText(item.value);
			}
			return convertView;
		}
		
	}
	
	public class ViewHolder {
		public TextView paramsName;
		public TextView paramsValue;
	}
	
}
