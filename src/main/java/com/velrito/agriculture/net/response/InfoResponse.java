/*
 * Holds an information list reply as a single list of Info items.
 */
package com.velrito.agriculture.net.response;

import com.velrito.agriculture.model.Info;

import java.util.List;

/**
 * 资讯列表接口返回数据
 */
public class InfoResponse {
    private List<Info> data;

    public List<Info> getData() {
        return data;
    }
}
