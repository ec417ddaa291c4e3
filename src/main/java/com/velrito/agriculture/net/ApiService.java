/*
 * Retrofit interface in which each method maps to one GET request, with query parameters taken
 * from its arguments. Each method returns an RxJava Single that emits the parsed response. The
 * shop endpoints are relative paths resolved against the client's base URL, and each one picks the
 * server operation through its op parameter.
 */
package com.velrito.agriculture.net;

import com.velrito.agriculture.net.response.CategoryResponse;
import com.velrito.agriculture.net.response.GoodsResponse;
import com.velrito.agriculture.net.response.HomePageInfoResponse;
import com.velrito.agriculture.net.response.InfoResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public interface ApiService {
    /**
     * The absolute URL overrides the base URL.
     */
    @GET(ApiManager.HOME_PAGE_INFO_URL)
    public Single<HomePageInfoResponse> getHomePageInfo(@Query("category") int category);

    @GET(ApiManager.INFO_URL)
    public Single<InfoResponse> getInfo(@Query("type") int type, @Query("category") int category);

    @GET("shop/index.php?act=api&op=getClass")
    public Single<CategoryResponse> getGoodsCategory();

    @GET("shop/index.php?act=api&op=getGoods")
    public Single<GoodsResponse> getGoods(@Query("gc_id") int categoryId);

    @GET("shop/index.php?act=api&op=getSearchGoods")
    public Single<GoodsResponse> searchGoods(@Query("keyword") String keyword);
}
