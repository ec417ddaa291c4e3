/*
 * Lets the user pick any of four followed categories and saves the choice. Each of four tappable
 * images toggles the visibility of its own check mark, and that visibility is the only selection
 * state. showFollowItems seeds the marks from the stored name string. On submit, setFollowItems
 * rebuilds the underscore-joined name and id strings in fixed order and stores them only if the
 * names differ from the stored value. Its result decides whether the screen finishes with
 * RESULT_OK, finishes without a result, or stays open.
 */
package com.velrito.agriculture.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.preference.PreferenceHelper;
import com.velrito.agriculture.util.ToastUtils;

public class FollowSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;

    private ImageView mFollowImage1;
    private ImageView mFollowImage2;
    private ImageView mFollowImage3;
    private ImageView mFollowImage4;
    private ImageView mSelectImage1;
    private ImageView mSelectImage2;
    private ImageView mSelectImage3;
    private ImageView mSelectImage4;

    private TextView mBtnSubmit;

    /**
     * Name resources of the four categories; index i pairs with FOLLOW_ITEM_ID[i], image i+1 and
     * mark i+1.
     */
    private final int[] FOLLOW_ITEM = {
            R.string.text_plantation,
            R.string.text_animal_husbandry,
            R.string.text_forestry,
            R.string.text_fishery
    };

    /**
     * Ids stored alongside the names, in the same order.
     */
    private final String[] FOLLOW_ITEM_ID = {
            "1",
            "2",
            "3",
            "4"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_setting);
    }

    @Override
    protected void initViews() {
        mBack = (ImageView) findViewById(R.id.btn_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mFollowImage1 = (ImageView) findViewById(R.id.image_1);
        mFollowImage2 = (ImageView) findViewById(R.id.image_2);
        mFollowImage3 = (ImageView) findViewById(R.id.image_3);
        mFollowImage4 = (ImageView) findViewById(R.id.image_4);
        mSelectImage1 = (ImageView) findViewById(R.id.image_select_1);
        mSelectImage2 = (ImageView) findViewById(R.id.image_select_2);
        mSelectImage3 = (ImageView) findViewById(R.id.image_select_3);
        mSelectImage4 = (ImageView) findViewById(R.id.image_select_4);
        mBtnSubmit = (TextView) findViewById(R.id.submit);
    }

    @Override
    protected void initData() {
        mTitle.setText(R.string.text_follow);
        // The marks must be set from storage before the user starts toggling, because submit reads
        // them back as the selection.
        showFollowItems();
    }

    @Override
    protected void initListeners() {
        mBack.setOnClickListener(this);
        mFollowImage1.setOnClickListener(this);
        mFollowImage2.setOnClickListener(this);
        mFollowImage3.setOnClickListener(this);
        mFollowImage4.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button, the four images and submit are given this listener.
        switch (view.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.image_1:
                // Tapping an image flips its mark between VISIBLE and GONE; any other visibility,
                // such as INVISIBLE, counts as unselected and becomes VISIBLE.
                if (mSelectImage1.getVisibility() == View.VISIBLE) {
                    mSelectImage1.setVisibility(View.GONE);
                } else {
                    mSelectImage1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.image_2:
                if (mSelectImage2.getVisibility() == View.VISIBLE) {
                    mSelectImage2.setVisibility(View.GONE);
                } else {
                    mSelectImage2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.image_3:
                if (mSelectImage3.getVisibility() == View.VISIBLE) {
                    mSelectImage3.setVisibility(View.GONE);
                } else {
                    mSelectImage3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.image_4:
                if (mSelectImage4.getVisibility() == View.VISIBLE) {
                    mSelectImage4.setVisibility(View.GONE);
                } else {
                    mSelectImage4.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.submit:
                // Only a save reports RESULT_OK; an unchanged selection closes with the default
                // result, and an empty selection keeps the screen open behind its toast.
                int result = setFollowItems();
                switch (result) {
                    case 1:
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    case -1:
                        finish();
                        break;
                    case 0:
                    default:
                        // do nothing
                        break;
                }
                break;
        }
    }

    /**
     * Builds names and ids in fixed order 1 to 4, whatever the tap order; e.g. with marks 2 and 4
     * visible, ids become "2_4" and names become the second and fourth names joined by one
     * underscore.
     */
    private int setFollowItems() {
        String value = "";
        String valueId = "";
        if (mSelectImage1.getVisibility() == View.VISIBLE) {
            value = append(value, getString(FOLLOW_ITEM[0]));
            valueId = append(valueId, FOLLOW_ITEM_ID[0]);
        }
        if (mSelectImage2.getVisibility() == View.VISIBLE) {
            value = append(value, getString(FOLLOW_ITEM[1]));
            valueId = append(valueId, FOLLOW_ITEM_ID[1]);
        }
        if (mSelectImage3.getVisibility() == View.VISIBLE) {
            value = append(value, getString(FOLLOW_ITEM[2]));
            valueId = append(valueId, FOLLOW_ITEM_ID[2]);
        }
        if (mSelectImage4.getVisibility() == View.VISIBLE) {
            value = append(value, getString(FOLLOW_ITEM[3]));
            valueId = append(valueId, FOLLOW_ITEM_ID[3]);
        }

        // -1: unchanged, 0: nothing selected, 1: saved
        int result = -1;
        // With no visible mark, value stays empty, so the method reports 0 and saves nothing.
        if (TextUtils.isEmpty(value)) {
            ToastUtils.show(R.string.text_follow_empty);
            result = 0;
        } else {
            boolean changed = false;
            // Only the names are compared. Both strings are built in the same fixed order, so the
            // same set always yields the same string, and re-submitting an unchanged set returns
            // -1.
            if (!value.equals(PreferenceHelper.getInstance(this).getFollowItem())) {
                changed = true;
            }

            if (changed) {
                // Names and ids are written together so they stay in step.
                PreferenceHelper.getInstance(this).setFollowItem(value);
                PreferenceHelper.getInstance(this).setFollowItemId(valueId);
                result = 1;
            }
        }
        return result;
    }
 
    /**
     * Joins with a single underscore except before the first item; e.g. append("", "1") gives "1",
     * then append("1", "3") gives "1_3".
     */
    private String append(String value, String item) {
        String followValue;
        if (TextUtils.isEmpty(value)) {
            followValue = value + item;
        } else {
            followValue = value + "_" + item;
        }
        return followValue;
    }

    /**
     * Matches by substring, so a mark is shown whenever its name occurs anywhere in the stored
     * string, including inside a longer stored name.
     */
    private void showFollowItems() {
        String itemValues = PreferenceHelper.getInstance(this).getFollowItem();

        if (itemValues.contains(getString(FOLLOW_ITEM[0]))) {
            mSelectImage1.setVisibility(View.VISIBLE);
        } else {
            mSelectImage1.setVisibility(View.GONE);
        }
        if (itemValues.contains(getString(FOLLOW_ITEM[1]))) {
            mSelectImage2.setVisibility(View.VISIBLE);
        } else {
            mSelectImage2.setVisibility(View.GONE);
        }
        if (itemValues.contains(getString(FOLLOW_ITEM[2]))) {
            mSelectImage3.setVisibility(View.VISIBLE);
        } else {
            mSelectImage3.setVisibility(View.GONE);
        }
        if (itemValues.contains(getString(FOLLOW_ITEM[3]))) {
            mSelectImage4.setVisibility(View.VISIBLE);
        } else {
            mSelectImage4.setVisibility(View.GONE);
        }
    }
}
