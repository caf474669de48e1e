package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.PhotoPickActivity;
import cn.com.valvivan.activity.PublishArticlesActivity;
import cn.com.valvivan.base.util.HttpUtils;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.Param;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    @Test
    public void aPhotoPickedOnAScreenOfItsOwnIsUploadedShownThereAndSent() throws Exception {
        Env.login("13900000020", "3");
        File photo = File.createTempFile("dig", ".jpg");
        Files.write(photo.toPath(), "photo bytes".getBytes("UTF-8"));
        Env.Provider.rows = new MatrixCursor(new String[]{"_data"});
        Env.Provider.rows.addRow(new Object[]{photo.getPath()});
        Robolectric.setupContentProvider(Env.Provider.class, "media");

        screens.open(MainActivity.class, null);
        PublishArticlesActivity publish = screens.open(PublishArticlesActivity.class, new Intent().putExtra("type", "tipoff"));
        ((TextView) publish.findViewById(R.id.et_content)).setText("工地塌方");
        publish.findViewById(R.id.im_add).performClick();
        Env.waitFor(() -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        PhotoPickActivity picker = (PhotoPickActivity) screens.next(publish);
        GridView grid = (GridView) picker.findViewById(R.id.gv_photo);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        screens.result(publish, picker);
        Env.waitFor(() -> ((ViewGroup) publish.findViewById(R.id.ll_photos)).getChildCount() == 2);

        publish.findViewById(R.id.tv_submit).performClick();
        Env.waitFor(publish::isFinishing);
        String sent = Env.post("getJiyouquanList", new Param("memberid", SpUtil.get("memberid"))).getJSONArray("list").getJSONObject(0).getString("photos");
        assertEquals("photo bytes", HttpUtils.getRequest(Constant.DOMAIN + sent));
    }
}
