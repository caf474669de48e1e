/*
 * Robolectric tests of two dialogs hosted on a bare Activity. One test checks that WheelDialog
 * shows the title and column tips, returns the picked entry of each column without its "#" tag and
 * closes on OK. The other checks that ConfigDialog's yes button runs its listener and stays open,
 * and that a null no-listener just closes the dialog.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.valvivan.layout.ConfigDialog;
import cn.com.valvivan.layout.DataBuild;
import cn.com.valvivan.layout.WheelDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own host activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void wheelHandsBackThePickedValueOfEachColumn() {
        final String[][] picked = new String[1][];
        // The text after "#" in the title and in each entry is a tag; only the part before it is
        // shown and returned. Columns appear in the order they were added to DataBuild.
        WheelDialog dialog = new WheelDialog(activity)
                .builder("选择时间#短期", new DataBuild().add(List.of("05月20日 周三#今天", "05月21日 周四#明天"))
                        .add(List.of("8:00", "9:00", "10:00")).build())
                .setTips("日期", "开始时间")
                .setonDataPicListener(arr -> picked[0] = arr);
        dialog.show();
        assertEquals("选择时间", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        LinearLayout tips = (LinearLayout) dialog.findViewById(R.id.ll_tips);
        // One tip per column, so child 1 is the second column's tip.
        assertEquals("开始时间", ((TextView) tips.getChildAt(1)).getText().toString());
        LinearLayout wheels = (LinearLayout) dialog.findViewById(R.id.ll_wheels);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1);
        ((NumberPicker) wheels.getChildAt(1)).setValue(2);
        dialog.findViewById(R.id.tv_ok).performClick();
        // Index 1 of column 0 and index 2 of column 1, with "#明天" stripped from the date. OK also
        // closes the dialog, as the next line checks.
        assertArrayEquals(new String[]{"05月21日 周四", "10:00"}, picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void configDialogButtonsRunTheirListenersOrJustClose() {
        final int[] yes = new int[1];
        ConfigDialog dialog = new ConfigDialog(activity, "是否确认退出");
        dialog.show();
        // A listener set after show is still the one the button runs.
        dialog.setYesListener(v -> yes[0]++);
        dialog.findViewById(R.id.tv_yes).performClick();
        assertEquals(1, yes[0]);
        // With a yes listener set, the dialog stays open after it runs.
        assertTrue(dialog.isShowing());
        // Built with a single text, the dialog hides its content view.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_content).getVisibility());
        dialog.setNoListener(null);
        // Passing null leaves the no button to simply dismiss the dialog.
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
    }
}
