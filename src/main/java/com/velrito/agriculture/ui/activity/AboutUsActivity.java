/*
 * Shows a title and one line made of the app name and the installed version name, and leaves
 * through the back button. BaseActivity runs initViews, initData and initListeners in that order
 * from setContentView, so the text views are found before initData writes to them.
 */
package com.velrito.agriculture.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.util.ApplicationUtils;

/**
 * 功能：关于我们，显示应用名称和版本
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mAboutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initViews() {
        mBack = (ImageView) findViewById(R.id.btn_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mAboutText = (TextView) findViewById(R.id.about_text);
    }

    @Override
    protected void initData() {
        mTitle.setText(R.string.text_about_us);
        // With a version name of 1.2, the line reads as the app name, a space and 1.2.
        mAboutText.setText(getString(R.string.app_name) + " " + ApplicationUtils.getVersionName(this));
    }

    @Override
    protected void initListeners() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
