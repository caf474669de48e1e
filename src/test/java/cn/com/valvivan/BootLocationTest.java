/*
 * Checks that the boot receiver starts MainService only when it is not already running. It also
 * checks that a location fix reaching the service is stored and posted.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import cn.com.valvivan.base.receiver.StartupReceiver;
import cn.com.valvivan.base.service.MainService;
import cn.com.valvivan.base.util.SpUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootLocationTest {

    @Test
    public void bootStartsTheLocationServiceOnlyWhenItIsNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        // With nothing running, the boot broadcast starts MainService.
        new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MainService.class);
        // Lists MainService as running, so the second boot broadcast starts nothing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void locationUpdatesAreStoredAndPosted() throws Exception {
        Env.server();
        // Collects what is posted under the "onLocationChanged" event.
        List<Object> posted = Env.listen("onLocationChanged");
        // Creating the service is what makes it receive the simulated fix.
        Robolectric.buildService(MainService.class).create();

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(28.19);
        here.setLongitude(112.97);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(here);
        // The wait lasts until one post has arrived and MyCity holds a city named "长沙". The
        // coordinates are then stored as strings under lat and lon.
        Env.waitFor(() -> posted.size() == 1 && SpUtil.get("MyCity").contains("\"name\":\"长沙\""));
        assertEquals("28.19", SpUtil.get("lat"));
        assertEquals("112.97", SpUtil.get("lon"));
    }
}
