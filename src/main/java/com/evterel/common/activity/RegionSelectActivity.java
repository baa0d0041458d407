/*
 * Requests every company from CommonService.getCompanies and shows one row per company, labelled
 * with its area. A tap writes the chosen CompanyInfo as JSON under SP_COMPANY_INFO and closes the
 * screen.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.google.gson.Gson;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the companies by area; the one picked is saved as the company.
 */
public class RegionSelectActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_region_select;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ListView listView = findViewById(R.id.region_list);
        // Unlike login, the loading dialog here is cancelable, so backing out unsubscribes through
        // MySubscriber's cancel listener and the list stays empty.
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getCompanies()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, true, companies -> {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
                    // Rows follow server order, so a row's position indexes the same company in
                    // the list; two companies with one area show as identical rows.
                    for (CompanyInfo company : companies) {
                        adapter.add(company.area);
                    }
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        // The whole record is stored, so id, area, telephone and modeType are all
                        // kept; apply writes to disk asynchronously.
                        XApp.getEditor().putString("SP_COMPANY_INFO", new Gson().toJson(companies.get(position))).apply();
                        finish();
                    });
                })));
    }
}
