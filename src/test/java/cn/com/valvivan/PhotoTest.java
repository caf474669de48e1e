package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.widget.GridView;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.PhotoPickActivity;
import cn.com.valvivan.base.rxandroid.RxBus;
import cn.com.valvivan.base.util.HttpUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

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
    public void takePicOpensThePickerAndUploadsThePick() throws Exception {
        Env.login("13900000020", "2");
        File photo = File.createTempFile("dig", ".jpg");
        Files.write(photo.toPath(), "photo bytes".getBytes("UTF-8"));
        Env.Provider.rows = new MatrixCursor(new String[]{"_data"});
        Env.Provider.rows.addRow(new Object[]{photo.getPath()});
        Robolectric.setupContentProvider(Env.Provider.class, "media");
        List<Object> uploads = Env.listen("uploadOk");

        MainActivity main = screens.open(MainActivity.class, null);
        RxBus.$().post("takePic", "dev_photo");
        Env.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        PhotoPickActivity picker = (PhotoPickActivity) screens.next(main);
        GridView grid = (GridView) picker.findViewById(R.id.gv_photo);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());

        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Env.waitFor(() -> uploads.size() == 1);
        String[] upload = ((String) uploads.get(0)).split("#");
        assertEquals("dev_photo", upload[0]);
        assertEquals("photo bytes", HttpUtils.getRequest(Constant.DOMAIN + upload[1]));
    }
}
