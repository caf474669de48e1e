/*
 * Checks that a "news" post sent from a background thread reaches every activity and fragment
 * subscribed with on, runs on the main looper, and stops reaching a subscriber once its activity
 * is destroyed or its fragment is removed. Each callback appends to one shared list, and the test
 * polls that list with Env.waitFor before comparing.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.rxandroid.RxBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {
    /**
     * one entry per delivery; the first activity's entry ends with whether it ran on the main
     * looper, so "first a true" proves the hop from the posting thread.
     */
    private final List<String> heard = new ArrayList<>();

    private void post(String content) {
        // the thread is never joined, so callers wait on heard rather than on the thread.
        new Thread(() -> RxBus.$().post("news", content)).start();
    }

    @Test
    public void postReachesLiveSubscribersOnTheMainThreadUntilTheyAreDestroyed() throws Exception {
        ActivityController<CoreActivity> first = Robolectric.buildActivity(CoreActivity.class).setup();
        CoreActivity second = Robolectric.buildActivity(CoreActivity.class).setup().get();
        first.get().on("news", o -> heard.add("first " + o + " " + (Looper.myLooper() == Looper.getMainLooper())));
        second.on("news", o -> heard.add("second " + o));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoreFragment fragment = new CoreFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commit();
        host.getSupportFragmentManager().executePendingTransactions();
        fragment.on("news", o -> heard.add("fragment " + o));

        post("a");
        Env.waitFor(() -> heard.size() == 3);
        // compared as a set because the order in which subscribers are called is not asserted.
        assertEquals(Set.of("first a true", "second a", "fragment a"), new HashSet<>(heard));

        first.pause().stop().destroy();
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        heard.clear();
        post("b");
        Env.waitFor(() -> heard.size() == 1);
        // after the one expected entry, the pause and the main-looper flush give any leftover
        // subscriber time to add a second entry, which the list equality would then catch.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("second b"), heard);
    }
}
