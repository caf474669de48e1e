/*
 * Checks what the application sets up at start, and that low-memory notices reach only listeners
 * that are still registered and still alive.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import cn.com.valvivan.base.util.SpUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithItsServices() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DTApplication);
        List<String> registered = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Gathers the tags of log lines whose message is exactly the registration text.
            if ("注册成功".equals(item.msg)) registered.add(item.tag);
        }
        // Each named service must have logged that text.
        assertTrue(registered.containsAll(List.of("CrashReport", "JPush", "Speech")));
        assertEquals("0", SpUtil.get("initCount"));
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppCrashHandler);
    }

    @Test
    public void lowMemoryReachesOnlyRegisteredLiveListeners() throws Exception {
        DTApplication app = DTApplication.getInstance();
        final int[] told = new int[2];
        DTApplication.OnLowMemoryListener kept = () -> told[0]++;
        DTApplication.OnLowMemoryListener dropped = () -> told[1]++;
        app.registerOnLowMemoryListener(kept);
        app.registerOnLowMemoryListener(dropped);
        DTApplication.OnLowMemoryListener collected = new DTApplication.OnLowMemoryListener() {
            @Override
            public void onLowMemoryReceived() {
                throw new AssertionError("collected listener told");
            }
        };
        app.registerOnLowMemoryListener(collected);
        // The loop ends only once the listener is collected, which shows the application holds it
        // weakly. If it were called later, it would throw.
        WeakReference<Object> gone = new WeakReference<>(collected);
        collected = null;
        app.unregisterOnLowMemoryListener(dropped);
        while (gone.get() != null) {
            System.gc();
            Thread.sleep(10);
        }
        // kept must be told once. dropped, which was unregistered, must not be told at all.
        app.onLowMemory();
        assertEquals(1, told[0]);
        assertEquals(0, told[1]);
    }
}
