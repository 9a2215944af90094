/*
 * Shows a web page (extra "url") or an HTML text (extra "content"), titled by extra "title". With
 * "oldDomain" and "replaceDomain", links to the old domain are opened on the replacement domain.
 */
package com.app.yl.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityWebBinding;

import me.goldze.mvvmhabit.base.BaseActivity;

/**
 * initParam reads the extras before initView builds the page, which uses them for the title, the
 * first load and the link rewrite. The WebView is made in code, placed in webContainer, and
 * removed and destroyed in onDestroy. HTML content wins over a url when both are given.
 */
public class WebActivity extends BaseActivity<ActivityWebBinding, WebViewModel> {
    private WebView webView;
    private String url;
    private String content;
    private String title;
    private String oldDomain;
    private String replaceDomain;

    @Override
    public void initParam() {
        super.initParam();
        Bundle extras = getIntent().getExtras();
        // With no extras every value stays null: the title is empty and nothing is loaded.
        if (extras == null) {
            return;
        }
        url = extras.getString("url");
        content = extras.getString("content");
        title = extras.getString("title");
        oldDomain = extras.getString("oldDomain");
        replaceDomain = extras.getString("replaceDomain");
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_web;
    }

    @Override
    public int initVariableId() {
        return 7;
    }

    @Override
    public WebViewModel initViewModel() {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(WebViewModel.class);
    }

    @Override
    public void initView() {
        super.initView();
        viewModel.setTitleText(title == null ? "" : title);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String target = request.getUrl().toString();
                // Both domains must be set. Every occurrence of the old domain in the link is
                // replaced, and returning true stops the WebView from loading the original. Only
                // links the page navigates to pass through here; the first url is loaded as given.
                if (!TextUtils.isEmpty(oldDomain) && !TextUtils.isEmpty(replaceDomain) && target.contains(oldDomain)) {
                    view.loadUrl(target.replace(oldDomain, replaceDomain));
                    return true;
                }
                // Any other link is loaded by the WebView itself.
                return false;
            }
        });
        binding.webContainer.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(content)) {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is detached before it is destroyed, and both happen before super.onDestroy
            // while the binding is still there.
            binding.webContainer.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
