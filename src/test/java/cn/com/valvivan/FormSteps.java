package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.valvivan.activity.PhotoPickActivity;
import cn.com.valvivan.base.util.SpUtil;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Crowd;

/** Steps shared by the form tests. */
final class FormSteps {

    /** sets each column of the wheel dialog shown last and confirms */
    static void wheel(int... values) {
        // Column i of ll_wheels takes values[i], in order. Fewer values leave the later columns as
        // they were; more values than columns fail on a missing child.
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout wheels = (LinearLayout) dialog.findViewById(R.id.ll_wheels);
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        }
        // Ok is tapped only after every column is set, so the dialog reads the final values.
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** taps yes on the confirm dialog shown last */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
    }

    /** taps submit and checks the toast it gives at once */
    static void refused(View root, String toast) {
        click(root, R.id.tv_submit);
        // The toast is read straight after the click, so this fits only checks that refuse without
        // waiting on the server.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static void sent() throws InterruptedException {
        Env.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** the newest row the server stored in table, checked against field/value pairs */
    static JsonObject stored(String table, String... pairs) {
        // Pairs are read as field, then expected value; the field name doubles as the assertion
        // message. An odd count fails on its last field, and a field absent from the row fails on
        // null.
        JsonObject row = Crowd.latest(table);
        for (int i = 0; i < pairs.length; i += 2) {
            assertEquals(pairs[i], pairs[i + 1], row.get(pairs[i]).getAsString());
        }
        return row;
    }

    static Fragment item(ViewPager pager, int position) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** the TextView under root showing label */
    static TextView find(View root, String label) {
        // Depth-first, root before children, children in order: the first match wins. Null when no
        // TextView shows exactly label.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** taps the form's ll_location, picks this address from the history and comes back to the host */
    static void pickAddress(ActivityController<? extends Activity> host, View form, String entry) throws Exception {
        // The entry is stored before the tap so the picker lists it; only the picker's first row
        // is tapped.
        SpUtil.addHistoryAdress(entry);
        click(form, R.id.ll_location);
        // The started intent is consumed here, and the picker is built from it, so it gets the
        // same extras the form sent.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        ActivityController<? extends Activity> pick = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        ListView list = (ListView) pick.get().findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        pick.pause().stop().destroy();
        // Pause then resume lets the host take up the picked address as it returns to the front.
        host.pause().resume();
    }

    /** a photo on the device, picked for the host through this control and the picker's row; the picker's result reaches
     * the host as it resumes, as Android hands it, and is uploaded. The photo's file name. */
    static String pickPhoto(ActivityController<? extends Activity> host, View control) throws Exception {
        File photo = File.createTempFile("dig", ".jpg");
        Files.write(photo.toPath(), "photo bytes".getBytes("UTF-8"));
        // The provider answers with one row whose _data is the temp file's path, so the picker
        // shows exactly that photo.
        Env.Provider.rows = new MatrixCursor(new String[]{"_data"});
        Env.Provider.rows.addRow(new Object[]{photo.getPath()});
        Robolectric.setupContentProvider(Env.Provider.class, "media");
        // Listening starts before the tap so an early uploadOk is not missed.
        List<Object> uploaded = Env.listen("uploadOk");
        // Drains earlier pending requests so the next one read is the one this control starts.
        while (shadowOf(host.get()).getNextStartedActivityForResult() != null) {
            // screens started for a result before this one
        }
        control.performClick();
        Env.waitFor(() -> shadowOf(host.get()).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        ActivityController<PhotoPickActivity> picker = Robolectric.buildActivity(PhotoPickActivity.class, request).setup();
        GridView grid = (GridView) picker.get().findViewById(R.id.gv_photo);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getChildAt(0).performClick();
        assertTrue(picker.get().isFinishing());
        // The result is delivered between stop and restart, so the host sees it before it resumes.
        host.pause().stop();
        shadowOf(host.get()).receiveResult(request, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        host.restart().start().resume();
        picker.pause().stop().destroy();
        Env.waitFor(() -> !uploaded.isEmpty());
        return photo.getName();
    }
}
