/*
 * Plain holder for one product's fields, with the price as a float.
 */
package com.velrito.agriculture.model;

/**
 * 商品
 */
public class Goods {
    public int id;
    public String name;
    public float price;
    public int saleNum;
    public String url;
    public String image;
}
