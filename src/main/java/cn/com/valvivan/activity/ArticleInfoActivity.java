/*
 * Web page for one article. The URL is BASE_HOST plus ARTICLE_INFO_LINK plus the "jyq_id" extra,
 * shown under a fixed title.
 */
package cn.com.valvivan.activity;

import cn.com.valvivan.Constant;

/**
 * 机友圈文章页面（"jyq_id" 为文章 id）
 */
public class ArticleInfoActivity extends WebViewActivity {

    @Override
    protected String getUrl() {
        return Constant.BASE_HOST + Constant.ARTICLE_INFO_LINK + getIntent().getStringExtra("jyq_id");
    }

    @Override
    protected String getPageTitle() {
        return "文章详情";
    }
}
