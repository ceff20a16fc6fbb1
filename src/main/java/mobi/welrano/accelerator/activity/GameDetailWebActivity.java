/*
 * Shows a game's detail page in a WebView and keeps it in step with the app's download, install,
 * delete and uninstall broadcasts. initViews wires the views, builds the WebView and its
 * JavaScript bridge, then loads the URL passed in the launching intent. Download broadcasts become
 * JSON pushed to the page through the bridge, while the other package broadcasts reload the page.
 * Inline videos play fullscreen in a separate container, and mIsShowVideo together with the stored
 * CustomViewCallback decides whether Back leaves the video, walks WebView history or finishes the
 * activity. The receiver, the EventBus subscription, the spinner animation and the WebView are all
 * released in onDestroy.
 */
package mobi.welrano.accelerator.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.model.Bean.JsGameStatusBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.Js2Android;
import mobi.welrano.accelerator.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameDetailWebActivity extends AppBaseActivity {
	private static final String TAG = "GameDetailWebActivity";
	/**
	 * Handed to the bridge object so page calls can be posted back to the main thread; it holds
	 * the activity only weakly so queued messages do not keep a finished activity alive.
	 */
	public static class GameDetailWebHandler extends Handler {
		private WeakReference<GameDetailWebActivity> mActivity;
		private GameDetailWebHandler(GameDetailWebActivity mActivity) {
			this.mActivity = new WeakReference<>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final int what = msg.what;
			if (mActivity.get() == null) {
			}
		}
	}

	private WebView webview;
	private RelativeLayout toolbar_rl;
	private RelativeLayout web_rl;
	private TextView bg_tv;
	private String url;
	private TextView title_tv;
	/**
	 * Scroll distance in pixels over which the title bar fades in; with the 1.33 factor in the
	 * scroll listener, full opacity is reached near 564 px.
	 */
	private float scrollYToShowTitle = 750;
	private int game_id;
	private LinearLayout loadingLy;
	private FrameLayout mFlWeb;
	private FrameLayout mFlVideoContainer;
	private Js2Android js2Android;
	/**
	 * True while a fullscreen video is shown and for 800 ms after it closes; goBack reads it to
	 * choose between leaving the video and navigating.
	 */
	private boolean mIsShowVideo;
	private ImageView iv_back;
	private ImageView back_video_img;
	private ObjectAnimator animator;
	private WebChromeClient mWebChromeClient;
	/**
	 * Set by onShowCustomView and cleared by onHideCustomView; goBack only closes the video when
	 * it is non-null.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	/**
	 * 刷新 web
	 */
	private void refreshWebView() {
		if (webview != null) {
			webview.reload();
		}
	}

	/**
	 * 刷新进度
	 */
	private void refreshProgress(Intent intent) {
		// Builds the status sent to the page for the game named in a download broadcast. Example:
		// on a page for game 12, a broadcast for 12 gives select_game_id 12 and game_id -1, while
		// one for game 40 gives select_game_id -1 and game_id 40, so the page can tell its own
		// game from others.
		int gameID = GameDownloadManager.getDownloadActionGameID(intent);
		GamesManager.GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfoWithGameId(gameID);
		if (gameInfo2 != null) {
			// Nothing is sent unless the game is known and has a non-null first download entry.
			if (gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.size() > 0
					&& gameInfo2.game_download_infos.get(0) != null) {
				JsGameStatusBean jsGameStatusBean = DolphinController.getGameStatuBean(gameID);
				if (gameID == game_id) {
					jsGameStatusBean.setSelect_game_id(gameID);
					jsGameStatusBean.setGame_id(-1);
				} else {
					jsGameStatusBean.setSelect_game_id(-1);
					jsGameStatusBean.setGame_id(gameID);
				}
				notifyJsToRefreshGameUi(jsGameStatusBean);
				LogUtil.e(TAG, "接收到下载游戏安装包广播" + " ------ 刷新游戏id进度");
			}
		}
	}

	/**
	 * html5 和 app 公用的方法，用来js 刷新UI app下载安装删除卸载app 通知
	 */
	private void notifyJsToRefreshGameUi(JsGameStatusBean jsGameStatuBean) {
		// Serializes the bean with Gson and hands it to the bridge under the callback name
		// "refreshProgress"; a null bean, such as one the status lookup failed to build, is
		// dropped.
		if (js2Android != null && jsGameStatuBean != null) {
			String jsBeanJson = new Gson().toJson(jsGameStatuBean);
			js2Android.startCallBack("refreshProgress", jsBeanJson);
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Download progress is pushed to the page without reloading, while delete, install and
			// uninstall reload the whole page so it redraws from fresh state; other actions are
			// ignored.
			if (intent != null) {
				String action = intent.getAction();
				if (GameDownloadManager.isDownloadAction(action)) {
					LogUtil.e(TAG, "接收到下载游戏安装包广播");
					refreshProgress(intent);
				} else if (GameDownloadManager.isDeletePackageAction(action)) {
					LogUtil.e(TAG, "接收到删除游戏安装包广播");
					refreshWebView();
				} else if (GameDownloadManager.isInstallAction(action)) {
					LogUtil.e(TAG, "接收到安装游戏广播");
					refreshWebView();
				} else if (GameDownloadManager.isUninstallAction(action)) {
					refreshWebView();
					LogUtil.e(TAG, "接收到卸载游戏广播");
				}
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_game_detail;
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		GameDetailWebHandler mHandler = new GameDetailWebHandler(GameDetailWebActivity.this);
		// 注册广播
		GameDownloadManager.registerReceiver(this, receiver);
		// hardware acceleration for the window
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		webview = (WebView) this.findViewById(R.id.webview_msg);
		toolbar_rl = (RelativeLayout) findViewById(R.id.toolbar_rl);
		title_tv = (TextView) findViewById(R.id.title_tv);
		web_rl = (RelativeLayout) findViewById(R.id.web_rl);
		bg_tv = (TextView) findViewById(R.id.bg_tv);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		back_video_img = (ImageView) findViewById(R.id.back_video_img);
		mFlWeb = findViewById(R.id.fl_web);
		mFlVideoContainer = findViewById(R.id.fl_web_video_container);
		loadingLy = (LinearLayout) findViewById(R.id.loading_ll);
		ImageView loadingImg = (ImageView) findViewById(R.id.loading_img);
		// Spins the loading image one full turn per second, repeating without end until onDestroy
		// cancels it.
		animator = ObjectAnimator.ofFloat(loadingImg, "rotation", 0, 360);
		animator.setRepeatCount(-1);// 无限循环播放
		animator.setDuration(1000);// 周期1秒钟
		animator.setInterpolator(new LinearInterpolator());
		animator.start();
		// The title starts fully transparent and only appears as the page is scrolled.
		setTitleAlpha(0);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		back_video_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		/** 点击重试重新加载 **/
		mBtnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.reload();
				mMutiStateView.setViewState(3);
			}
		});
		// initWebview must run before initData, because initData calls setGameId on the bridge
		// object that initWebview creates.
		initWebview(mHandler);
		initData();
		// Paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventMessage event) {
		// Only events of type 1100 carrying this tag start the download check, with the event's
		// int, string and boolean parameters passed through unchanged.
		if (1100 == event.getType()) {
			String msgTag = event.getMessage();
			if ("EVENTBUS_CHECK_TO_START_DOWNLOAD_GAME_DETAIL".equals(msgTag)) {
				DolphinController.checkToStartAcc(GameDetailWebActivity.this, event.getIntParm(), event.getStringParm(),
						event.isBooleanParm());
			}
		}
	}

	private void initData() {
		mIsShowVideo = false;
		// A missing extra gives game id 0 and title color 0; the color tints the title background,
		// loading overlay and status bar.
		game_id = getIntent().getIntExtra("GAME_ID", 0);
		js2Android.setGameId(game_id);
		int titleColor = getIntent().getIntExtra("GAME_TITLE_COLOR", 0);
		LogUtil.e("标题色值", "" + titleColor);
		bg_tv.setBackgroundColor(titleColor);
		loadingLy.setBackgroundColor(titleColor);
		setStatusColor(titleColor);
		String title = getIntent().getStringExtra("GAME_DETAIL_TITLE");
		// An empty title leaves the layout's own text; otherwise line breaks are flattened to
		// spaces so the title stays on one line.
		if (TextUtils.isEmpty(title)) {
		} else {
			title_tv.setText(title.replace("\n", " "));
		}
		url = getIntent().getStringExtra("GAME_DETAIL_URL");
		webview.loadUrl(url);
		ApiLogUtils.e(TAG, "打开url : " + url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebview(GameDetailWebHandler mHandler) {
		WebSettings webSettings = webview.getSettings();
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 启动硬件加速
		webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		// The bridge is registered under the name "DQ_AD_JS" before JavaScript is enabled and
		// before initData loads the first URL, so the first page can already reach it.
		js2Android = new Js2Android(GameDetailWebActivity.this, webview, true, TAG, mHandler);
		webview.addJavascriptInterface(js2Android, "DQ_AD_JS");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// The scroll listener needs API 23; on older devices the title stays at the alpha set in
		// initViews.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			webview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					// Alpha is scrollY / 750 * 1.33, e.g. scrollY 300 gives 0.4 * 1.33 = 0.532. At
					// 750 px and beyond the listener stops updating, so the alpha keeps the value
					// from the last smaller scroll position.
					if (scrollY < scrollYToShowTitle) {
						float temp = scrollY;
						float alpha = temp / scrollYToShowTitle;
						alpha = alpha * (float) 1.33;
						setTitleAlpha(alpha);
					}
				}
			});
		}
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A followed web link or redirect loads here; the next page gets the bridge only if it is the app's own.
				if (url.startsWith("http")) {
					js2Android.keepFor(url);
				}
				// Returning false lets the WebView load the link itself instead of handing it to
				// another app.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The loading overlay covers the page from each page start until onPageFinished
				// hides it and reveals the toolbar.
				loadingLy.setVisibility(View.VISIBLE);
				js2Android.keepFor(url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingLy.setVisibility(View.GONE);
				toolbar_rl.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});

		mWebChromeClient = new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				LogUtil.e("GameDetailWebActivity", "进入视频全屏");
				// Entering fullscreen forces landscape, hides the page layout and moves the player
				// view into the video container; the callback is kept so Back can close the video
				// later.
				GameDetailWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				web_rl.setVisibility(View.GONE);
				mFlVideoContainer.setVisibility(View.VISIBLE);
				mFlVideoContainer.addView(view);
				mIsShowVideo = true;
				mCustomViewCallback = callback;
				super.onShowCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				LogUtil.e("GameDetailWebActivity", "退出视频全屏");
				if (mCustomViewCallback != null) {
					// The field is cleared before onCustomViewHidden runs, so a nested hide sees
					// null and does not signal the same callback twice.
					WebChromeClient.CustomViewCallback customViewCallback = mCustomViewCallback;
					mCustomViewCallback = null;
					customViewCallback.onCustomViewHidden();
				}
				// Setting portrait first pulls the screen out of landscape, then unspecified
				// releases the lock so the device orientation applies again.
				GameDetailWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				GameDetailWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				web_rl.setVisibility(View.VISIBLE);
				mFlVideoContainer.setVisibility(View.GONE);
				mFlVideoContainer.removeAllViews();
				// mIsShowVideo stays true for 800 ms, so a Back press right after closing the
				// video takes the video branch, finds no callback and does nothing, instead of
				// also navigating the page back.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mIsShowVideo = false;
					}
				}, 800);
				super.onHideCustomView();
			}
		};
		webview.setWebChromeClient(mWebChromeClient);
	}

	/**
	 *
	 * @param alpha 全透明时，alpha 是0
	 */
	private void setTitleAlpha(float alpha) {
		title_tv.setAlpha(alpha);
		bg_tv.setAlpha(alpha);
	}

	@Override
	public void showLoadingDialog(String content) {
		super.showLoadingDialog(content);
	}

	@Override
	public void finishLoading() {
		super.finishLoading();
	}

	@Override
	public void showLoadingPager() {
		super.showLoadingPager();
	}

	@Override
	public void showNetErrorPager() {
		super.showNetErrorPager();
	}

	@Override
	public void hideNerErrorPager() {
		super.hideNerErrorPager();
	}

	@Override
	public void refreshError() {
		super.refreshError();
	}

	@Override
	public void onSuccess(String object, WebInterfaceEnum from) {
		super.onSuccess(object, from);
	}

	@Override
	public void onSuccess(String object) {
		super.onSuccess(object);
	}

	@Override
	public void onFailure(String url, String msg, WebInterfaceEnum from) {
		super.onFailure(url, msg, from);
		mMutiStateView.setViewState(1);
	}

	@Override
	public void onFailure(String requestUrl, String msg) {
		super.onFailure(requestUrl, msg);
	}

	/**
	 * Nothing extra is loaded here; the page is loaded in initData.
	 */
	@Override
	protected void loadData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		// Forwarding lifecycle calls lets the WebView pause and resume its own work along with the
		// activity.
		if (webview != null) {
			webview.onResume();
		}
		super.onResume();
		UMengHelper.resume(this);

	}

	@Override
	public void onPause() {
		if (webview != null) {
			webview.onPause();
		}
		super.onPause();
		UMengHelper.pause(this);

	}

	@Override
	protected void onDestroy() {
		if (animator != null) {
			animator.cancel();
		}
		this.webview.clearCache(true);
		GameDownloadManager.unRegisterReceiver(this, receiver);
		EventBus.getDefault().unregister(this);
		if (webview != null) {
			// Teardown order: blank the page, detach the view from its parent, drop history, then
			// destroy and null the reference so later null checks skip it.
			webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mFlWeb.removeView(webview);
			webview.clearHistory();
			webview.destroy();
			webview = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the system default handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void goBack() {
		// While a video is shown, Back only leaves fullscreen; otherwise it walks WebView history
		// and finishes the activity once there is no earlier page.
		if (!mIsShowVideo) {
			if (webview.canGoBack()) {// 结束程序之前判断是否存在可以返回的页面
				webview.goBack();
			} else {
				finish();
			}
		} else {
			GameDetailWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (mCustomViewCallback != null) {
				mWebChromeClient.onHideCustomView();
			}
		}
	}
}
