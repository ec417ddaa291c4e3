/*
 * Holds the product list and search reply as a list of entries. In each entry the id, name, price,
 * sales count and link all stay strings, and the images come as a list of addresses.
 */
package com.velrito.agriculture.net.response;

import java.util.List;

/**
 * 商品列表及搜索接口返回数据
 */
public class GoodsResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String goods_id;
        private String goods_name;
        private String goods_price;
        private String goods_salenum;
        private String goods_url;
        /**
         * Several addresses may come per product, while the Goods model keeps a single image
         * string.
         */
        private List<String> image;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_salenum() {
            return goods_salenum;
        }

        public String getGoods_url() {
            return goods_url;
        }

        public List<String> getImage() {
            return image;
        }
    }
}
