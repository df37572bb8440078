package net.pellemex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;

import net.pellemex.data.UserData;
import net.pellemex.fragment.AllCoursesRasdFragment;
import net.pellemex.fragment.ByCourseRasdFragment;
import net.pellemex.fragment.ByMharahStudentRasdFragment;
import net.pellemex.fragment.ByStudentsRasdFragment;
import net.pellemex.fragment.GradeRasdDetailsFragment;
import net.pellemex.fragment.GradeRasdFragment;
import net.pellemex.fragment.NonSkillsRasdDetailsFragment;
import net.pellemex.fragment.NonSkillsRasdFragment;
import net.pellemex.fragment.NonStudentRasdDetailsFragment;
import net.pellemex.fragment.NonStudentRasdFragment;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.fragment.ReportStudentFragment;
import net.pellemex.fragment.VerificationFragment;
import net.pellemex.fragment.WhdaRasdFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.WebAppInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts HomeActivity as the app reaches it and plays the host's and the site's parts: the store's
 * billing service answers the bind, and the page calls the "Android" object and finishes loading.
 */
public final class App {
    public static final String LOGIN_PAGE = "https://noor.moe.gov.sa/NOOR/Login.aspx";
    public static final String PAGE = "https://noor.moe.gov.sa/NOOR/Main.aspx";
    public static final String TEACHER = "معلم - مدرسة الأمل الابتدائية";

    /** Registers a billing service for HomeActivity's bind, as the store app would answer it. */
    public static void billing(IBinder binder) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", StoreBillingService.class.getName()), binder);
    }

    /** The stand-in store: no subscription, and a buy flow that ends without a purchase. */
    public static void unpaidBilling() {
        billing(Robolectric.setupService(StoreBillingService.class).onBind(null));
    }

    public static void storeUser() {
        RuntimeEnvironment.getApplication().getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit()
                .putLong(UserData.UserId.toString(), 1).putString(UserData.Username.toString(), "teacher1")
                .putString(UserData.Password.toString(), "secret").commit();
    }

    /**
     * A new process of the app has no screen alive; Robolectric keeps the app's classes between tests,
     * so the screens' static handles left by an earlier test are dropped here.
     */
    public static void newProcess() {
        AllCoursesRasdFragment.fragment = null;
        ByCourseRasdFragment.fragment = null;
        ByMharahStudentRasdFragment.fragment = null;
        ByStudentsRasdFragment.fragment = null;
        GradeRasdFragment.fragment = null;
        GradeRasdDetailsFragment.fragment = null;
        NonSkillsRasdFragment.fragment = null;
        NonSkillsRasdDetailsFragment.fragment = null;
        NonStudentRasdFragment.fragment = null;
        NonStudentRasdFragment.progress = null;
        NonStudentRasdDetailsFragment.fragment = null;
        ReportFragment.fragment = null;
        ReportGradeFragment.fragment = null;
        ReportStudentFragment.fragment = null;
        VerificationFragment.fragment = null;
        WhdaRasdFragment.fragment = null;
    }

    /** HomeActivity started by a stored user, with the unpaid store answering its billing bind. */
    public static HomeActivity home() {
        newProcess();
        storeUser();
        unpaidBilling();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Signs in to the site as the page reports it: name, position and the account's profiles. */
    public static void signIn(HomeActivity home, String position, boolean supportGrade, String... profiles) {
        WebAppInterface page = page(home);
        page.SetName("أحمد علي");
        page.getCurrentPosition(position, "المهارات", "", supportGrade ? "الإختبارات" : "");
        page.checkPosition(profiles.length == 0 ? new String[]{position} : profiles);
        idle();
    }

    /** Taps the home grid's tile that shows the title. */
    public static void tile(HomeActivity home, String title) {
        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < tiles.getChildCount(); i++)
            if (((TextView) tiles.getChildAt(i).findViewById(R.id.itemTitle)).getText().toString().equals(title)) {
                tiles.getChildAt(i).performClick();
                idle();
                return;
            }
        throw new AssertionError("no tile " + title);
    }

    /** What ItemAdapter does with a chosen row: the picker's tag gets the value, then its text the name. */
    public static void choose(TextView picker, String value, String name) {
        picker.setTag(value);
        picker.setText(name);
        idle();
    }

    public static WebAppInterface page(HomeActivity home) {
        return (WebAppInterface) shadowOf(home.webview).getJavascriptInterface("Android");
    }

    /**
     * The page calls the Android object from the WebView's own thread (a thread with a looper),
     * not from the main one.
     */
    public static void bridge(final Runnable calls) throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                calls.run();
            }
        });
        thread.start();
        thread.join();
        idle();
    }

    /** The page has finished loading url, as the WebView reports it to HomeActivity's client. */
    public static void finished(HomeActivity home, String url) {
        shadowOf(home.webview).getWebViewClient().onPageFinished(home.webview, url);
        idle();
    }

    public static String script(HomeActivity home) {
        ShadowWebView web = shadowOf(home.webview);
        return web.getLastEvaluatedJavascript();
    }

    /** Runs the main looper until the condition holds, for work that a background task hands back. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
