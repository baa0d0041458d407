/*
 * The home screen's side of HomePresenter. The presenter delivers each result and failure to its
 * own method on the main thread, because call observes there.
 */
package com.evterel.common.mvp.home;

import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.entity.ZcBusiness;
import com.evterel.component.entity.PassengerInfoResult;

import java.util.List;

public interface HomeView {
    void setHomeInfo(List<HomeInfo> homeInfoList);

    void setRegion(boolean isOpen);

    void setBannerList(List<AdvInfo> bannerList);

    void setInfo(PassengerInfoResult passengerInfoResult);

    void showZcBusType(List<ZcBusiness> data);

    void showNoZc();

    void bookOrderCreateSuc(Long id);

    void cancelOrder();

    void bookOrderCfeateFailed();

    void stopRefresh();

    void onDialogDismiss(int type);
}
