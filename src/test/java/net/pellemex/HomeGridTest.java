/*
 * Tests the tile grid shown after sign-in and the requests the app sends to its server. tiles
 * reads the titles of the grid's laid-out children in order. The first two tests compare those
 * titles per account type and open each tile. The last two point the app at a local HTTP server
 * through the raced.server system property, which serve sets. They then wait with App.await for
 * the toast or log line that the server's answer causes. stopServer clears the property and stops
 * any server after every test, so nothing leaks into the next one.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import net.pellemex.data.UserData;
import net.pellemex.fragment.AllCoursesRasdFragment;
import net.pellemex.fragment.ByCourseRasdFragment;
import net.pellemex.fragment.ByMharahStudentRasdFragment;
import net.pellemex.fragment.ByStudentsRasdFragment;
import net.pellemex.fragment.GradeRasdFragment;
import net.pellemex.fragment.NonSkillsRasdFragment;
import net.pellemex.fragment.NonStudentRasdFragment;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.fragment.ReportStudentFragment;
import net.pellemex.fragment.WhdaRasdFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.WebAppInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LicenceServer;

/** The home grid, and the register / update requests it sends to the app's server. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    /**
     * Set only by serve, and null when a test never starts a server, which stopServer checks
     * before stopping it.
     */
    HttpServer server;

    @After
    public void stopServer() {
        // Cleared even without a server, because the unreachable-server test sets the property
        // directly.
        System.clearProperty("raced.server");
        if (server != null)
            server.stop(0);
    }

    void serve(HttpServer server) {
        this.server = server;
        // The base URL ends in a slash, and its port is read back from the address the started
        // server is bound to.
        System.setProperty("raced.server", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * RecyclerView only counts children it has laid out, so this returns the titles of the tiles
     * currently attached to the grid.
     */
    static List<String> tiles(HomeActivity home) {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.itemTitle)).getText().toString());
        return titles;
    }

    @Test
    public void primaryTilesOpenTheirScreens() {
        HomeActivity home = App.home();
        App.signIn(home, App.TEACHER, true);
        List<String> titles = Arrays.asList("رصد جميع المواد", "رصد نتائج ماده", "رصد نتائج طالب", "تعديل المهارات", "فصول غير مرصده",
                "مهارات لم تتقن", "إدخال الدرجات", "كشف الدرجات", "كشف المهارات", "كشف الطلاب");
        assertEquals(titles, tiles(home));
        List<Class<?>> screens = Arrays.<Class<?>>asList(AllCoursesRasdFragment.class, ByCourseRasdFragment.class, ByStudentsRasdFragment.class,
                ByMharahStudentRasdFragment.class, NonSkillsRasdFragment.class, NonStudentRasdFragment.class, GradeRasdFragment.class,
                ReportGradeFragment.class, ReportFragment.class, ReportStudentFragment.class);
        // Each tile is opened from a freshly shown home grid, idled so the grid is laid out before
        // App.tile looks up the title. The screen tagged "fragment" is then checked against the
        // class at the same index.
        for (int i = 0; i < titles.size(); i++) {
            home.showHomeFragment();
            App.idle();
            App.tile(home, titles.get(i));
            assertEquals(screens.get(i), home.getSupportFragmentManager().findFragmentByTag("fragment").getClass());
        }
    }

    @Test
    public void otherAccountsGetTheirOwnTiles() {
        HomeActivity home = App.home();
        App.signIn(home, "معلم - مركز محو الأمية", false);
        assertEquals(Arrays.asList("رصد جميع المواد", "رصد نتائج ماده", "رصد نتائج طالب", "تعديل المهارات", "مهارات لم تتقن",
                "كشف المهارات", "كشف الطلاب"), tiles(home));

        // Here the account comes from the page's callbacks instead of signIn: getCurrentPosition
        // reports the teacher account with its second and third entries filled, and checkPosition
        // lists it, leaving only the unit tile.
        home = App.home();
        WebAppInterface page = App.page(home);
        page.getCurrentPosition(App.TEACHER, "المهارات", "إدخال الغياب", "");
        page.checkPosition(new String[]{App.TEACHER});
        App.idle();
        assertEquals(Arrays.asList("رصد نتائج بالوحدة"), tiles(home));
        App.tile(home, "رصد نتائج بالوحدة");
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof WhdaRasdFragment);

        home = App.home();
        page = App.page(home);
        // With only the fourth entry filled, the grid holds just the two grade tiles.
        page.getCurrentPosition("معلم - مدرسة المتوسطة", "", "", "الإختبارات");
        page.checkPosition(new String[]{"معلم - مدرسة المتوسطة"});
        App.idle();
        assertEquals(Arrays.asList("إدخال الدرجات", "كشف الدرجات"), tiles(home));
    }

    @Test
    public void registerIsRefusedByTheServerAndUpdateIsTakenQuietly() throws Exception {
        serve(LicenceServer.start(0));
        HomeActivity home = App.home();
        App.signIn(home, App.TEACHER, false);
        // The server's answer arrives asynchronously, so the test waits for the first toast
        // instead of checking at once.
        App.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("عذراً، لا يمكن تفعيل الاشتراك لهذا الحساب", ShadowToast.getTextOfLatestToast());
        // After the refusal, isVerified is still false in the Raced preferences.
        assertTrue(!home.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).getBoolean(UserData.isVerified.toString(), false));

        ShadowToast.reset();
        // Marking the account verified makes showHomeFragment send the update request instead. Its
        // JSON answer, starting with code 0, is only logged under the Server tag, and no toast
        // appears.
        home.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.isVerified.toString(), true).commit();
        ShadowLog.clear();
        home.showHomeFragment();
        App.await(() -> !ShadowLog.getLogsForTag("Server").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Server").get(0).msg.startsWith("{\"code\":0"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void unreachableServerAndNonJsonAnswerAreReported() throws Exception {
        // Nothing listens on port 1 of localhost, so the request cannot connect and the
        // server-unavailable toast is shown.
        System.setProperty("raced.server", "http://localhost:1/");
        HomeActivity home = App.home();
        App.signIn(home, App.TEACHER, false);
        App.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", ShadowToast.getTextOfLatestToast());

        // Port 0 lets the system choose a free port. The handler answers every path with 200 and
        // an HTML body whose byte length is sent as the content length. A body that is not JSON
        // gives the same toast as no connection.
        HttpServer html = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        html.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        html.start();
        serve(html);
        ShadowToast.reset();
        home.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.isVerified.toString(), true).commit();
        home.showHomeFragment();
        App.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", ShadowToast.getTextOfLatestToast());
    }
}
