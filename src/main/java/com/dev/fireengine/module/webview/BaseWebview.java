/*
 * Opens a page in a WebView under a title bar. launch puts the title and the address into the
 * Intent, initView sets up the WebView, and initData applies both values. Back first walks the
 * WebView history and closes the screen only when no history is left.
 */
package com.dev.fireengine.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;

/**
 * 网页界面：标题栏 + WebView（用户协议、隐私政策）
 */
public class BaseWebview extends MyActivity {

    private static final String INTENT_KEY_TITLE = "title";
    private static final String INTENT_KEY_URL = "url";

    /**
     * Set in initView and then used by initData and onBackPressed, so initView must run first.
     */
    private WebView webView;

    /**
     * 打开网页
     * @param activity 当前界面
     * @param title 标题
     * @param url 网址
     */
    public static void launch(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, BaseWebview.class);
        intent.putExtra(INTENT_KEY_TITLE, title);
        intent.putExtra(INTENT_KEY_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
        // 页面内的链接在本界面打开，不跳到浏览器
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        setTitle(getIntent().getStringExtra(INTENT_KEY_TITLE));
        webView.loadUrl(getIntent().getStringExtra(INTENT_KEY_URL));
    }

    @Override
    public void onBackPressed() {
        // 先在网页里后退，退到第一页再关闭界面
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
