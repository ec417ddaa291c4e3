/*
 * Shows one web page, given by the EXTRA_URL intent extra, in a WebView with JavaScript and DOM
 * storage on, and finishes at once when that extra is missing or empty. The WebViewClient records
 * each started URL in mCurrentUrl. backClicked compares it with the starting URL to choose between
 * going back in the WebView and closing. Links that are not http or https are handed to another
 * app when one can open them. WebView playback and timers follow the activity's onResume and
 * onPause, and a home-key broadcast also runs the pause path. onDestroy blanks and destroys the
 * WebView and unregisters the receiver.
 */
package com.velrito.agriculture.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.config.Constants;
import com.velrito.agriculture.util.DeviceUtils;

import java.util.List;

/**
 * WebView打开视频
 */

public class WebViewVideoActivity extends BaseActivity {

    private static final String TAG = WebViewVideoActivity.class.getSimpleName();

    private WebView mWebView;
    private TextView mError;
    /**
     * URL of the page most recently started, set in onPageStarted; while it is still empty, back
     * closes the activity.
     */
    private String mCurrentUrl = "";
    /**
     * Starting URL from the intent; back closes the activity while the current page is still this
     * URL.
     */
    private String mExtraUrl = "";
    /**
     * True until the first page finishes, so the WebView history is cleared exactly once.
     */
    private boolean mIsFirstLoad = true;
    private ProgressBar mProgressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_video);
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) findViewById(R.id.content);
        mError = (TextView) findViewById(R.id.error);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        mExtraUrl = getIntent().getStringExtra(Constants.EXTRA_URL);

        if (TextUtils.isEmpty(mExtraUrl)) {
            finish();
        } else {
            mWebView.loadUrl(mExtraUrl);
            // Registered only on this branch; onDestroy wraps unregisterReceiver in a try because
            // an empty URL finishes without registering, and unregistering a receiver that was
            // never registered throws.
            registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            WebSettings s = mWebView.getSettings();
            s.setJavaScriptEnabled(true);
            s.setDomStorageEnabled(true);
            s.setPluginState(WebSettings.PluginState.ON);
            s.setPluginState(WebSettings.PluginState.ON_DEMAND);

            s.setAllowFileAccess(true);
            s.setUseWideViewPort(true);
            s.setLoadWithOverviewMode(true);
            s.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // setLayerType may be missing on old platform versions, so NoSuchMethodError is caught
            // and only logged.
            try {
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returns true only when a non-http(s) URL has an activity able to open it,
                    // which is then launched instead of the WebView. http and https URLs, and any
                    // URL nothing can open, return false so the WebView loads them itself. For
                    // example, a tel: link with a dialer installed goes to that app, while an
                    // https link stays in the page.
                    boolean ret = false;
                    final Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    sendIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves resolution to the intent's action,
                    // category and data alone.
                    sendIntent.setComponent(null);
                    sendIntent.setSelector(null);
                    if (!isDeepLink(url)) {
                        ret = false;
                    } else if (deviceCanHandleIntent(getApplicationContext(), sendIntent)) {
                        startActivity(sendIntent);
                        ret = true;
                    }
                    return ret;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs once, after the first page finishes, so history entries made while
                    // reaching it, such as redirects, are dropped and back cannot return to them.
                    if (mWebView != null && mIsFirstLoad) {
                        mWebView.clearHistory();
                        mIsFirstLoad = false;
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    mCurrentUrl = url;
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // The error text replaces the WebView; nothing in this class makes the WebView
                    // visible again.
                    mError.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
            });


            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is made visible on every update and hidden again when the reported
                    // progress reaches 100.
                    mProgressbar.setVisibility(View.VISIBLE);
                    mProgressbar.setProgress(newProgress);
                    if (newProgress == 100) {
                        mProgressbar.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; backClicked decides between WebView history and
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClicked();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            if (DeviceUtils.hasTargetApi(Build.VERSION_CODES.HONEYCOMB)) {
                mWebView.onResume();
            }

            // resumeTimers and pauseTimers act on all WebViews in the process, not only this one.
            mWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            if (DeviceUtils.hasTargetApi(Build.VERSION_CODES.HONEYCOMB)) {
                mWebView.onPause();
            }

            mWebView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Loading about:blank before destroy stops the current page, including any playing
            // video; nulling the field makes onResume and onPause skip the released WebView.
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }

        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void backClicked() {
        // Example: the page started at A and the user moved to B, so mCurrentUrl is B and back
        // goes to A if history allows; once back on A, mCurrentUrl equals mExtraUrl and the
        // activity finishes.
        if (TextUtils.isEmpty(mCurrentUrl) || mCurrentUrl.equals(mExtraUrl)) {
            finish();
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    private boolean isDeepLink(String url) {
        // Any URL that is not http or https, including null, counts as a deep link.
        return !isHttpUrl(url);
    }

    private boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            // An empty result means no installed activity accepts the intent; a
            // NullPointerException during the lookup is also reported as false.
            return !activities.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    private boolean isHttpUrl(String url) {
        return (url != null && (url.startsWith("http:") || url.startsWith("https:")));
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                // A close-system-dialogs broadcast whose reason extra is "homekey" runs this
                // activity's onPause, pausing the WebView and its timers.
                if ("homekey".equals(reason)) {
                    onPause();
                }
            }
        }
    };
}
