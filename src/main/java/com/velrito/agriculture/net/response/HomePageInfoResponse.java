/*
 * Holds the home page reply: one data object carrying two lists of Info items, one for videos and
 * one for news, each returned as is by its getter.
 */
package com.velrito.agriculture.net.response;

import com.velrito.agriculture.model.Info;

import java.util.List;

/**
 * 首页资讯接口返回数据
 */
public class HomePageInfoResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Info> video_list;
        private List<Info> news_list;

        public List<Info> getVideo_list() {
            return video_list;
        }

        public List<Info> getNews_list() {
            return news_list;
        }
    }
}
