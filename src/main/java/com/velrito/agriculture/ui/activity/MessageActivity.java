/*
 * Shows up to three messages as tappable rows. fetchData asks the presenter built by initPresenter
 * to load, and the result arrives through setMessageData. That method inflates one row per message
 * straight into a LinearLayout rather than a recycling list. Tapping a row passes the message's
 * detail URL to CommonUtils.jumpToWebView.
 */
package com.velrito.agriculture.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.mvp.presenter.MessagePresenter;
import com.velrito.agriculture.mvp.view.MessageView;
import com.velrito.agriculture.util.CommonUtils;

import java.util.List;

public class MessageActivity extends BaseMvpActivity<MessageView, MessagePresenter> implements MessageView, View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private LinearLayout mMessageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void initViews() {
        mBack = (ImageView) findViewById(R.id.btn_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mMessageList = (LinearLayout) findViewById(R.id.list_view);
    }

    @Override
    protected void initData() {
        mTitle.setText(R.string.text_message);
    }

    @Override
    protected void initListeners() {
        mBack.setOnClickListener(this);
    }

    @Override
    protected MessagePresenter initPresenter() {
        return new MessagePresenter();
    }

    @Override
    protected void fetchData() {
        // Skips loading when no presenter is attached.
        if (mPresenter != null) {
            mPresenter.loadMessage();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void setMessageData(List<Info> info) {
        // Caps the list at three rows; e.g. five messages add items 0, 1 and 2, while two messages
        // add both. Rows are appended to any already present, and nothing clears the layout first.
        if (info.size() > 3) {
            for (int i = 0; i < 3; i++) {
                addMessage(info.get(i));
            }
        } else {
            for (Info msg : info) {
                addMessage(msg);
            }
        }
    }

    /**
     * Each call inflates a fresh row and fills its image (ic_place_holder_3v2 passed as
     * placeholder), title and subtitle. It then appends the row to the list at full width.
     */
    private void addMessage(final Info info) {
        View msgView = View.inflate(this, R.layout.item_message, null);
        ImageView avatar = (ImageView) msgView.findViewById(R.id.image);
        CommonUtils.showImage(this, avatar, R.drawable.ic_place_holder_3v2, info.getImgUrl());
        ((TextView) msgView.findViewById(R.id.title)).setText(info.title);
        ((TextView) msgView.findViewById(R.id.sub_title)).setText(info.subTitle);
        // info is final so the click listener can capture it.
        msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    CommonUtils.jumpToWebView(MessageActivity.this, info.getDetailUrl());
                }
            }
        });

        mMessageList.addView(msgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public Context getContextCompat() {
        return this;
    }
}
