/*
 * Retrofit endpoint declarations for the personal-center screens. Each method returns an RxJava 1
 * Observable that sends its request when subscribed. Replies are parsed into EmResult envelopes,
 * with EmResult2 carrying the typed payload.
 */
package com.evterel.personal;

import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;
import com.evterel.personal.entity.PopularizeBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface PersenalService {
    @GET("api/contactWay")
    Observable<EmResult2<PopularizeBean>> getContactWay();

    @POST("api/logout")
    Observable<EmResult> goLogOut();

    /**
     * The id goes into the query string, for example api/passenger?passengerId=2.
     */
    @GET("api/passenger")
    Observable<EmResult2<PassengerInfoResult>> getPassengerInfo(@Query("passengerId") long passengerId);
}
