/*
 * Settings screen that shows the cache size and can clear it, toggles the stored push flag, and
 * opens the about page. It also runs an update check that fetches no version. That check shows a
 * progress dialog and waits two seconds on mHandler. It then reports either the latest version or
 * a network error, depending only on connectivity.
 */
package com.velrito.agriculture.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.preference.PreferenceHelper;
import com.velrito.agriculture.util.CommonUtils;
import com.velrito.agriculture.util.NetworkUtils;
import com.velrito.agriculture.util.ToastUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;

    private View mClearCache;
    private TextView mCache;
    private TextView mUpdate;
    private ImageView mTogglePush;
    private TextView mAboutUs;
    /**
     * The no-argument Handler binds to the thread that creates the activity, which is the main
     * thread, so runnables posted here may touch views and dialogs.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onDestroy() {
        // A pending update check is dropped with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        mBack = (ImageView) findViewById(R.id.btn_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mClearCache = findViewById(R.id.clear_cache);
        mCache = (TextView) findViewById(R.id.cache);
        mUpdate = (TextView) findViewById(R.id.update);
        mTogglePush = (ImageView) findViewById(R.id.toggle_push);
        mAboutUs = (TextView) findViewById(R.id.about_us);
    }

    @Override
    protected void initData() {
        mTitle.setText(R.string.text_setting);
        // The size text is computed once here and recomputed only after clearing.
        mCache.setText(getString(R.string.text_cache, CommonUtils.getCacheSize(getApplicationContext())));
        // The icon mirrors the stored flag, which defaults to on.
        if (PreferenceHelper.getInstance(this).isPushOn()) {
            mTogglePush.setImageResource(R.drawable.ic_toggle_on);
        } else {
            mTogglePush.setImageResource(R.drawable.ic_toggle_off);
        }
    }

    @Override
    protected void initListeners() {
        mBack.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
        mTogglePush.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.clear_cache:
                // Clears the cache, then reads the size again so the label shows what remains.
                CommonUtils.clearCache(getApplicationContext());
                ToastUtils.show(R.string.text_cache_cleared);
                mCache.setText(getString(R.string.text_cache, CommonUtils.getCacheSize(getApplicationContext())));
                break;
            case R.id.update:
                // The dialog is final so the delayed runnable can dismiss it; touching outside
                // does not close it, but back still cancels it.
                final ProgressDialog progress = new ProgressDialog(this);
                progress.setTitle(null);
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage(getString(R.string.update_fetch_version));
                progress.show();

                // After 2000 ms, any connection reports the latest version and none reports a
                // network error; the dialog is dismissed in both cases.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // network type 0 means no connection
                        if (NetworkUtils.getNetworkType(SettingActivity.this) != 0) {
                            ToastUtils.show(R.string.update_latest_version);
                        } else {
                            ToastUtils.show(R.string.text_network_error);
                        }
                        progress.dismiss();
                    }
                }, 2000);
                break;
            case R.id.toggle_push:
                // The stored flag, not the icon, decides the state: each tap reads the flag,
                // stores its opposite and swaps the icon to match.
                if (PreferenceHelper.getInstance(this).isPushOn()) {
                    mTogglePush.setImageResource(R.drawable.ic_toggle_off);
                    PreferenceHelper.getInstance(this).setPushOn(false);
                } else {
                    mTogglePush.setImageResource(R.drawable.ic_toggle_on);
                    PreferenceHelper.getInstance(this).setPushOn(true);
                }
                break;
            case R.id.about_us:
                // Plain launch, with no extras and no result expected.
                Intent aboutUs = new Intent(this, AboutUsActivity.class);
                startActivity(aboutUs);
                break;
        }
    }
}
