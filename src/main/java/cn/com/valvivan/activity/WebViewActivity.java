/*
 * Web page screen. The URL comes from getUrl and the title from getPageTitle; subclasses override
 * both, and the base reads them from the "type" and "title" extras. JavaScript is on. The share
 * button appears only when a "shareTitle" extra is present and passes the share extras with the
 * same URL.
 */
package cn.com.valvivan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ViewUtil;

import java.util.Arrays;

/**
 * 网页：extras type 为地址，title 为标题，shareTitle/shareDes/shareImg 有标题时可分享
 */
public class WebViewActivity extends CoreActivity implements View.OnClickListener {
    private TextView tv_back, tv_title, tv_share;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ViewUtil.autoFind(this);
        setClickViews(Arrays.<View>asList(tv_back, tv_share), this);
        tv_title.setText(getPageTitle());
        // Share is offered only when a "shareTitle" extra is present.
        tv_share.setVisibility(CommUtil.isEmpty(getIntent().getStringExtra("shareTitle")) ? View.GONE : View.VISIBLE);
        webview.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load inside this WebView instead of leaving the app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getUrl());
    }

    /**
     * Subclasses such as ArticleInfoActivity build their own URL here.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("type");
    }

    protected String getPageTitle() {
        String title = getIntent().getStringExtra("title");
        // A missing title becomes "", so the title view never gets null.
        return title == null ? "" : title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_share:
                // Shares getUrl(), so a subclass shares the URL it built itself.
                CommUtil.share(this, getIntent().getStringExtra("shareTitle"), getIntent().getStringExtra("shareDes"),
                        getUrl(), getIntent().getStringExtra("shareImg"));
                break;
            default:
                break;
        }
    }
}
