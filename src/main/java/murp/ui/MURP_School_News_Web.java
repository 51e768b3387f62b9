/*
 * Shows a web page fetched by POST. The url, data, title and xnxq values arrive as intent extras,
 * the title fills the header, and the page is requested with the body "data=" followed by the data
 * value. Links load inside the same WebView, and the back key walks its history before leaving. A
 * load error swaps the whole screen for a failure layout with its own back button. The right
 * header text opens MURPOpinion, forwarding xnxq.
 */
package murp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MURP_School_News_Web extends Activity {

	private WebView mWebView = null;
	private Button btback;
	private TextView web_title;
	private String url;
	private String data;
	private String title;
	private String xnxq;
	private TextView web_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each extra is cast to String, so it must have been put as a String or be absent, in
		// which case the field is null.
		url = (String) getIntent().getSerializableExtra("url");
		data = (String) getIntent().getSerializableExtra("data");
		xnxq = (String) getIntent().getSerializableExtra("xnxq");
		title = (String) getIntent().getSerializableExtra("title");

		setContentView(R.layout.murp_school_news_web);

		// 显示动态标题
		web_title = (TextView) this.findViewById(R.id.murp_web_title);
		web_title.setText(title);

		// 返回上一级页面
		btback = (Button) this.findViewById(R.id.murp_web_back);
		btback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					MURP_School_News_Web.this.finish();
				} catch (Exception e) {
				}
			}
		});
		
		//发表评论按钮
		web_right=(TextView) this.findViewById(R.id.murp_web_right);
		web_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MURP_School_News_Web.this,MURPOpinion.class);
				intent.putExtra("xnxq", xnxq);
				MURP_School_News_Web.this.startActivity(intent);
			}
		});

		mWebView = (WebView) this.findViewById(R.id.murp_web_view_layout);
		// The scale is a percentage, so 50 starts the page at half size; the built-in zoom
		// controls set below let the user change it.
		mWebView.setInitialScale(50);// 50显示比为原图的50%

		WebSettings set = mWebView.getSettings();

		set.setJavaScriptEnabled(true);
		set.setSupportMultipleWindows(true);

		// Cached content is used whenever present, even if expired, and the network only when
		// nothing is cached.
		set.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		set.setBuiltInZoomControls(true);
		set.setSupportZoom(true);
		set.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps navigation in the app: non-empty urls load into this same
				// view, and null or empty ones are dropped.
				if (url != null && !url.equals("")) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// This replaces the content view, so the WebView leaves the screen and the failure
				// layout's back button becomes the way out.
				MURP_School_News_Web.this
						.setContentView(R.layout.murp_school_connect_title);

				ProgressBar mProgressBar = (ProgressBar) MURP_School_News_Web.this
						.findViewById(R.id.murp_connect_title_content_progress);
				mProgressBar.setVisibility(View.GONE);

				RelativeLayout titleBar = (RelativeLayout) MURP_School_News_Web.this
						.findViewById(R.id.murp_connect_title_bar);
				titleBar.setVisibility(View.VISIBLE);

				TextView title = (TextView) MURP_School_News_Web.this
						.findViewById(R.id.murp_connect_title_content_text);
				title.setText("获取数据失败！");

				Button titleBack = (Button) MURP_School_News_Web.this
						.findViewById(R.id.murp_connect_title_bar_back);
				titleBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						MURP_School_News_Web.this.finish();
					}
				});
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				
			}

		});

		// 以POST方式提交data参数
		mWebView.postUrl(url, ("data=" + data).getBytes());
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// When the WebView has no history, the default handling of the key runs instead.
		if ((mWebView.canGoBack()) && (keyCoder == KeyEvent.KEYCODE_BACK)) {
			mWebView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCoder, event);
		}
	}

	@Override
	protected void onDestroy() {
		this.finish();
		super.onDestroy();
	}
}
