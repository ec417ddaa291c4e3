package com.velrito.agriculture.model;

import android.text.TextUtils;

import java.util.List;

/**
 * 商品主分类及其子分类
 */
public class CategoryMain {
    public int id;
    public String name;
    public List<CategorySub> subList;

    /**
     * A main category is shown only with a name and at least one sub category, since the mall
     * always opens on the first sub category.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && subList != null && !subList.isEmpty();
    }
}
