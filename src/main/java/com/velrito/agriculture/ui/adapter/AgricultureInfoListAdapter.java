/*
 * Binds Info items to list rows and picks the layout from the item's type: video items get a
 * poster and title, news items a poster, title and subtitle. Each row's views are looked up once
 * and kept in a holder stored as the row's tag, so recycled rows skip the findViewById calls.
 * Items of any other type return convertView as it was passed in.
 */
package com.velrito.agriculture.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.ui.adapter.base.BaseListAdapter;
import com.velrito.agriculture.util.CommonUtils;

public class AgricultureInfoListAdapter extends BaseListAdapter<Info> {

    private Context mContext;

    public AgricultureInfoListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Scratch references reused across getView calls; each call overwrites them before use, so
     * they carry nothing from one row to the next.
     */
    private NewsViewHolder newsViewHolder;
    private VideoViewHolder videoViewHolder;
    private Info item;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        item = getItem(position);

        switch (item.type) {
            case Info.TYPE_VIDEO:
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.item_agriculture_video, null);
                    videoViewHolder = new VideoViewHolder();
                    videoViewHolder.imgPoster = (ImageView) convertView.findViewById(R.id.video_image);
                    videoViewHolder.txtTitle = (TextView) convertView.findViewById(R.id.video_title);
                    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                    ViewGroup.LayoutParams params = videoViewHolder.imgPoster.getLayoutParams();
                    // The poster height is set to half the screen width, so a screen 1080 pixels
                    // wide gives 540. This happens only when the row is first inflated, and
                    // recycled rows keep that height.
                    params.height = dm.widthPixels / 2;
                    videoViewHolder.imgPoster.setLayoutParams(params);
                    convertView.setTag(videoViewHolder);
                } else {
                    videoViewHolder = (VideoViewHolder) convertView.getTag();
                }
                CommonUtils.showImage(mContext, videoViewHolder.imgPoster, R.drawable.ic_place_holder_2v1, item.getImgUrl());
                videoViewHolder.txtTitle.setText(item.title);

                break;
            case Info.TYPE_NEWS:
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.item_agriculture_news, null);
                    newsViewHolder = new NewsViewHolder();
                    newsViewHolder.imgPoster = (ImageView) convertView.findViewById(R.id.news_image);
                    newsViewHolder.txtTitle = (TextView) convertView.findViewById(R.id.news_title);
                    newsViewHolder.txtSubTitle = (TextView) convertView.findViewById(R.id.news_subtitle);
                    convertView.setTag(newsViewHolder);
                } else {
                    newsViewHolder = (NewsViewHolder) convertView.getTag();
                }
                // News posters use a different placeholder drawable from video posters while the
                // image loads.
                CommonUtils.showImage(mContext, newsViewHolder.imgPoster, R.drawable.ic_place_holder_3v2, item.getImgUrl());
                newsViewHolder.txtTitle.setText(item.title);
                newsViewHolder.txtSubTitle.setText(item.subTitle);

                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Views of a video row, kept as the row's tag.
     */
    static class VideoViewHolder {
        public ImageView imgPoster;
        public TextView txtTitle;
    }

    /**
     * Views of a news row, kept as the row's tag.
     */
    static class NewsViewHolder {
        public ImageView imgPoster;
        public TextView txtTitle;
        public TextView txtSubTitle;
    }
}
