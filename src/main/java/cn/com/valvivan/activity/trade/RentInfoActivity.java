/*
 * Opens the web page for one rental listing, named by the "id" extra.
 */
package cn.com.valvivan.activity.trade;

import cn.com.valvivan.Constant;
import cn.com.valvivan.activity.WebViewActivity;

/**
 * 出租信息页面（"id" 为信息 id）
 */
public class RentInfoActivity extends WebViewActivity {

    @Override
    protected String getUrl() {
        // The page address is the host, the rental link and the id joined as they are.
        return Constant.BASE_HOST + Constant.RENT_INFO_LINK + getIntent().getStringExtra("id");
    }

    @Override
    protected String getPageTitle() {
        return "出租详情";
    }
}
