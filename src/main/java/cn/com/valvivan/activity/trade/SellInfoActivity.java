/*
 * Opens the web page for one sale listing, named by the "id" extra.
 */
package cn.com.valvivan.activity.trade;

import cn.com.valvivan.Constant;
import cn.com.valvivan.activity.WebViewActivity;

/**
 * 出售信息页面（"id" 为信息 id）
 */
public class SellInfoActivity extends WebViewActivity {

    @Override
    protected String getUrl() {
        // The page address is the host, the sale link and the id joined as they are.
        return Constant.BASE_HOST + Constant.SELL_INFO_LINK + getIntent().getStringExtra("id");
    }

    @Override
    protected String getPageTitle() {
        return "出售详情";
    }
}
