/*
 * Robolectric tests that drive the real activities against a local portal server. A class-level
 * setup points the JVM's HTTP and HTTPS proxy settings at that server, so the app's Volley
 * requests reach it on loopback. Each test fills a field, clicks a button and polls the main
 * looper until the activity finishes, a toast appears or a view changes. It then checks the toast
 * text, the stored login state, the next started activity or the homework the portal recorded.
 * Conscrypt is off so TLS runs on the JVM's default provider, which reads the key and trust store
 * properties set before the server starts.
 */
package com.raldelin.pps_teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppTest {
    /**
     * Static because it is started once for the class; its homework list keeps growing across
     * tests.
     */
    private static PortalServer portal;
    /**
     * Made fresh for each test instance on the Robolectric application, so the asserts read the
     * same stored login state the activities write.
     */
    private SharedPrefManager prefs = new SharedPrefManager(RuntimeEnvironment.getApplication());
    private SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @BeforeClass
    public static void startPortal() throws Exception {
        // One store serves as both key store and trust store, so the server's default SSLContext
        // presents a certificate that the client side trusts. The properties must be set before
        // PortalServer is built, since its constructor reads SSLContext.getDefault().
        for (String store : new String[] {"keyStore", "trustStore"}) {
            System.setProperty("javax.net.ssl." + store, "stubs/portal/portal.p12");
            System.setProperty("javax.net.ssl." + store + "Password", "portal");
        }
        portal = new PortalServer();
        // Plain HTTP requests go through the proxy straight to the HTTP port. HTTPS requests go to
        // securePort, which answers the proxy CONNECT and forwards the encrypted stream to the
        // HTTPS server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(portal.securePort));
    }

    /**
     * Checks first, then sleeps and drains the main looper, where Volley delivers its callbacks.
     * It makes at most 200 rounds of 25 ms, about five seconds. On timeout it returns quietly and
     * leaves the failure to the asserts that follow.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits for either outcome a screen can reach: finishing after success, or any toast after a
     * reply or an error.
     */
    private static <T extends Activity> T submit(final T activity, int field, String text, int button) throws Exception {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(button).performClick();
        await(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private Login login(String password) throws Exception {
        Login login = Robolectric.setupActivity(Login.class);
        ((EditText) login.findViewById(R.id.uname)).setText("T100");
        return submit(login, R.id.password, password, R.id.login_button);
    }

    /**
     * Stores T100 as the logged-in teacher, then opens the screen for class 7 B Science, so the
     * post is sent with that class and ID.
     */
    private Enter_homework enterHomework(String homework) throws Exception {
        SharedPrefManager.user_login_detail("T100", "", "", "", "", "", "", "", "");
        Intent intent = new Intent().putExtra("standard", "7").putExtra("section", "B").putExtra("subject", "Science");
        return submit(Robolectric.buildActivity(Enter_homework.class, intent).setup().get(), R.id.homework, homework, R.id.save_button);
    }

    @Test
    public void loggedInTeacherSeesTheirClassesAndEntersOne() throws Exception {
        Login login = login("secret");
        assertTrue(session.isLoggedIn());
        // Login only records the next Intent; Select_homework is set up separately below.
        assertEquals(Select_homework.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        final Select_homework select = Robolectric.setupActivity(Select_homework.class);
        final ListView list = select.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row index 1 is the second of the two classes the portal returns for T100.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Science", ((TextView) row.findViewById(R.id.subject)).getText().toString());
        row.findViewById(R.id.enter_button).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(Enter_homework.class.getName(), next.getComponent().getClassName());
        // The row's button must hand all three extras on, joined here as Enter_homework joins them
        // for its hint.
        assertEquals("7 B Science", next.getStringExtra("standard") + " " + next.getStringExtra("section") + " " + next.getStringExtra("subject"));
    }

    @Test
    public void wrongPasswordStoresAndStartsNothing() throws Exception {
        Login login = login("wrong");
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        // The teacher ID stays null because the profile is stored only on the success path.
        assertNull(prefs.getTeacherID());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void sessionSkipsLogin() {
        // Set before the activity is created, so onCreate forwards and finishes without showing
        // the form.
        session.setLogin(true);
        Login login = Robolectric.setupActivity(Login.class);
        assertTrue(login.isFinishing());
        assertEquals(Select_homework.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teacherWithNoClassesSeesNoFoundAndAFailedLoadSaysSo() throws Exception {
        // T200 gets no class list, so the list screen shows its no_found view.
        SharedPrefManager.user_login_detail("T200", "", "", "", "", "", "", "", "");
        final Select_homework select = Robolectric.setupActivity(Select_homework.class);
        await(() -> select.findViewById(R.id.no_found).getVisibility() == View.VISIBLE);

        // Port 1 on loopback is not listening, so the list request fails and takes the error path.
        // The port is restored before the asserts, so a failed assert cannot leave later tests
        // pointing at it.
        System.setProperty("http.proxyPort", "1");
        final Select_homework offline = Robolectric.setupActivity(Select_homework.class);
        await(() -> ShadowToast.getLatestToast() != null);
        System.setProperty("http.proxyPort", String.valueOf(portal.port));
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, offline.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void savedHomeworkReachesThePortalAndClosesTheScreen() throws Exception {
        // Success shows up in three places: the screen closes, the server's message is toasted,
        // and the portal records the entry as "teacher standard section subject: text".
        assertTrue(enterHomework("Read chapter 3").isFinishing());
        assertEquals("Homework saved", ShadowToast.getTextOfLatestToast());
        assertTrue(portal.homework.contains("T100 7 B Science: Read chapter 3"));
    }

    @Test
    public void emptyHomeworkIsRefusedAndTheScreenStays() throws Exception {
        // A single space reaches the portal, which trims it to empty and answers 400. Volley
        // treats that as an error, so the failure toast shows and the screen stays open.
        assertFalse(enterHomework(" ").isFinishing());
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
    }
}
