package com.prinorio.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorio.beans.ClientInfo;
import com.prinorio.beans.GameBean;
import com.prinorio.beans.UserBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.UIDownLoadListener;
import com.prinorio.ui.util.UIUtils;
import com.cytabex.ppc.MainApplication;
import com.uytioo.gamecenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 要特殊处理协议 prinorio://
 * 
 */
public class WebViewPanel extends RelativeLayout {

	/**
	 * When null, pressing back on the first page of history does nothing.
	 */
	private Activity parentActivity;
	private WebView webView;
	private LinearLayout loadLayout;
	private ProgressButton downloadBtn;
	private ImageView backIv;
	private ImageView refreshIv;
	private ImageView forwardIv;
	private View bottomBar;
	private Context context;

	/**
	 * Headers are captured when the panel is built, so a later login is not reflected unless
	 * setHttpHeader updates them.
	 */
	private Map<String, String> httpHeaders;
	/**
	 * Null until loadUrl runs, so isHomeHost returns false for every URL before then.
	 */
	private String homeHost;

	public void setParentActivity(Activity activity) {
		parentActivity = activity;
	}

	public WebViewPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WebViewPanel(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		httpHeaders = new HashMap<String, String>();
		// 为webview加http Header
		UserBean user = MainApplication.getCurUser();
		if (user != null) {
			httpHeaders.put("jl_sessionid", user.sessionid);
			httpHeaders.put("jl_usercode", user.userCode);
		}
		httpHeaders.put("jl_apkver",
				String.valueOf(ClientInfo.getInstance().apkVerCode));

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pager_game_webview, this);
		webView = (WebView) findViewById(R.id.pager_news_web);
		loadLayout = (LinearLayout) findViewById(R.id.foot_load);
		downloadBtn = (ProgressButton) findViewById(com.prinorio.gamecenter.R.id.download_btn);
		// Stays hidden until enableDownloadButton receives a game.
		downloadBtn.setVisibility(View.GONE);

		backIv = (ImageView) findViewById(R.id.back);
		refreshIv = (ImageView) findViewById(R.id.refresh);
		forwardIv = (ImageView) findViewById(R.id.forward);
		bottomBar = findViewById(R.id.bottom_bar);

		backIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back walks the WebView history first and hands back to the activity only at its
				// start.
				if (webView.canGoBack())
					webView.goBack();
				else {
					if (parentActivity != null) {
						parentActivity.onBackPressed();
					}
				}
			}
		});

		refreshIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		forwardIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward())
					webView.goForward();
			}
		});
		setWebview();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebview() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// Offline, cached pages are used even if stale, falling back to the network. Online,
		// normal cache rules apply. The choice is made once at setup and is not updated when the
		// network changes.
		if (!ClientInfo.netIsConnect())
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		else
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return doOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the footer that onPageStarted made visible.
				loadLayout.setVisibility(View.GONE);

				setBackImg();
				setForwardImg();

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadLayout.setVisibility(View.VISIBLE);
			}
		});

		webView.setDownloadListener(new MyWebViewDownLoadListener());
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadUrl(String uri) {
		// The host is stored before loading, so the first page and same-host links both get the
		// headers.
		homeHost = Uri.parse(uri).getHost();
		webView.loadUrl(uri, httpHeaders);
	}

	private boolean isHomeHost(String url) {
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(homeHost);
	}

	/**
	 * 进入页面时，有下游戏的按钮的初始化，该按钮要对应相关游戏
	 * 
	 * @param gameBean
	 * @param relativeGames
	 */
	public void enableDownloadButton(final GameBean gameBean,
			final ArrayList<GameBean> relativeGames) {
		// A null game hides the button, leaving any earlier listener unused.
		if (gameBean == null) {
			downloadBtn.setVisibility(View.GONE);
		} else {
			downloadBtn.setVisibility(View.VISIBLE);
			downloadBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an uninstalled game with a non-empty related list opens the
					// related-games screen.
					if (gameBean != null) {
						int appState = AppManagerCenter.getGameAppState(
								gameBean.gamePkgName, gameBean.gameCode,
								gameBean.gameVersionCode);
						if (appState == AppManagerCenter.APP_STATE_UNEXIST) {
							if (relativeGames != null
									&& !relativeGames.isEmpty()) {
								// 状态为4096并且相关的游戏列表不为空
								UIUtils.gotoRelativeActivity(gameBean,
										relativeGames);
							}
						}
					}
					// Runs on every click, after the optional related-games jump.
					downloadBtn.onClick();
				}
			});
			downloadBtn.setGameInfo(gameBean);
		}
	}

	/**
	 * 设置后退图标
	 */
	public void setBackImg() {
	}

	/**
	 * 设置前进图标
	 */
	public void setForwardImg() {

	}

	public void removeDownloadRefreshHandle() {
		AppManagerCenter.removeDownloadRefreshHandle(listener);
	}

	public void setDownloadRefreshHandle() {
		AppManagerCenter.setDownloadRefreshHandle(listener);
	}

	/**
	 * Redraws the button on any package refresh; the package name is not checked.
	 */
	public UIDownLoadListener listener = new UIDownLoadListener() {

		@Override
		public void onRefreshUI(String pkgName) {
			downloadBtn.invalidate();
		}
	};

	public boolean doOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("prinorio://")) {
			UIUtils.jumptoActivity(url, "WebView", "");
		} else if (isHomeHost(url)) {
			view.loadUrl(url, httpHeaders);
		} else {
			view.loadUrl(url);
		}
		return true;
	}

	/**
	 * Adds or replaces a header; it applies to the next home-host load.
	 */
	public void setHttpHeader(String key, String value) {
		httpHeaders.put(key, value);
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The download URL is passed to whichever app handles ACTION_VIEW, rather than being
			// downloaded inside the panel.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

}
