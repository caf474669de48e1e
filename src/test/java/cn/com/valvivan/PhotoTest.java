/*
 * Runs the tip-off publishing flow end to end. A driver writes content, picks a photo through
 * FormSteps.pickPhoto on the screen's own controller, and submits. The test then reads the
 * member's first listed post from the backend and downloads its photos path from Constant.DOMAIN.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.PublishArticlesActivity;
import cn.com.valvivan.base.util.HttpUtils;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.Param;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    @Test
    public void aPhotoPickedOnAScreenOfItsOwnIsUploadedShownThereAndSent() throws Exception {
        Env.login("13900000020", "3");
        screens.open(MainActivity.class, null);
        PublishArticlesActivity publish = screens.open(PublishArticlesActivity.class, new Intent().putExtra("type", "tipoff"));
        ((TextView) publish.findViewById(R.id.et_content)).setText("工地塌方");
        FormSteps.pickPhoto(screens.of(publish), publish.findViewById(R.id.im_add));
        // Two children in ll_photos once the picked photo is in place.
        Env.waitFor(() -> ((ViewGroup) publish.findViewById(R.id.ll_photos)).getChildCount() == 2);

        publish.findViewById(R.id.tv_submit).performClick();
        Env.waitFor(publish::isFinishing);
        String sent = Env.post("getJiyouquanList", new Param("memberid", SpUtil.get("memberid"))).getJSONArray("list").getJSONObject(0).getString("photos");
        // The stored file must read back as the literal text photo bytes.
        assertEquals("photo bytes", HttpUtils.getRequest(Constant.DOMAIN + sent));
    }
}
