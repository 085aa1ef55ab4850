/*
 * Offers share actions for a set of shopping-cart goods passed in the intent: copy a combined
 * product link to the clipboard, send a link to a social platform through ShareHelper, or show a
 * QR code page. doGetBundleData fills selectedGoods, which the click handlers, the share builder
 * and the pager adapter all read. Each link joins the items' product_id values with commas into
 * one share page path. The QR branch writes the code image to savePath on a background thread, and
 * the save button later hands that same path to the media scanner.
 */
package com.brilevik.app.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.http.UrlProduce;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.ShopCartModel.GoodsModel;
import com.brilevik.app.util.FileUtil;
import com.brilevik.app.util.ImageAnimateDisplayFactory;
import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.brilevik.app.util.QRCodeUtil;
import com.brilevik.app.util.ShareHelper;
import com.norleren.app.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zm.ahedy.AActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CustomShareActivity extends AActivity implements View.OnClickListener {
	private ImageView ivLink, ivQRCode, ivSina, ivQQ, ivWeiXin, ivFriend,
			ivClose,ivQRCodeImg;
	private TextView tvCancel;
	private LinearLayout llUppart, llQRCode, llShare;
	private TextView tvDesc;
	private Button btnSave;
	private ViewPager vpPager;
	/**
	 * Filled once from the intent extra; the Set's iteration order decides which id comes first in
	 * the links and which item is treated as the first one when sharing.
	 */
	private List<GoodsModel> selectedGoods = new ArrayList<GoodsModel>();
	protected ImageLoader	imageLoader	= ImageLoader.getInstance();
	/**
	 * Display options and first-show listener applied to every pager page image.
	 */
	private DisplayImageOptions options= ImageDisplayOptionFactory.getInstance(2);
	private ImageLoadingListener animateFirstListener =ImageAnimateDisplayFactory.getInstance(1);
	/**
	 * Path of the most recently generated QR image; it is assigned in generateQRCodeImg before the
	 * file is written and read by the save button.
	 */
	private String savePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_share_template);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Calls ShareHelper.loadingDismiss each time the activity stops, pairing with the share
		// started in shareSelectedGoods.
		ShareHelper.loadingDismiss();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// The extra must hold a Set of GoodsModel; the unchecked cast is what the annotation
		// suppresses.
		Set<GoodsModel> set = (Set<GoodsModel>)getIntent().getSerializableExtra("shareModel");
		selectedGoods.addAll(set);
	}
	
	@Override
	public void initUi() {
		super.initUi();
		ivLink = (ImageView) findViewById(R.id.iv_link);
		ivQRCode = (ImageView) findViewById(R.id.iv_qrcode);
		ivSina = (ImageView) findViewById(R.id.iv_sina);
		ivQQ = (ImageView) findViewById(R.id.iv_qq);
		ivWeiXin = (ImageView) findViewById(R.id.iv_weixin);
		ivFriend = (ImageView) findViewById(R.id.iv_friend);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		llUppart = (LinearLayout) findViewById(R.id.ll_uppart);
		llQRCode = (LinearLayout) findViewById(R.id.ll_qrcode);
		llShare = (LinearLayout) findViewById(R.id.ll_share);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivQRCodeImg = (ImageView) findViewById(R.id.iv_qrcodeImg);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		btnSave = (Button) findViewById(R.id.btn_save);
		vpPager = (ViewPager) findViewById(R.id.vp_pager);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		ivLink.setOnClickListener(this);
		ivQRCode.setOnClickListener(this);
		ivSina.setOnClickListener(this);
		ivQQ.setOnClickListener(this);
		ivWeiXin.setOnClickListener(this);
		ivFriend.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		llUppart.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		ivQRCodeImg.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_link:
			// Builds "a,b," and then drops the final comma, so ids 12 and 34 give a path ending in
			// "12,34.html". The selection must be non-empty for this trim to work.
			StringBuffer lbuffer = new StringBuffer();
			for (GoodsModel model : selectedGoods) {
				lbuffer.append(model.product_id+",");
			}
			// The legacy text ClipboardManager, whose setText stores plain text.
			ClipboardManager clipboard =(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);   
			clipboard.setText("http://img.shop.example/wap/product/share/"+lbuffer.substring(0, lbuffer.length()-1)+".html");
			Toast.makeText(this, "复制成功，可以发给朋友们了！", Toast.LENGTH_LONG).show();
			break;
		case R.id.iv_qrcode:
			// Swaps the share panel for the QR panel first, so the code appears in place once the
			// background thread finishes.
			llQRCode.setVisibility(View.VISIBLE);
			llShare.setVisibility(View.GONE);
			StringBuffer qbuffer = new StringBuffer();
			for (GoodsModel model : selectedGoods) {
				qbuffer.append(model.product_id+",");
			}
			generateQRCodeImg("http://img.shop.example/wap/product/share/"+qbuffer.substring(0, qbuffer.length()-1)+".html");
			break;
		case R.id.iv_sina:
			shareSelectedGoods(SHARE_MEDIA.SINA);
			break;
		case R.id.iv_qq:
			shareSelectedGoods(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_weixin:
			shareSelectedGoods(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.iv_friend:
			shareSelectedGoods(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.tv_cancel:
		case R.id.ll_uppart:
		case R.id.iv_close:
			// All three dismiss targets close the activity through the app's activity manager,
			// keyed by the simple class name.
			getAApplication().getAppManager().removeActivity(this.getClass().getSimpleName());
			break;
		case R.id.btn_save:
			System.out.println("保存到相册");
			// Asks the media scanner to index the QR file already written to savePath so it shows
			// in the gallery; no copy is made. savePath is only set after the QR branch has run.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    File file = new File(savePath);
		    Uri contentUri = Uri.fromFile(file);
		    mediaScanIntent.setData(contentUri);
		    CustomShareActivity.this.sendBroadcast(mediaScanIntent);
		    Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
		    getAApplication().getAppManager().removeActivity(this.getClass().getSimpleName());
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a share URL from the comma-joined ids, a flag and the current user id, wraps it with
	 * UrlProduce.getPhpUrl using encoded user params, and starts ShareHelper's custom share with
	 * the first item's name and image.
	 */
	private void shareSelectedGoods(SHARE_MEDIA media) {
		StringBuffer sbuffer = new StringBuffer();
		String flag="";
		for (GoodsModel model : selectedGoods) {
			sbuffer.append(model.product_id+",");
			// Overwritten on each pass, so only the last item iterated decides the flag: "11" when
			// isJiFen, otherwise "4".
			flag=model.isJiFen?"11":"4";
		}
		String shareUrl = UrlProduce.getPhpUrl(
				"http://img.shop.example/wap/product/share/"+sbuffer.substring(0, sbuffer.length()-1)+".html?id=&flag="+flag
						+ "&userId=" + MobileUser.getInstance().user_id,
				AHttpParams.getEncodeParams(MobileUser.getInstance().user_id)
				);
		System.out.println("================" + shareUrl);
		// selectedGoods.get(0) requires at least one selected item.
		ShareHelper.customShareBegin(CustomShareActivity.this, media,
				shareUrl, "示例商城",
				selectedGoods.get(0).name, selectedGoods.get(0).image, 0,"CustomShareActivity");
	}

	/**
	 * Shows the item count and a product image pager, then renders a 160x160 QR code with the
	 * launcher icon into a timestamped file off the main thread. The image view is updated only
	 * when createQRImage reports success.
	 */
	private void generateQRCodeImg(final String codeUrl) {
		tvDesc.setText("分享了购物车里的"+selectedGoods.size()+"个宝贝");
		vpPager.setAdapter(new MyViewPager());
		// The timestamp gives each generation its own file. savePath is set here, before the
		// thread runs, so it can name a file that is not yet written.
		final String filePath = savePath = FileUtil.FILE_MY_DOWN_IMG + "qr_" + System.currentTimeMillis() + ".jpg";
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean flag = QRCodeUtil.createQRImage(codeUrl, 160, 160, BitmapFactory.decodeResource(
						getResources(), com.example.kj_ahedy_t.R.drawable.ic_launcher), filePath);
				if (flag) {
					// Views may only be touched on the UI thread, so decoding and display are
					// posted back with runOnUiThread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ivQRCodeImg.setImageBitmap(BitmapFactory.decodeFile(filePath));
						}
					});
				}
				
			}
		}).start();
	}
	/**
	 * One page per selected item; each page is a stretched ImageView filled asynchronously by the
	 * image loader.
	 */
	class MyViewPager extends PagerAdapter{
		
		@Override
		public int getCount() {
			return selectedGoods.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(CustomShareActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String imageUrl = selectedGoods.get(position).image;
			imageLoader.displayImage(imageUrl, imageView,options, animateFirstListener);
			// The page object returned is the view itself, which is why isViewFromObject compares
			// by identity and destroyItem casts the object back to View.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
			
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
	}
	
	
}
