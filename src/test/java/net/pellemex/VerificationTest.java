/*
 * Exercises the site sign-in and the subscription gate that follows the captcha code.
 * subscribedHome builds a home whose billing reports an auto-renewing purchase. Tests that use
 * App.home instead meet the unsubscribed path, as the buy-screen test shows. Codes are typed into
 * txtCode and sent with the verify button. The app answers by queuing a script that fills the
 * site's login form, or with a toast and a change of screen. A licence check against a local
 * server, the screen wake lock and an expired session are covered too.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;
import com.sun.net.httpserver.HttpServer;

import net.pellemex.data.OperationType;
import net.pellemex.data.UserData;
import net.pellemex.fragment.BuyFragment;
import net.pellemex.fragment.HomeFragment;
import net.pellemex.fragment.VerificationFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.LoginActivity;
import net.pellemex.raced.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import standin.LicenceServer;

/** Site sign-in with captcha, the subscription gate and VerifyTask. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    /** Billing that owns a renewing subscription: set by this test alone. */
    static HomeActivity subscribedHome() {
        App.newProcess();
        App.storeUser();
        App.billing(new IInAppBillingService.Stub() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle owned = new Bundle();
                ArrayList<String> data = new ArrayList<>();
                // The only purchase is marked autoRenewing, and that is enough for isSubscribed
                // below.
                data.add("{\"autoRenewing\":true,\"orderId\":\"GPA.1234\"}");
                owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                return owned;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                return new Bundle();
            }
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        App.idle();
        assertTrue(home.isSubscribed);
        return home;
    }

    static String captcha() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 20 PNG turned into a data URI. Its width, 40, is what the tests read back from
        // the shown image.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    static void enterCode(HomeActivity home, String code) {
        ((EditText) home.findViewById(R.id.txtCode)).setText(code);
        home.findViewById(R.id.veriftyBtn).performClick();
        App.idle();
    }

    @Test
    public void captchaShowsAndVerifiedSubscriberIsLoggedIn() {
        HomeActivity home = subscribedHome();
        home.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.isVerified.toString(), true).commit();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof VerificationFragment);
        // Home opens on the verification screen and loads the login page in its web view.
        assertEquals(App.LOGIN_PAGE, shadowOf(home.webview).getLastLoadedUrl());

        App.finished(home, App.LOGIN_PAGE);
        // Once the login page finishes, the app asks it for the captcha image through showCaptcha.
        assertTrue(App.script(home).contains("Android.showCaptcha(img)"));
        App.page(home).showCaptcha(captcha());
        App.idle();
        ImageView image = home.findViewById(R.id.imgCaptcha);
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        assertEquals(View.VISIBLE, home.findViewById(R.id.veriftyBtn).getVisibility());

        enterCode(home, "1234");
        // A valid code fills the site's user name, password and captcha field, in that order, with
        // the stored user's details.
        assertTrue(App.script(home).startsWith("$('#tbGn').val('teacher1');$('#tbGpr').val('secret');$('#divGc').children().eq(0).val('1234');"));
        assertEquals(OperationType.Verify, home.operation);
    }

    @Test
    public void reloadAndEmptyCaptchaAskTheSiteAgain() {
        HomeActivity home = App.home();
        App.finished(home, App.LOGIN_PAGE);
        home.webview.loadUrl("about:blank");
        // about:blank is loaded before each step, so finding the login page as the last URL proves
        // the step reloaded it. The reload button also shows the progress bar.
        home.findViewById(R.id.leftImageView).performClick();
        assertEquals(App.LOGIN_PAGE, shadowOf(home.webview).getLastLoadedUrl());
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressBar1).getVisibility());

        home.webview.loadUrl("about:blank");
        // Both an HTML data URI and a plain web address count as no captcha: the login page is
        // loaded again and the operation is Captcha.
        App.page(home).showCaptcha("data:text/html,<html></html>");
        App.idle();
        assertEquals(App.LOGIN_PAGE, shadowOf(home.webview).getLastLoadedUrl());
        assertEquals(OperationType.Captcha, home.operation);

        home.webview.loadUrl("about:blank");
        App.page(home).showCaptcha("https://noor.moe.gov.sa/NOOR/captcha.png");
        App.idle();
        assertEquals(App.LOGIN_PAGE, shadowOf(home.webview).getLastLoadedUrl());
    }

    @Test
    public void screenStaysLitOnlyWhileTheHomeScreenShows() {
        App.newProcess();
        App.storeUser();
        App.unpaidBilling();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The latest wake lock is the one home took. Pausing releases it and resuming takes it
        // again.
        PowerManager.WakeLock screenLock = ShadowPowerManager.getLatestWakeLock();
        controller.pause();
        assertFalse(screenLock.isHeld());
        controller.resume();
        assertTrue(screenLock.isHeld());
    }

    @Test
    public void badCodeIsRefusedAndUnsubscribedUserIsSentToBuy() {
        HomeActivity home = App.home();
        // A code with a non-digit, or with only three digits, is refused with a toast and the
        // screen stays. 1234 passes, and the unsubscribed user is then sent to the buy screen.
        enterCode(home, "12a4");
        assertEquals("من فضلك ادخل كود التحقيق بشكل صحيح", ShadowToast.getTextOfLatestToast());
        enterCode(home, "123");
        assertEquals("من فضلك ادخل كود التحقيق بشكل صحيح", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof VerificationFragment);

        enterCode(home, "1234");
        assertEquals("انت لست مشترك، من فضلك قم بشراء فترة اشتراك", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof BuyFragment);
    }

    @Test
    public void unverifiedSubscriberIsRefusedByTheServerAndSentToLogin() throws Exception {
        HttpServer server = LicenceServer.start(0);
        // The licence check reads its server from raced.server, and port 0 picks a free port. The
        // finally block clears the property and stops the server even when an assertion fails.
        System.setProperty("raced.server", "http://localhost:" + server.getAddress().getPort() + "/");
        try {
            final HomeActivity home = subscribedHome();
            enterCode(home, "1234");
            // The server's answer does not arrive at once, so the test waits until home finishes.
            // The refusal toast shows and login opens.
            App.await(() -> home.isFinishing());
            assertEquals("عذراً، هذا الاشتراك مضاف عليه حساب اخر، من فضلك قم بادخال حسابك بشكل صحيح", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.clearProperty("raced.server");
            server.stop(0);
        }
    }

    @Test
    public void expiredSessionBringsVerificationBackAndOfflineIsReported() {
        HomeActivity home = App.home();
        // Signed in without grades support, home shows its home screen.
        App.signIn(home, App.TEACHER, false);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof HomeFragment);
        home.operation = OperationType.Verify; // as a verified sign-in leaves it

        // A login page that finishes while the operation is Verify means the session has ended.
        // The verification screen returns, menu1 is hidden and the captcha is asked for again.
        App.finished(home, App.LOGIN_PAGE);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof VerificationFragment);
        assertEquals(View.GONE, home.findViewById(R.id.menu1).getVisibility());
        assertEquals(OperationType.Captcha, home.operation);
        assertTrue(App.script(home).contains("Android.showCaptcha(img)"));
        App.page(home).showCaptcha(captcha());
        App.idle();
        assertEquals(40, ((ImageView) home.findViewById(R.id.imgCaptcha)).getDrawable().getIntrinsicWidth());

        // With no active network, the next login page finish shows the toast asking to connect to
        // the internet.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        App.finished(home, App.LOGIN_PAGE);
        assertEquals("من فضلك.. قم بتوصيل الهاتف بالانترنت.", ShadowToast.getTextOfLatestToast());
    }
}
