/*
 * Starts the stub server and the app's launcher activity, then follows every screen that activity
 * starts. At each step it writes a screenshot and prints the view tree. The current activity a and
 * the screenshot counter n are shared: open creates an activity, settle runs pending work and
 * switches a to any newly started screen, and shot draws whatever a is. Without the interactive
 * property the app is opened a second time. With it, commands are read from stdin until quit or
 * end of input.
 */
package cn.com.valvivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Not a test: the start command. Starts the stubs/ server, then the manifest's launcher activity in
 *  Robolectric, follows the screens it opens, prints the view tree and writes target/app/screen-N.png.
 *  mvn -q test -Dtest=AppLauncher                  (the first run's screen, then a later run's)
 *  mvn -q test-compile exec:exec                    (interactive on stdin: tap X Y | click ID | back | shot | quit) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    /**
     * Numbers the images screen-0.png, screen-1.png and so on across the whole run.
     */
    private int n;
    private Activity a;

    @Test
    public void launch() throws Exception {
        Env.server();
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the http.proxyPort system property.
        System.out.println(app.getClass().getSimpleName() + " started; stubs/ server on 127.0.0.1:" + Integer.getInteger("http.proxyPort"));
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (start == null) {
            System.out.println("no launcher activity in the manifest yet");
            return;
        }
        a = open(start);
        settle();
        shot();
        // Boolean.getBoolean reads the system property, so -Dinteractive=true turns on the command
        // loop.
        if (!Boolean.getBoolean("interactive")) {
            // the app started again: a later run
            a = open(start);
            settle();
            shot();
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.println("commands: tap X Y | click ID | back | shot | quit");
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            // A command that matches none of the branches, such as shot, only settles and takes a
            // screenshot.
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("tap")) tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                else if (w[0].equals("click"))
                    a.findViewById(a.getResources().getIdentifier(w[1], "id", a.getPackageName())).performClick();
                else if (w[0].equals("back")) a.onBackPressed();
                settle();
                shot();
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The activity class is loaded by the name in the intent's component.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** lets replies from the server arrive, and moves to any screen the current one started */
    private void settle() throws Exception {
        // 100 rounds of 15 ms give about 1.5 seconds for replies. Only screens in this app's own
        // package are followed, and several hops can happen in one settle.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(15);
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(a.getPackageName())) {
                a = open(next);
            }
        }
    }

    private void tap(float x, float y) {
        View d = a.getWindow().getDecorView();
        // A down and an up at the same point, 50 ms apart, sent to the decor view, act as a tap.
        long t = SystemClock.uptimeMillis();
        d.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        d.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void shot() throws Exception {
        View d = a.getWindow().getDecorView();
        // The bitmap takes the decor view's size. Native graphics mode makes the drawing real
        // pixels.
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        File f = new File("target/app/screen-" + (n++) + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("== " + a.getClass().getSimpleName());
        dump(d, "");
        System.out.println("screenshot: " + f.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // Hidden and gone views are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) return;
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // Only positive ids are looked up, because views without an id have -1.
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + " [" + xy[0] + "," + xy[1] + " "
            + v.getWidth() + "x" + v.getHeight() + "]" + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static String safeName(View v) {
        // Ids without a resource name throw Resources.NotFoundException, so they print no name.
        try { return " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return ""; }
    }
}
