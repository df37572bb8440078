/*
 * Drives the app through its first screens under Robolectric and saves a picture of each. Before
 * any activity is built, start sets up two local HTTP servers on free ports, passes their
 * addresses to the app as system properties, and routes the billing bind intent to
 * StoreBillingService's binder. It then moves from screen to screen: next reads the intent the
 * last activity started, builds that activity, and advances the main looper's clock so posted work
 * runs. shoot numbers its files in call order through the shared counter shots, and the servers
 * are stopped in finally even when a step throws.
 */
package net.pellemex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.vending.billing.StoreBillingService;
import com.sun.net.httpserver.HttpServer;

import net.pellemex.raced.BuildConfig;
import net.pellemex.raced.R;
import net.pellemex.raced.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import standin.LicenceServer;
import standin.StoreServer;

/**
 * Starts the app as a new user would, with Robolectric as the Android host and the stand-ins of
 * stubs/ in place: the splash, the instructions (next, box not ticked), login (a user name and
 * password typed in), then the home screen, which waits for the site's captcha, and its drawer.
 * Each screen it reaches is written as a PNG to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    final File screens = new File("target/screens");
    int shots = 0;

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the real ports are read back from getAddress
        // when the properties are built.
        HttpServer licence = LicenceServer.start(0);
        HttpServer store = StoreServer.start(0, "admin.teachermonitor", BuildConfig.VERSION_NAME);
        System.setProperty("raced.server", "http://localhost:" + licence.getAddress().getPort() + "/");
        System.setProperty("raced.store", "http://localhost:" + store.getAddress().getPort() + "/");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // From here, a bindService with this intent is answered with the one binder made now by
        // StoreBillingService.onBind, so billing calls stay in this process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", StoreBillingService.class.getName()),
                Robolectric.setupService(StoreBillingService.class).onBind(bind));
        screens.mkdirs();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shoot(splash, "splash");
            // Advances the clock two seconds so delayed work on the splash can start the next
            // screen; if nothing was started by then, getNextStartedActivity gives null and next
            // throws a NullPointerException.
            idle(2000);
            Activity instructions = next(splash);
            shoot(instructions, "instructions");
            click(instructions, "التالي");
            // Instructions starts home, and home at once starts login, so this first home is never
            // shot; the variable is reused for the home started after login.
            Activity home = next(instructions);
            Activity login = next(home);
            shoot(login, "login");
            ((EditText) login.findViewById(R.id.UsernameTxt)).setText("teacher1");
            ((EditText) login.findViewById(R.id.passwordTxt)).setText("secret");
            click(login, "تسجيل الدخول");
            home = next(login);
            idle(1000);
            shoot(home, "home");
            ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
            idle(1000);
            shoot(home, "drawer");
        } finally {
            licence.stop(0);
            store.stop(0);
        }
    }

    /** The activity that the given one started, started the way Android would (finished in onCreate: created only). */
    Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("start: " + from.getClass().getSimpleName() + " -> " + intent.getComponent().getShortClassName());
        ActivityController<? extends Activity> next = Robolectric.buildActivity(classOf(intent), intent).create();
        // An activity that called finish() in onCreate is left created only, as Android does not
        // start or resume it.
        if (!next.get().isFinishing())
            next.start().postCreate(null).resume().visible();
        // Lets work posted during start and resume run before the caller shoots or reads the next
        // started intent.
        idle(500);
        return next.get();
    }

    /** Taps the button that shows the text. */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is on the view's text, ignoring case, and also counts a view whose text only
        // contains the given text; the first Button in the list gets the click.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (view instanceof Button) {
                view.performClick();
                return;
            }
        throw new IllegalStateException("no button " + text);
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sizes come from the laid-out decor view; a width or height of zero makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // shots is raised before use, so the third call, for login, writes 03-login.png, and the
        // five screens go from 01 to 05.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    static void idle(long millis) {
        // Runs every main-looper task that falls due within this span, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
