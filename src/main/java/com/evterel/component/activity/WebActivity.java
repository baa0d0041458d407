/*
 * Shows a server page in a web view under a title. goWebActivity builds the URL from HOST and an
 * alias and passes the title and URL as extras, which initViews reads back.
 */
package com.evterel.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.R;
import com.evterel.component.base.RxBaseActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebActivity extends RxBaseActivity {

    public static void goWebActivity(Activity activity, int titleRes, String alias) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", activity.getString(titleRes));
        // The alias is appended as given, so it must already be URL-safe; for example, "about"
        // gives HOST + "api/page?alias=about".
        intent.putExtra("url", Config.HOST + "api/page?alias=" + alias);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.toolbar_tv)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // Setting a WebViewClient keeps followed links loading inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
