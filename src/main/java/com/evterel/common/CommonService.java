/*
 * Declares the server endpoints as a Retrofit interface whose methods return RxJava observables,
 * so no request is sent until a caller subscribes. Endpoints that carry data wrap it in EmResult2,
 * which callers unwrap with HttpResultFunc2. Status-only endpoints return EmResult, which callers
 * check with HttpResultFunc. Callers obtain an instance from ApiManager.createApi, so each request
 * also carries the stored token header.
 */
package com.evterel.common;

import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.entity.LoginResult;
import com.evterel.common.entity.ZcBusiness;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface CommonService {
    @GET("api/business")
    Observable<EmResult2<List<HomeInfo>>> getBusiness(@Query("companyId") long companyId);

    @GET("api/adv")
    Observable<EmResult2<List<AdvInfo>>> getAdvs(@Query("companyId") long companyId);

    @GET("api/zcBusiness")
    Observable<EmResult2<List<ZcBusiness>>> getZcBusiness(@Query("companyId") long companyId);

    @GET("api/companies")
    Observable<EmResult2<List<CompanyInfo>>> getCompanies();

    /**
     * Form-encoded, so the phone goes in the POST body rather than the URL; a successful reply
     * holds the token and passenger that LoginActivity stores.
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<EmResult2<LoginResult>> login(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("api/passenger/sex")
    Observable<EmResult> updateSex(@Field("sex") int sex);

    /**
     * Each parameter becomes one form field under its annotated name. HomePresenter.createOrder
     * calls this positionally, and several neighbouring parameters share a type, so a reordering
     * here would still compile while sending values under the wrong fields. The returned data is
     * the new order's id.
     */
    @FormUrlEncoded
    @POST("api/order/create")
    Observable<EmResult2<Long>> createOrder(@Field("bookTime") long bookTime, @Field("budgetFee") double budgetFee,
                                            @Field("businessId") long businessId, @Field("companyId") long companyId,
                                            @Field("couponId") int couponId, @Field("couponFee") double couponFee,
                                            @Field("modelId") long modelId, @Field("passengerId") long passengerId,
                                            @Field("passengerName") String passengerName, @Field("orderAddress") String orderAddress,
                                            @Field("passengerPhone") String passengerPhone, @Field("isOther") boolean isOther,
                                            @Field("serviceType") int serviceType, @Field("distance") double distance,
                                            @Field("isTaxiNormal") int isTaxiNormal);

    @FormUrlEncoded
    @POST("api/order/cancel")
    Observable<EmResult> cancelOrder(@Field("orderId") long orderId);
}
