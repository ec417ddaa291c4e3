/*
 * Shows two video thumbnails, each with a title and a play button, plus up to ten news rows, all
 * from one HomePageInfo. Children are inflated, sized and wired in onFinishInflate. setInfoData
 * then either hides the view for null or invalid data, or resets it and fills it again. The two
 * shown videos are kept in mVideo1 and mVideo2 so the play buttons can open their URLs later. Each
 * news row opens its own detail page through a listener that captures its Info.
 */
package com.velrito.agriculture.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velrito.agriculture.R;
import com.velrito.agriculture.model.HomePageInfo;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.util.CommonUtils;
import com.velrito.agriculture.util.DeviceUtils;

import java.util.List;

public class HomePageInfoView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private RoundedImageView mVideoImage1, mVideoImage2;
    private TextView mVideoLabel1, mVideoLabel2;
    private ImageView mPlay1, mPlay2;
    private LinearLayout mListLayout;

    /**
     * Videos behind play_1 and play_2. Each is null while its slot is empty, which makes the
     * matching play button do nothing.
     */
    private Info mVideo1;
    private Info mVideo2;

    public HomePageInfoView(Context context) {
        super(context);
        mContext = context;
    }

    public HomePageInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public HomePageInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * The constructors build no children, so the fields are set only after XML inflation.
     * initViews runs first because the other two methods use its fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.widget_home_page_view, this);

        mVideoImage1 = (RoundedImageView) findViewById(R.id.video_1);
        mVideoImage2 = (RoundedImageView) findViewById(R.id.video_2);
        mVideoLabel1 = (TextView) findViewById(R.id.video_label_1);
        mVideoLabel2 = (TextView) findViewById(R.id.video_label_2);
        mPlay1 = (ImageView) findViewById(R.id.play_1);
        mPlay2 = (ImageView) findViewById(R.id.play_2);
        mListLayout = (LinearLayout) findViewById(R.id.item_list);
    }

    private void initData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = mVideoImage1.getLayoutParams();
        // Thumbnail height is half of (half the screen width less dp2px(15)). On a 1080 px screen
        // where dp2px(15) is 30, that is (540 - 30) / 2 = 255. The first image's LayoutParams
        // object is set on both images, so they keep the same height.
        params.height = (dm.widthPixels / 2 - DeviceUtils.dp2px(15)) / 2;
        mVideoImage1.setLayoutParams(params);
        mVideoImage2.setLayoutParams(params);
    }

    private void initListeners() {
        mPlay1.setOnClickListener(this);
        mPlay2.setOnClickListener(this);
    }

    public void setInfoData(HomePageInfo homePageInfo) {
        if (homePageInfo == null || !homePageInfo.isValid()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Clears videos, labels, thumbnails and news rows from any earlier call.
            resetViews();
            List<Info> videoList = homePageInfo.videoList;
            List<Info> newsList = homePageInfo.newsList;
            if (videoList != null && !videoList.isEmpty()) {
                // Entries 0 and 1 fill the two slots; entries after the second are not shown, and a
                // single entry leaves the second slot empty.
                mVideo1 = videoList.get(0);
                mVideoLabel1.setText(mVideo1.title);
                CommonUtils.showImage(getContext(), mVideoImage1, R.drawable.ic_place_holder_2v1, mVideo1.getImgUrl());
                // The second slot is filled only when there are at least two entries.
                if (videoList.size() > 1) {
                    mVideo2 = videoList.get(1);
                    mVideoLabel2.setText(mVideo2.title);
                    CommonUtils.showImage(getContext(), mVideoImage2, R.drawable.ic_place_holder_2v1, mVideo2.getImgUrl());
                }
            }

            if (newsList != null && !newsList.isEmpty()) {
                // At most ten rows are added; a list of 12 adds entries 0 to 9.
                int count = newsList.size();
                if (count > 10) {
                    count = 10;
                }
                for (int i = 0; i < count; i++) {
                    // Layout params are given explicitly because getNewsItemView inflates the row
                    // with no parent.
                    mListLayout.addView(getNewsItemView(newsList.get(i)), new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    private void resetViews() {
        // Clearing both videos means that a slot the next call leaves unfilled also leaves its
        // play button inactive.
        mVideo1 = null;
        mVideo2 = null;
        mVideoLabel1.setText("");
        mVideoLabel2.setText("");
        CommonUtils.showImage(getContext(), mVideoImage1, R.drawable.ic_place_holder_2v1, "");
        CommonUtils.showImage(getContext(), mVideoImage2, R.drawable.ic_place_holder_2v1, "");
        mListLayout.removeAllViews();
    }

    private View getNewsItemView(final Info info) {
        // A new row for each news entry. info is final so the click listener can capture it.
        View itemView = View.inflate(mContext, R.layout.item_agriculture_news, null);
        ImageView newsImage = (ImageView) itemView.findViewById(R.id.news_image);
        TextView newsTitle = (TextView) itemView.findViewById(R.id.news_title);
        TextView newsSubTitle = (TextView) itemView.findViewById(R.id.news_subtitle);

        CommonUtils.showImage(mContext, newsImage, R.drawable.ic_place_holder_3v2, info.getImgUrl());
        newsTitle.setText(info.title);
        newsSubTitle.setText(info.subTitle);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewsDetail(info);
            }
        });

        return itemView;
    }

    private void showNewsDetail(Info info) {
        // Opens the news detail URL in a web view; a null entry does nothing.
        if (info != null) {
            CommonUtils.jumpToWebView(getContext(), info.getDetailUrl());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two play buttons are registered here, and each case opens its own video's URL
        // in the video web view.
        switch (v.getId()) {
            case R.id.play_1:
                if (mVideo1 != null) {
                    CommonUtils.jumpToWebViewVideo(getContext(), mVideo1.videoUrl);
                }
                break;
            case R.id.play_2:
                if (mVideo2 != null) {
                    CommonUtils.jumpToWebViewVideo(getContext(), mVideo2.videoUrl);
                }
                break;
            default:
                break;
        }
    }

}
