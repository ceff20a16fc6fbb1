/*
 * Abstract base activity that puts each subclass layout from getLayoutId inside a shared frame
 * with a toolbar, a search bar and a MultiStateView, then calls the subclass hooks in the order
 * initVariables, loadData, initViews, initDatas, initListeners. Loading dialogs live in static
 * fields and are shown or dismissed through a static BaseHandler. The handler's weak activity
 * reference is moved to whichever activity last resumed, so a call from any screen draws over the
 * one in front. The activity also acts as the network InterfaceCallback, returning the state view
 * to state 0 on success. It can open WebViewActivity with a URL signed by a double MD5.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.ref.WeakReference;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.apiplus.repository.remote.DolphinApi;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.http.callback.InterfaceCallback;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.ScreenFitterUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.view.AutoHintEditText;
import mobi.welrano.accelerator.view.CustomProgressDialog;
import mobi.welrano.accelerator.view.LoadingDialog;
import com.kennyc.view.MultiStateView;

public abstract class AppBaseActivity extends FragmentActivity implements
        InterfaceCallback {

	/******************************************WeakReference static**************************************************************/
	public static class BaseHandler extends Handler{
       /**
        * Static, so every BaseHandler shares this one reference; the constructor and
        * setWeakReference both overwrite it, and each message acts on whichever activity was set
        * last.
        */
       private static WeakReference<Activity> weakReference;
		public BaseHandler(Activity cls) {
			weakReference = new WeakReference<>(cls);
		}
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Drops the message once the referenced activity has been collected, so no dialog
				// is built against it.
				if (weakReference == null || weakReference.get() == null) {
					return;
				}
				int msgWHAt = msg.what;
				switch (msgWHAt) {
					case WHAT_SHOW_LOADING:
						try {
							// The show message carries its text in obj; a non-String obj throws
							// ClassCastException, which the catch below only logs.
							String msgStr = (String) msg.obj;
							// mLoadingDialog is static and built against the activity current at
							// that moment; it is rebuilt when the current activity changes, and
							// otherwise later messages only change its text and show it again.
							if (mLoadingDialog != null && mLoadingDialog.getOwnerActivity() != weakReference.get()) {
								mLoadingDialog.dismiss();
								mLoadingDialog = null;
							}
							if (mLoadingDialog == null) {
								mLoadingDialog = new CustomProgressDialog(
										weakReference.get(),
										R.style.BottomViewTheme_Defalut);
								mLoadingDialog.setOwnerActivity(weakReference.get());
								mLoadingDialog.setCancelable(false);
								mLoadingDialog.setMessage(msgStr);
								mLoadingDialog.show();
							} else {
								mLoadingDialog.setMessage(msgStr);
								mLoadingDialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case WHAT_FINISH_LOADING:
						// Dismisses both static dialogs, the progress one and the one from
						// showDialog1.
						AppBaseActivity.dismissDialog1();
						break;
				}
			}

		public static void setWeakReference(Activity cls) {
			weakReference = new WeakReference<>(cls);
		}
	}

	/**
	 * Static so the handler and onDestroy can both reach it; each dialog is checked for null and
	 * isShowing first, so the call does nothing when nothing is shown, and the fields keep their
	 * objects afterwards.
	 */
	public static void dismissDialog1(){
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if(dialog!=null&& dialog.isShowing()){
			dialog.dismiss();
		}
	}

	/**
	 * Called only from onCreate after privacy consent; hands this activity to the download manager
	 * singleton.
	 */
	private void registReveiver(){
		GameDownloadManager.getInstance().init(this);
	}


	private static final String TAG = "AppBaseActivity";
	/**
	 * Shared by all activities; only BaseHandler builds and updates it, and onDestroy sets it back
	 * to null.
	 */
	public static CustomProgressDialog mLoadingDialog;
	/**
	 * Holds only the latest dialog from showDialog1; each call replaces the reference, so
	 * dismissDialog1 reaches only the newest one.
	 */
	public static Dialog dialog;
	protected MultiStateView mMutiStateView;
	private FrameLayout mFrameContent;// 具体业务的View

	private long exitTime = 0;
	public DolphinApi api;// 创建的api
	private static final int WHAT_SHOW_LOADING = 10101;
	private static final int WHAT_FINISH_LOADING = 10201;
	public static final int WHAT_SHOW_CENTER_WEB = 10301;
	/**
	 * Page counter for paged loads; onSuccess with an interface enum increments it after each
	 * successful result.
	 */
	protected int mCurPageIndex = 0;
	/**
	 * Reassigned in every onCreate, so showLoadingDialog and finishLoading from any activity post
	 * to the newest handler.
	 */
	public static BaseHandler baseHandler;
	public int lastStatusColor;
	protected RelativeLayout mLayoutTop;
	// toolbar 搜索
	protected RelativeLayout mLayoutTopSearch;
	protected AutoHintEditText searchView;
	protected Button searchBtn;
	protected Button mToolbarBack;
	protected TextView mToolbarTitle;
	protected TextView tv_test;
	protected TextView chargeOrderTxt;
	protected Button mToolbarRightBtn;
	protected Button mBtnRetry;
	protected TextView rightinfo;
	protected ImageView mImgEmpty;
	protected boolean isLoadMore;
	protected boolean hasMore;
	protected boolean isLoadingNow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout must be set first, because every findViewById below looks up toolbar and
		// container views inside it.
		setContentView(R.layout.activity_base);
		setStatusColor(android.graphics.Color.TRANSPARENT);
		setNavigationBarColor(android.graphics.Color.TRANSPARENT);
		initVariables();
		ScreenFitterUtil.setCustomDensity(this, getApplication());
		baseHandler = new BaseHandler(this);
		mFrameContent = (FrameLayout) findViewById(R.id.content_container);
		mLayoutTop = (RelativeLayout) findViewById(R.id.toolbar);
		// The default toolbarBackgroundColor returns null, which keeps the layout's own toolbar
		// colour; subclasses override it to tint the bar.
		if (toolbarBackgroundColor() != null) {
			mLayoutTop.setBackgroundColor(toolbarBackgroundColor());
		}
		// The toolbar starts hidden; setBarTitle shows it once it gets a non-empty title.
		mLayoutTop.setVisibility(View.GONE);
		mLayoutTopSearch = (RelativeLayout) findViewById(R.id.tool_search_bar);
		searchView = (AutoHintEditText) findViewById(R.id.search_et);
		searchBtn = (Button) findViewById(R.id.head_search);
		mToolbarTitle = (TextView) findViewById(R.id.center_title);
		chargeOrderTxt = (TextView) findViewById(R.id.order_txt);
		mToolbarBack = (Button) findViewById(R.id.back);
		if (mToolbarBack != null) {
			mToolbarBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppBaseActivity.this.finish();
				}
			});
		}
		mToolbarRightBtn = (Button) findViewById(R.id.rightbtn);
		tv_test = (TextView)findViewById(R.id.tv_base_test);

		// The subclass layout is inflated with a null parent and added to the container; the
		// lookups below run after this, so they can find views in either layout.
		View contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
		mFrameContent.addView(contentView);

		mMutiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		mBtnRetry = (Button) findViewById(R.id.error_btn_retry);
		mImgEmpty = (ImageView) findViewById(R.id.empty_img);


		// The test marker and option files are read only after the user has agreed to the privacy
		// terms.
		if(SharedPreferencesUtils.getIsAgree()){
			String fileName = "555223";
			String path = ConfigUtil.getDir("");
			File configFile = new File(path, fileName);
			// Only the marker file's existence counts; its content is never read.
			if (configFile.exists()) {
				tv_test.setVisibility(View.VISIBLE);

			}


			// 文件内容为十六进制的选项位，合并到 MULTI_OPTION
			fileName = "MULTI_OPTION";
			File optionFile = new File(path, fileName);
			if(optionFile.exists()){
				String optionStr = ConfigUtil.readFile(optionFile);
				// The content is parsed as hexadecimal and ORed in, so bits can only be set:
				// content "1A" adds 0x1A (26) to whatever MULTI_OPTION held. Non-hex content
				// throws NumberFormatException out of onCreate.
				AccelerateApplication.MULTI_OPTION |= Integer.parseInt(optionStr, 16);
			}
		}
		// loadData runs before initViews, so a subclass's loadData must not depend on views
		// created in initViews.
		loadData();
		initViews(savedInstanceState);
		initDatas();
		initListeners();

		if(SharedPreferencesUtils.getIsAgree()){
			// Registration with the download manager also depends on consent; onDestroy releases
			// it.
			registReveiver();
		}
	}

	/**
	 * Reads the platform status_bar_height dimension and returns 0 when that resource is not
	 * found.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public int getLastStatusColor() {
		return lastStatusColor;
	}

	/**
	 * On 4.4 it hides a view tagged statusview inside the content layout; on 5.0 and later it adds
	 * the fullscreen flag to the layout flags, so the bar hides while the content keeps its
	 * full-screen layout.
	 */
	public void hideStatus(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			//本方法首先用于判断当前版本号是否大于19,即Android4.4后的版本才独有的沉浸式功能.
			ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
			View statusView = decorView.findViewWithTag("statusview");
			statusView.setVisibility(View.GONE);

		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	/**
	 * Same version split as hideStatus. On 5.0 and later this replaces the system UI flags, so
	 * calling it after hideStatus drops the fullscreen flag; onCreate calls it with transparent.
	 */
	public void setStatusColor(int statusColor){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			//本方法首先用于判断当前版本号是否大于19,即Android4.4后的版本才独有的沉浸式功能.
			ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
			View statusView = decorView.findViewWithTag("statusview");
			statusView.setBackgroundColor(statusColor);

		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			getWindow().setStatusBarColor(statusColor);
		}
	}

	/**
	 * Mirrors setStatusColor for the navigation bar, using a view tagged navigationBar on 4.4.
	 */
	public void setNavigationBarColor(int statusColor){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			//本方法首先用于判断当前版本号是否大于19,即Android4.4后的版本才独有的沉浸式功能.
			ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
			View navigationBar = decorView.findViewWithTag("navigationBar");
			navigationBar.setBackgroundColor(statusColor);

		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			getWindow().setNavigationBarColor(statusColor);
		}
	}

	/**
	 * Posts the text to the static handler instead of touching the dialog here, and skips posting
	 * while this activity is finishing so no dialog is built for it.
	 */
	public void showLoadingDialog(String arg0) {
		if (AppBaseActivity.this.isFinishing()) {
			return;
		}
		Message msg = new Message();
		msg.what = WHAT_SHOW_LOADING;
		msg.obj = arg0;
		baseHandler.sendMessage(msg);
	}

	/**
	 * Posts the dismiss message; like showLoadingDialog it does nothing while finishing.
	 */
	public void finishLoading() {
		if (AppBaseActivity.this.isFinishing()) {
			return;
		}
		baseHandler.sendEmptyMessage(WHAT_FINISH_LOADING);
	}

	/**
	 * 显示多状态列表为加载
	 */
	public void showLoadingPager() {
		mMutiStateView.setViewState(3);
	}

	/**
	 * 显示多状态列表为错误
	 */
	public void showNetErrorPager() {
		mMutiStateView.setViewState(1);
	}

	public void hideNerErrorPager() {
		mMutiStateView.setViewState(0);
	}

	/**
	 * 重试 重写该方法。
	 */
	public void refreshError() {
		// Clears the error page before reloading, so a retry leaves the error state while loadData
		// runs.
		hideNerErrorPager();
		loadData();
	}

	/**
	 * 初始化所有变量
	 */
	protected abstract void initVariables();

	/**
	 * 初始化View
	 *
	 * @param savedInstanceState
	 */
	protected abstract void initViews(Bundle savedInstanceState);

	/**
	 * 设置布局
	 *
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化Datas
	 */
	public void initDatas() {
	}

	/**
	 * 初始化监听器
	 */
	public void initListeners() {
	}

	/**
	 * 加载数据
	 */
	protected abstract void loadData();

	/**
	 * 是否已经进入过 onPause
	 */
	private boolean is_back=false;

	/**
	 * A null or empty title hides the whole toolbar rather than showing a blank one.
	 */
	public  void setBarTitle(String barTile) {
		if (mLayoutTop != null && mToolbarTitle != null) {
			if (TextUtils.isEmpty(barTile)) {
				mLayoutTop.setVisibility(View.GONE);
			} else {
				mLayoutTop.setVisibility(View.VISIBLE);
				mToolbarTitle.setText(barTile);
			}
		}
	}

	/**
	 * 打开带鉴权参数的网页
	 */
	public void GoTOADWeb() {
		try {
			// Nothing opens when the target URL is empty; any exception in building the URL is
			// only logged.
			if (AppBaseActivity.this.isFinishing() || TextUtils.isEmpty(WebInterfaceEnum.URL_TEST.getUrl())) {
				return;
			}
			String agtStr=ConfigUtil.getStrAboutPC();
			Intent _intent = new Intent(AccelerateApplication.mContext,WebViewActivity.class);
			long curr_time = System.currentTimeMillis()/1000;

			String personalId = ConfigsManager.getInstance().getRoleId();
			// For example IMEI abc, role 7, version 2.1 and time 1234 give "abc-7-2.1-[1234]"; its
			// digest is lower-cased, salted, hashed again and upper-cased to form auth_key.
			String tmp = AccelerateApplication.IMEI+"-"+ personalId +"-"+AccelerateApplication.versionName+"-["+curr_time+"]";
			tmp = ConfigUtil.stringMD5(tmp);
			// A null digest becomes an empty string, so the second hash and the URL still build.
			if (tmp != null) tmp = tmp.toLowerCase();
			else tmp = "";

			String auth_key = ConfigUtil.stringMD5(tmp + "<AUTH_SALT>");
			if (auth_key != null) auth_key = auth_key.toUpperCase();
			else auth_key = "";
			// The URL carries the same uuid, t, r and v values that went into the hash, followed
			// by the getStrAboutPC text exactly as returned.
			_intent.putExtra("url", WebInterfaceEnum.URL_TEST.getUrl()+
					"?uuid=" + AccelerateApplication.IMEI +
					"&p=Android" +
					"&t=" + curr_time +
					"&r=" + personalId +
					"&v=" + AccelerateApplication.versionName+"&auth_key=" + auth_key + agtStr
			);
			startActivity(_intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onFailure(String error, String msg) {
	}

	@Override
	public void onSuccess(String result, WebInterfaceEnum webInterfaceEnum) {
		// Any success sets the state view to 0, the same state hideNerErrorPager uses.
		mMutiStateView.setViewState(0);
		mCurPageIndex++;
		Log.i(TAG, "curPageIndex = " + mCurPageIndex);
	}


	@Override
	public void onSuccess(String result) {
		mMutiStateView.setViewState(0);
	}

	@Override
	public void onFailure(String error, String msg,
			WebInterfaceEnum webInterfaceEnum) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Points the shared handler at the activity now in front, so loading dialogs appear over
		// it.
		setActivity(this);

		// After a pause without consent, it only logs that the clipboard is not read.
		if( is_back==true ){
			if(!SharedPreferencesUtils.getIsAgree()){
				TunnelLog.log("用户未同意隐私,不获取剪切版信息 : AccelerateApplication.mClipData = " + AccelerateApplication.mClipData);
				return;
			}
		}
	}
	/**
	 * Stores the clipboard text in the application. When getStrAboutPC returns non-empty text, it
	 * empties the clipboard and opens the signed web page.
	 */
	public void getClipData(){
		try {
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence clipText = cmb.getText();

			AccelerateApplication.mClipData = clipText == null ? null : clipText.toString();
			// 判断是否不为空
			if (!TextUtils.isEmpty(ConfigUtil.getStrAboutPC())){
				// 清除剪切版
				ClipData.newPlainText("", "");
				cmb.setText("");
				GoTOADWeb();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks that this activity has been paused at least once; onResume reads the flag.
		is_back=true;
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before the window goes away; mLoadingDialog is then cleared so the
		// handler builds a fresh one for the next activity.
		dismissDialog1();
		super.onDestroy();
		UMShareAPI.get(this).release();
		mLoadingDialog = null;
		GameDownloadManager.getInstance().releaseRegistReceiver(this);
	}
	public Integer toolbarBackgroundColor() {
		return null;
	}

	/**
	 * The later setCancelable(true) overrides the builder's false, so both back and outside taps
	 * close this dialog.
	 */
	protected void showDialog1(String msg){
		dialog =  new LoadingDialog.Builder(this)
				.setMessage(msg)
				.setCancelable(false)
				.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * Same as above, except that outside taps close it only when canceledOnTouchOutside is true.
	 */
	protected void showDialog1(String msg, boolean canceledOnTouchOutside){

		dialog =  new LoadingDialog.Builder(this)
				.setMessage(msg)
				.setCancelable(false)
				.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
	}
	public void setActivity(Activity cls){
		// The method is static but called through the instance, so it moves the one reference that
		// every BaseHandler reads.
		baseHandler.setWeakReference(cls);
	}
}
