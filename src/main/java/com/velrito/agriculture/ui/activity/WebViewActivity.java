/*
 * Shows a web page whose address and title come from the starting intent, under the keys
 * CommonUtils.jumpToWebView fills. JavaScript is turned on before loading, and the WebView is
 * destroyed along with the screen.
 */
package com.velrito.agriculture.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.config.Constants;

/**
 * 功能：网页界面，标题栏显示传入的标题，WebView 打开传入的网址
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void initViews() {
        mBack = (ImageView) findViewById(R.id.btn_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mWebView = (WebView) findViewById(R.id.content);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        // A missing title extra gives null, which leaves the title empty.
        mTitle.setText(getIntent().getStringExtra(Constants.EXTRA_STRING));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(Constants.EXTRA_URL));
    }

    @Override
    protected void initListeners() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView's internal state is released while the
        // screen is being torn down.
        mWebView.destroy();
        super.onDestroy();
    }
}
