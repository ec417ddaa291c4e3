/*
 * Edits the nickname and avatar kept in PreferenceHelper. initData fills the field and the avatar
 * from the saved values, and tapping the avatar asks the system for any image through
 * ACTION_GET_CONTENT. A picked image replaces mAvatarUrl and the shown picture straight away.
 * Nothing is written until submit, which saves the trimmed nickname and the current avatar uri
 * together and closes the screen; leaving by back keeps the old values.
 */
package com.velrito.agriculture.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velrito.agriculture.R;
import com.velrito.agriculture.preference.PreferenceHelper;
import com.velrito.agriculture.util.CommonUtils;

/**
 * 功能：个人资料，修改昵称和头像；保存后回到“我的”页面显示
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties the picker's result back to this screen in onActivityResult.
     */
    private static final int REQUEST_PICK_AVATAR = 1001;

    private ImageView mBack;
    private TextView mTitle;
    private RoundedImageView mAvatar;
    private EditText mNickname;
    private TextView mBtnSubmit;

    /**
     * The uri of the picked image, saved together with the nickname on submit.
     */
    private String mAvatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
    }

    @Override
    protected void initViews() {
        mBack = (ImageView) findViewById(R.id.btn_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mAvatar = (RoundedImageView) findViewById(R.id.avatar);
        mNickname = (EditText) findViewById(R.id.nickname);
        mBtnSubmit = (TextView) findViewById(R.id.submit);
    }

    @Override
    protected void initData() {
        mTitle.setText(R.string.text_user_profile);
        mNickname.setText(PreferenceHelper.getInstance(this).getUserNickname());
        // Starting from the saved uri means a submit without a new pick stores the old avatar
        // again.
        mAvatarUrl = PreferenceHelper.getInstance(this).getUserAvatarUrl();
        // With no saved avatar, showImage shows just the placeholder.
        CommonUtils.showImage(this, mAvatar, R.drawable.ic_place_holder_1v1, mAvatarUrl);
    }

    @Override
    protected void initListeners() {
        mBack.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.avatar:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_AVATAR);
                break;
            case R.id.submit:
                // Leading and trailing spaces are trimmed, so "  abc  " is saved as "abc".
                PreferenceHelper.getInstance(this).setUserNickname(mNickname.getText().toString().trim());
                PreferenceHelper.getInstance(this).setUserAvatarUrl(mAvatarUrl);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no uri, leaves the current avatar as it is.
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            // Only the uri string is kept here; it reaches the preferences on submit.
            mAvatarUrl = data.getData().toString();
            CommonUtils.showImage(this, mAvatar, R.drawable.ic_place_holder_1v1, mAvatarUrl);
        }
    }
}
