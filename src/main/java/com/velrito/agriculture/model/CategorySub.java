/*
 * Plain holder for a sub category's numeric id and display name.
 */
package com.velrito.agriculture.model;

/**
 * 商品子分类
 */
public class CategorySub {
    public int id;
    public String name;
}
