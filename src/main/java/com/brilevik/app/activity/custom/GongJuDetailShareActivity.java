/*
 * Shows a detail image for one item and lets the user share it or, for type 1, save it to the
 * photo album. Intent extras fill title, product_id and type. initUi binds and sizes the image
 * view, then initData sets the save control's visibility and calls getAssetSumData, which posts to
 * one of two endpoints chosen by type and stores the parsed model. btnClick reads that model for
 * every action, so taps before a successful response do nothing. Saving runs downloadImage on a
 * worker thread, which decodes the bitmap and hands it to save2Album, with UI work sent back
 * through runOnUiThread.
 */
package com.brilevik.app.activity.custom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.GuWenGongJuShareModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.ShareModel;
import com.brilevik.app.util.DensityUtil;
import com.brilevik.app.util.ImageAnimateDisplayFactory;
import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.util.ShareHelper;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class GongJuDetailShareActivity extends BCustomBarActivity {

	public static final String TAG = GongJuDetailShareActivity.class.getSimpleName();

	/**
	 * Singleton whose user_id is encoded into the request parameters built in getAssetSumData.
	 */
	private MobileUser mobileUser = MobileUser.getInstance();

	private LoadingDialog loadingDialog; // 正在加载的Dialog
	/**
	 * Stays null until a response arrives with status 0 and non-null data; every branch of
	 * btnClick checks it first.
	 */
	private GuWenGongJuShareModel model;
	private String title="", product_id="";
	private int type;  //1是海报  其他是产品
	
	private ImageView iv_logo;
	private LinearLayout layout_baocun;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Both come from factories by index and are passed to each displayImage call.
	 */
	private DisplayImageOptions options = ImageDisplayOptionFactory
			.getInstance(2);
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
			.getInstance(1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingDialog = new LoadingDialog(this);
		setContentView(R.layout.activity_detail_gongjushare);
		// The same dialog is shown by getAssetSumData and downloadImage and dismissed by their
		// callbacks.
		loadingDialog.setLoadText("请稍候...");
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();

		title = getIntent().getStringExtra("title");
		product_id = getIntent().getStringExtra("product_id");
		// Defaults to 0 when the extra is absent, which takes every non-1 branch in this class.
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	public void initData() {
		super.initData();

		((TextView) navTitleTv).setText(TextUtils.isEmpty(title) ? "公告" : title);
		// layout_baocun must already be bound, so initUi has to run before initData.
		if(type==1){
			layout_baocun.setVisibility(View.VISIBLE);
		}else{
			layout_baocun.setVisibility(View.GONE);
		}
		
		getAssetSumData();
	}

	@Override
	public void initUi() {
		super.initUi();

		layout_baocun = (LinearLayout) findViewById(R.id.custom_share_baocun);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		
		ViewGroup.LayoutParams params = iv_logo.getLayoutParams();
		// Height is 1.3 times the image width, taken as screen width minus 40dp. For example, a
		// 1080px screen with dip2px(40) = 120 gives (1080 - 120) * 1.3 = 1248px.
		params.height = (int) ((ScreenUtil.getScreenWidth(this)-DensityUtil.dip2px(GongJuDetailShareActivity.this, 40))*1.3);
		iv_logo.setLayoutParams(params);
		
	}

	/**
	 * Builds the encoded parameters, picks CmdId, the id key and the URL by type, then queues a
	 * POST whose JSON is parsed into JsonHolder<GuWenGongJuShareModel>.
	 */
	protected void getAssetSumData() {
		loadingDialog.show();

		HashMap<String, String> params = AHttpParams
				.getJavaEncodeParams(mobileUser.user_id);
		
		String url = "";
		if(type==1){
			params.put("CmdId", "haibaodetail");
			params.put("haibao_id", product_id);
			url = "https://api.example/app/guanjia/haibaodetail";
		}else{
			params.put("CmdId", "chanpintuiguangdetail");
			params.put("product_id", product_id);
			url = "https://api.example/app/guanjia/chanpintuiguangdetail";
		}
		
		
		GsonRequest<JsonHolder<GuWenGongJuShareModel>> bankAddReq = new GsonRequest<JsonHolder<GuWenGongJuShareModel>>(
				Request.Method.POST, url,
				new TypeToken<JsonHolder<GuWenGongJuShareModel>>() {
				},
				new Response.Listener<JsonHolder<GuWenGongJuShareModel>>() {

					@Override
					public void onResponse(
							JsonHolder<GuWenGongJuShareModel> response) {
						loadingDialog.dismiss();
						// Success needs both status 0 and non-null data. Type 1 displays
						// haibao_url, while other types display img_url.
						if (response.status == 0 && response.data!=null) {
							model = response.data;
							
							if(type==1){
								imageLoader.displayImage(model.haibao_url, iv_logo, options, animateFirstListener);
							}else{
								imageLoader.displayImage(model.img_url, iv_logo, options, animateFirstListener);
							}
						} else {
							// When StringUtil.emptyAll reports the server message empty, the
							// generic data_error string is shown instead.
							String text = StringUtil.emptyAll(response.msg) ? getString(R.string.data_error)
									: response.msg;
							ToastFactory.toast(GongJuDetailShareActivity.this, text,
									"failed", false);
						}
					}
				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a request or parse error, model keeps whatever value it had before.
						loadingDialog.dismiss();
						ToastFactory.toast(GongJuDetailShareActivity.this,
								R.string.data_error, "failed", false);
					}
				}, params);

		// 设置不缓存磁盘
		bankAddReq.setShouldCache(false);
		// 设置tag
		bankAddReq.setTag(TAG);
		// The TAG set above lets requests from this screen be found and cancelled by tag on the
		// shared queue.
		AHttp.getRequestQueue().add(bankAddReq);
	}

	@Override
	public void btnClick(View v) {

		switch (v.getId()) {
		case R.id.custom_share_baocun:
			// Saves the same image field that was displayed for this type.
			if(model!=null){
				if(type==1){
					downloadImage(model.haibao_url);
				}else{
					downloadImage(model.img_url);
				}
			}
			break;
		// The three share cases differ only in platform. Type 1 shares the haibao_url image
		// itself; other types share a link to shareUrl. Title, content and thumbnail are common to
		// both.
		case R.id.custom_share_weixin:
			if (model!=null) {
				ShareModel shareModel = new ShareModel();
				shareModel.platform = SHARE_MEDIA.WEIXIN;
				shareModel.content = model.shareContent;
				shareModel.title = model.shareTitle;
				shareModel.imgUrl = model.shareImgUrl;
				if(type==1){
					shareModel.type = ShareHelper.ShareType.SHARE_IMG;
					shareModel.shareImgUrl = model.haibao_url;
				}else{
					shareModel.type = ShareHelper.ShareType.SHARE_URL;
					shareModel.url = model.shareUrl;
				}
				ShareHelper.customBeginShare(this, shareModel, TAG);
			}

			break;
		case R.id.custom_share_qq:
			if (model!=null) {
				ShareModel shareModel = new ShareModel();
				shareModel.platform = SHARE_MEDIA.QQ;
				shareModel.content = model.shareContent;
				shareModel.title = model.shareTitle;
				shareModel.imgUrl = model.shareImgUrl;
				if(type==1){
					shareModel.type = ShareHelper.ShareType.SHARE_IMG;
					shareModel.shareImgUrl = model.haibao_url;
				}else{
					shareModel.type = ShareHelper.ShareType.SHARE_URL;
					shareModel.url = model.shareUrl;
				}
				ShareHelper.customBeginShare(this, shareModel, TAG);
			}
			break;
		case R.id.custom_share_pengyouquan:
			if (model!=null) {
				ShareModel shareModel = new ShareModel();
				shareModel.platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				shareModel.content = model.shareContent;
				shareModel.title = model.shareTitle;
				shareModel.imgUrl = model.shareImgUrl;
				if(type==1){
					shareModel.type = ShareHelper.ShareType.SHARE_IMG;
					shareModel.shareImgUrl = model.haibao_url;
				}else{
					shareModel.type = ShareHelper.ShareType.SHARE_URL;
					shareModel.url = model.shareUrl;
				}
				ShareHelper.customBeginShare(this, shareModel, TAG);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Closes any loading indicator ShareHelper left open once this screen stops, for example
		// after switching to the share target.
		ShareHelper.loadingDismiss();
	}

	/**
	 * 下载图片
	 */
	private void downloadImage(final String imgUrl) {
		if (null != loadingDialog) {
			loadingDialog.show();
		}
		// Network I/O must not run on the main thread, so the download uses a plain Thread that is
		// not tied to the activity lifecycle.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					URL url = new URL(imgUrl);
					conn = (HttpURLConnection) url.openConnection();
					// Only the connect timeout is set, at 5000 ms.
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					// Any status other than 200 saves nothing and shows no toast; only the dialog
					// dismissal in finally runs.
					if (conn.getResponseCode() == 200) {
						is = conn.getInputStream();
						// If the bytes are not a decodable image, decodeStream returns null,
						// compress in save2Album then throws, and that method reports the failure.
						Bitmap bm = BitmapFactory.decodeStream(is);
						save2Album(bm);
					}
				} catch (Exception e) {
					// Exceptions from URL parsing or connecting land here; failures inside
					// save2Album are handled there instead.
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastFactory.showToast(GongJuDetailShareActivity.this, "保存失败");
						}
					});
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (conn != null) {
							conn.disconnect();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Posted whatever the outcome; the isFinishing check keeps it from touching
					// the dialog of an activity that is closing.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!isFinishing() && loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 保存图片到本地相册
	 */
	private void save2Album(Bitmap bm) {
		// A millisecond timestamp names the file, so only two saves within the same millisecond
		// would share a name.
		final File file = new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera/",System.currentTimeMillis()+".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting, and the encoding is still lossy.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The scanner broadcast makes the new file appear in gallery apps.
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(file)));
					ToastFactory.showToast(GongJuDetailShareActivity.this, "保存成功");
				}
			});
		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(file)));
					ToastFactory.showToast(GongJuDetailShareActivity.this, "保存失败");
				}
			});
			e.printStackTrace();
		} finally {
			// Runs on both paths, so the stream may be closed a second time; any exception here is
			// swallowed.
			try {
				fos.close();
			} catch (Exception e2) {
			}
		}
	}

	
}
