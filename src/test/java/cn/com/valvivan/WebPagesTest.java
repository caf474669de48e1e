/*
 * Checks the web screens: WebViewActivity loads the URL from its "type" extra and shows its title.
 * Its share text is shareDes, a space and the URL, wrapped in a chooser, and the share button is
 * hidden when no share extras are given. Each info screen loads BASE_HOST plus its own link
 * constant plus the id from its intent.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.valvivan.activity.ArticleInfoActivity;
import cn.com.valvivan.activity.WebViewActivity;
import cn.com.valvivan.activity.trade.RentInfoActivity;
import cn.com.valvivan.activity.trade.SellInfoActivity;
import cn.com.valvivan.activity.trade.SolicitInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    private static String loaded(Activity a) {
        // reads the last URL handed to the WebView from its shadow, so nothing is fetched over the
        // network.
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void webPageLoadsItsUrlWithTitleAndShare() {
        WebViewActivity web = screens.open(WebViewActivity.class, new Intent().putExtra("type", "http://app.example/db1210/level.html")
                .putExtra("title", "等级说明").putExtra("shareTitle", "看看").putExtra("shareDes", "说明"));
        assertEquals("http://app.example/db1210/level.html", loaded(web));
        assertEquals("等级说明", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        web.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // "说明" + " " + the URL gives exactly this text.
        assertEquals("说明 http://app.example/db1210/level.html",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        WebViewActivity plain = screens.open(WebViewActivity.class, new Intent().putExtra("type", "http://app.example/a.html"));
        // with only "type" set, the share button is GONE.
        assertEquals(View.GONE, plain.findViewById(R.id.tv_share).getVisibility());
    }

    @Test
    public void infoScreensLoadThePageOfTheirId() {
        // ArticleInfoActivity reads "jyq_id", while the other three read "id"; "7" is simply
        // appended to the link.
        assertEquals(Constant.BASE_HOST + Constant.ARTICLE_INFO_LINK + "7",
                loaded(screens.open(ArticleInfoActivity.class, new Intent().putExtra("jyq_id", "7"))));
        assertEquals(Constant.BASE_HOST + Constant.SELL_INFO_LINK + "8",
                loaded(screens.open(SellInfoActivity.class, new Intent().putExtra("id", "8"))));
        assertEquals(Constant.BASE_HOST + Constant.RENT_INFO_LINK + "9",
                loaded(screens.open(RentInfoActivity.class, new Intent().putExtra("id", "9"))));
        assertEquals(Constant.BASE_HOST + Constant.SOILT_INFO_LINK + "10",
                loaded(screens.open(SolicitInfoActivity.class, new Intent().putExtra("id", "10"))));
    }
}
