/*
 * Robolectric test of the device list and the add/edit form against the stub server. It signs a
 * member in, stores the app data, creates eleven devices through the API and opens the list in
 * edit mode. It checks the paging, then adds a device through the form (after a failed submit with
 * empty fields) and edits it. Each time it expects the list to reload when the screen comes back.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.master.AddDevActivity;
import cn.com.valvivan.activity.master.DevListActivity;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.DevInfo;
import cn.com.valvivan.beans.Param;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    private static String model(ListView list, int i) {
        // Adapter positions include the list's header views, so data row i sits at i plus the
        // header count.
        return ((DevInfo) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getDev_model();
    }

    @Test
    public void devicesAreListedTenAPageAndAddedOrEditedWithTheReloadOnReturn() throws Exception {
        Env.login("13700000001", "2");
        Env.appData();
        screens.open(MainActivity.class, null);
        for (int i = 1; i <= 11; i++) {
            // Eleven devices, one more than a page, so that the footer has a second page to load.
            Env.post("createDbDevice", new Param("usersession", SpUtil.get("session")), new Param("memberid", SpUtil.get("memberid")),
                    new Param("dev_category", "1"), new Param("dev_brand", "11"), new Param("dev_size", "2"),
                    new Param("dev_model", "SY" + i), new Param("dev_photo", "p.png"));
        }
        DevListActivity devices = screens.open(DevListActivity.class, new Intent().putExtra("dev_category", "edit"));
        ListView list = (ListView) devices.findViewById(R.id.listView);
        // 12 is the first page of 10 devices plus the header and footer views that the wrapped
        // adapter counts. Newest comes first, so SY11 is at row 0.
        Env.waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("SY11", model(list, 0));
        devices.findViewById(R.id.xlistview_footer_hint).performClick();
        // Tapping the footer loads the second page, which holds the one remaining device.
        Env.waitFor(() -> list.getAdapter().getCount() == 13);

        devices.findViewById(R.id.tv_adddev).performClick();
        AddDevActivity add = (AddDevActivity) screens.next(devices);
        add.findViewById(R.id.tv_submit).performClick();
        // Submitting with nothing filled in only shows the required-fields toast.
        assertEquals("您还有必填选项未填！", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.ll_devtype).performClick();
        // Pressing OK on each picker dialog accepts the selection it opens with.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        add.findViewById(R.id.ll_devbrand).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        add.findViewById(R.id.ll_devsize).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ((EditText) add.findViewById(R.id.et_devmodel)).setText("PC200");
        // Photo picking needs the form's controller, which screens.of looks up.
        FormSteps.pickPhoto(screens.of(add), add.findViewById(R.id.ll_devimg));
        add.findViewById(R.id.tv_submit).performClick();
        // Saving reaches the server asynchronously, and the form finishes once it succeeds.
        Env.waitFor(add::isFinishing);
        // Pausing and resuming the list screen is what should trigger the reload; the new device
        // is expected first.
        screens.comeBack(devices);
        Env.waitFor(() -> model(list, 0).equals("PC200"));

        // Position 1 in the wrapped adapter is the first device row after the single header, the
        // one just added.
        list.getAdapter().getView(1, null, list).performClick();
        AddDevActivity edit = (AddDevActivity) screens.next(devices);
        assertEquals("PC200", ((EditText) edit.findViewById(R.id.et_devmodel)).getText().toString());
        // The type is shown by name from the stored dev_type list, not by key.
        assertEquals("挖掘机", ((TextView) edit.findViewById(R.id.tv_devtype)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_devmodel)).setText("PC220");
        edit.findViewById(R.id.tv_submit).performClick();
        Env.waitFor(edit::isFinishing);
        screens.comeBack(devices);
        Env.waitFor(() -> model(list, 0).equals("PC220"));
        // Still 12 because the edit changes the device instead of adding one, and the reload
        // returns to the first page only: 10 rows plus header and footer.
        assertEquals(12, list.getAdapter().getCount());
    }
}
