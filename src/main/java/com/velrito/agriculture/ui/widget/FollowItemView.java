/*
 * Renders one video card and up to ten news rows from a HomePageInfo, and opens web pages when
 * they are tapped. Children are inflated, sized and wired in onFinishInflate, after which
 * setInfoData can be called any number of times. Each call either hides the whole view for null or
 * invalid data, or clears the previous content and fills it again. The first video is kept in
 * mVideo so the play button's click handler can read its URL later. Each news row instead carries
 * its own Info in a click listener.
 */
package com.velrito.agriculture.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.model.HomePageInfo;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.util.CommonUtils;

import java.util.List;

public class FollowItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Context from the constructor, used for inflating layouts and passed to the image and
     * navigation helpers.
     */
    private Context mContext;

    private ViewGroup mVideoLayout;
    private ImageView mVideoImage;
    private TextView mVideoLabel;
    private ImageView mPlay;
    private LinearLayout mListLayout;

    /**
     * Video whose URL the play button opens. setInfoData sets it and resetViews clears it.
     */
    private Info mVideo;

    public FollowItemView(Context context) {
        super(context);
        mContext = context;
    }

    public FollowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FollowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Runs once the view has been inflated from XML. The constructors build no children, so the
     * fields below are only assigned from here. initViews must run first because initData and
     * initListeners read the fields it sets.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        // Inflates the layout with this view as parent, so its contents become children of this
        // LinearLayout.
        LayoutInflater.from(mContext).inflate(R.layout.widget_follow_item_view, this);

        mVideoLayout = (ViewGroup) findViewById(R.id.video_layout);
        mVideoImage = (ImageView) findViewById(R.id.video_image);
        mVideoLabel = (TextView) findViewById(R.id.video_title);
        mPlay = (ImageView) findViewById(R.id.video_play);
        mListLayout = (LinearLayout) findViewById(R.id.list_view);
    }

    private void initData() {
        ViewGroup.LayoutParams params = mVideoLayout.getLayoutParams();
        // Makes the video area half as tall as the screen is wide, e.g. 540 px on a 1080 px wide
        // screen, matching the 2:1 placeholder used for its image.
        params.height = getResources().getDisplayMetrics().widthPixels / 2;
        mVideoLayout.setLayoutParams(params);
    }

    private void initListeners() {
        mPlay.setOnClickListener(this);
    }

    public void setInfoData(HomePageInfo homePageInfo) {
        if (homePageInfo == null || !homePageInfo.isValid()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Clears the previous video, label, image and news rows, so calling this again does not
            // stack rows.
            resetViews();
            List<Info> videoList = homePageInfo.videoList;
            List<Info> newsList = homePageInfo.newsList;
            if (videoList != null && !videoList.isEmpty()) {
                // Only the first entry of videoList is shown; later entries are ignored.
                mVideo = videoList.get(0);
                mVideoLabel.setText(mVideo.title);
                CommonUtils.showImage(getContext(), mVideoImage, R.drawable.ic_place_holder_2v1, mVideo.getImgUrl());
            }

            if (newsList != null && !newsList.isEmpty()) {
                // Caps the rows at ten, so a 15-item list adds rows only for entries 0 to 9.
                int count = newsList.size();
                if (count > 10) {
                    count = 10;
                }
                for (int i = 0; i < count; i++) {
                    // Width and height are given here because getNewsItemView inflates the row
                    // without a parent, which drops the root's own layout attributes.
                    mListLayout.addView(getNewsItemView(newsList.get(i)), new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    private void resetViews() {
        mVideo = null;
        mVideoLabel.setText("");
        CommonUtils.showImage(getContext(), mVideoImage, R.drawable.ic_place_holder_2v1, "");
        mListLayout.removeAllViews();
    }

    private View getNewsItemView(final Info info) {
        // Builds a fresh row on each call. info is final so the click listener below can capture
        // it and open that entry's detail page.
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
        if(info != null) {
            CommonUtils.jumpToWebView(getContext(), info.getDetailUrl());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the play button is registered with this listener, in initListeners.
        switch (v.getId()) {
            case R.id.video_play:
                // mVideo is null unless the latest setInfoData had a non-empty video list, so taps
                // otherwise do nothing.
                if(mVideo != null) {
                    CommonUtils.jumpToWebViewVideo(getContext(), mVideo.videoUrl);
                }
                break;
            default:
                break;
        }
    }

}
