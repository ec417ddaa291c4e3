/*
 * Holds the category reply: a list of top-level entries, each with a string id, a name and a list
 * of child entries that carry the same two fields. Ids stay strings here, so turning them into the
 * int ids of the category models is left to whoever reads them.
 */
package com.velrito.agriculture.net.response;

import java.util.List;

/**
 * 商品分类接口返回数据
 */
public class CategoryResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gc_id;
        private String gc_name;
        private List<ListBean> list;

        public String getGc_id() {
            return gc_id;
        }

        public String getGc_name() {
            return gc_name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String gc_id;
            private String gc_name;

            public String getGc_id() {
                return gc_id;
            }

            public String getGc_name() {
                return gc_name;
            }
        }
    }
}
