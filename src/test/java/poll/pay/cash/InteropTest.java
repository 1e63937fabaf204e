/*
 * Drives the app from its manifest launcher activity under Robolectric and checks each bridge call
 * the shared Interop instance offers: remote config, sharing, the rate-me dialog, opening screens,
 * surveys, vibration, connectivity and reminder alarms. Each test starts from the activity and
 * Interop captured in launch. Results are read back from the shadows of the activity, system
 * services and pending intents, or from the callback names logged under the trace tag.
 * resetSurveys clears the static survey state that would otherwise carry into the next test.
 */
package poll.pay.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.vibrator.StepSegment;
import android.provider.Settings;

import com.pollfish.Pollfish;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import theoremreach.com.theoremreach.TheoremReach;

@RunWith(RobolectricTestRunner.class)
public class InteropTest {
    private Application app;
    /**
     * Kept so tests can drive the activity through later lifecycle steps, as in pause and resume.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private Interop interop;

    /** Launches the app as Android does: the manifest's launcher activity for the package. */
    @Before
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // The launcher intent is resolved from the package's own manifest rather than naming the
        // activity class, so the test follows whatever the manifest declares.
        app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and setup
        // then fails with an exception before any test runs.
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so GOActivity.onCreate has built its Interop
        // before getInstance is read.
        controller = Robolectric.buildActivity(start, launcher).setup();
        activity = controller.get();
        interop = Interop.getInstance();
    }

    /**
     * The survey SDK objects keep static state, so each test must start with no listener, no
     * survey and no open panel.
     */
    @After
    public void resetSurveys() {
        // The listener is cleared first so that the following setSurveyAvailable(false) does not
        // call back into an Interop from the finished test.
        TheoremReach.getInstance().setTheoremReachSurveyAvailableListener(null);
        TheoremReach.getInstance().setSurveyAvailable(false);
        Pollfish.setPollfishPresent(false);
        Pollfish.setPollfishPanelOpen(false);
    }

    /**
     * Returns the messages logged under the trace tag in the order they were logged, which is how
     * tests observe callbacks into the engine.
     */
    private List<String> trace() {
        return ShadowLog.getLogsForTag("GO.Trace").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private Intent started() {
        // Starting an activity may be posted to the main looper, so the looper is drained first;
        // the result is null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    // 1. start

    @Test
    public void startRegistersInteropAndResumeClosesPollfishPanel() {
        assertEquals("com.gameobjects.GOActivity", activity.getClass().getName());
        assertNotNull(interop);
        Pollfish.setPollfishPanelOpen(true);
        // Pausing and resuming through the controller runs GOActivity.onPause and onResume, which
        // forward to Interop; resume is expected to close an open survey panel.
        controller.pause().resume();
        assertFalse(Pollfish.isPollfishPanelOpen());
    }

    // 2. config over URL

    @Test
    public void configOverURLJoinsLinesOrReturnsError() throws Exception {
        // Port 0 makes the system pick a free port; the real port is read back from the server
        // address below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "first\nsecond\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The body holds two newline-terminated lines and the result is expected to be the
            // lines joined with no separator, for example "first\nsecond\n" gives "firstsecond".
            assertEquals("firstsecond", interop.configOverURL("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
        } finally {
            // Stopping in finally keeps the port from staying bound when the assertion fails.
            server.stop(0);
        }
        // Binding and then closing a socket on port 0 yields a port on which nothing listens, so
        // the request below is refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // A failed connection is expected to come back as a string starting with "Error:" rather
        // than as a thrown exception.
        assertTrue(interop.configOverURL("http://127.0.0.1:" + closed + "/").startsWith("Error:"));
    }

    // 3. share

    @Test
    public void shareStartsChooserAroundSend() {
        assertTrue(interop.share("Title", "Body", "Subject", "content://poll.pay.cash/shot.jpg"));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Title", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://poll.pay.cash/shot.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", send.getType());
        // The read grant lets the receiving app open the content URI of the image.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    // 4. rate me

    private AlertDialog showRateMe() {
        // tryRateMe is expected to show the dialog with the given caption and message; the shadow
        // returns the most recently created alert dialog.
        interop.tryRateMe("Caption", "Message");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Caption", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private Intent rate() {
        showRateMe().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return started();
    }

    @Test
    public void rateOpensGoogleStoreAndIsSaved() {
        // Before any rating, initRateMe reports false and the dialog may be shown; after a
        // positive click both flip, so the saved choice survives until initRateMe reloads it.
        assertFalse(interop.initRateMe());
        assertTrue(interop.canRateMe());
        AlertDialog dialog = showRateMe();
        assertEquals("Rate", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("market://details?id=poll.pay.cash"), started().getData());
        assertFalse(interop.canRateMe());
        assertTrue(interop.initRateMe());
        // Exactly these two callbacks are logged in this order: showing the dialog, then rating.
        assertEquals(List.of("onShowRateMe", "onRate"), trace());
    }

    @Test
    public void rateOpensStoreOfInstaller() {
        // With another installer recorded, the rate button is expected to target that store's own
        // URI scheme instead of the default market URI.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        interop.initRateMe();
        assertEquals(Uri.parse("amzn://apps/android?p=poll.pay.cash"), rate().getData());
    }

    @Test
    public void rateFallsBackToWebPageWithoutStoreApp() {
        // Only the web URL gets a resolving activity, and checkActivities(true) makes starting an
        // unresolvable intent throw, so the store URI fails and the web page must be opened
        // instead.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=poll.pay.cash");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        interop.initRateMe();
        assertEquals(web, rate().getData());
        // Falling back to the web page still counts as rated.
        assertFalse(interop.canRateMe());
    }

    @Test
    public void laterCallsOnLaterAndSavesNothing() {
        interop.initRateMe();
        AlertDialog dialog = showRateMe();
        // The neutral button is the Later choice; the looper is drained so its callback runs
        // before the checks.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trace().contains("onLater"));
        // Later opens no screen and leaves canRateMe true, so the dialog can be offered again.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(interop.canRateMe());
    }

    // 5. open URL, 9. network settings

    @Test
    public void openURLAndNetworkSettingsStartTheirScreens() {
        interop.openURL("https://example.org/");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/"), view.getData());
        interop.openNetworkSetting();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started().getAction());
    }

    // 6. Theorem Reach

    @Test
    public void connectTRSetsUpOnceAndAttachesListeners() {
        // After disconnectTR the availability listener must be detached, so the availability
        // change that follows logs no onTRReady.
        interop.connectTR("key", "user");
        interop.disconnectTR();
        TheoremReach.getInstance().setSurveyAvailable(true);
        assertFalse(trace().contains("onTRReady"));
        // A second connect with other arguments must not set the SDK up again: the key and user of
        // the first call stay in place.
        interop.connectTR("other", "other");
        assertEquals("key", TheoremReach.getInstance().getApiKey());
        assertEquals("user", TheoremReach.getInstance().getUserId());
        TheoremReach.getInstance().setSurveyAvailable(true);
        assertTrue(interop.isTRReady());
        TheoremReach.getInstance().setSurveyAvailable(false);
        assertFalse(interop.isTRReady());
        // Filtering on the onTR prefix keeps only survey callbacks, whatever else Interop logs.
        assertEquals(List.of("onTRReady", "onTRNotReady"), trace().stream().filter(m -> m.startsWith("onTR")).collect(Collectors.toList()));
    }

    @Test
    public void showTROpensRewardCenterOnlyWithSurvey() {
        interop.connectTR("key", "user");
        // Without an available survey showTR opens nothing and logs no onTRStart.
        interop.showTR();
        assertFalse(trace().contains("onTRStart"));
        TheoremReach.getInstance().setSurveyAvailable(true);
        interop.showTR();
        TheoremReach.getInstance().closeRewardCenter();
        // Opening and then closing the reward center map to onTRStart and onTRHide, after the
        // onTRReady logged by the availability change.
        assertEquals(List.of("onTRReady", "onTRStart", "onTRHide"), trace().stream().filter(m -> m.startsWith("onTR")).collect(Collectors.toList()));
    }

    // 7. vibrate

    @Test
    public void vibrateForImpactAndSelect() {
        ShadowVibrator vibrator = shadowOf(app.getSystemService(android.os.Vibrator.class));
        interop.vibrateForImpact();
        // getMilliseconds reports the latest vibration, so the two asserts check impact and select
        // separately: 500 then 1000.
        assertEquals(500, vibrator.getMilliseconds());
        interop.vibrateForSelect();
        assertEquals(1000, vibrator.getMilliseconds());
        List<Object> segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        // The first recorded segment's amplitude is compared exactly, with zero tolerance, against
        // 2/255.
        assertEquals(2 / 255f, ((StepSegment) segments.get(0)).getAmplitude(), 0);
    }

    // 9. connectivity

    @Test
    public void isConnectedFollowsActiveNetwork() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network at all the device counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(interop.isConnected());
        // A network that is only connecting but marked available is expected to count as
        // connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(interop.isConnected());
    }

    // 10. reminder notification, 11. alarm receiver

    private ScheduledAlarm schedule(String title) {
        // The delay is given in seconds: 60 becomes a first trigger 60000 ms ahead and a 60000 ms
        // repeat interval.
        interop.scheduleNotification(title, "M", 60);
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Scheduling must leave exactly one alarm, so a second schedule call would need to replace
        // the first.
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    private Notification carried(ScheduledAlarm alarm) {
        // The notification travels inside the alarm's broadcast intent under Interop.NOTIFICATION
        // and is posted only when the receiver fires.
        return shadowOf(alarm.operation).getSavedIntent().getParcelableExtra(Interop.NOTIFICATION);
    }

    @Test
    public void scheduleNotificationSetsRepeatingAlarmAndCancelRemovesIt() {
        // The clock is read before scheduling; the test clock does not advance in between, so the
        // trigger time can be compared exactly.
        long now = android.os.SystemClock.elapsedRealtime();
        ScheduledAlarm alarm = schedule("T");
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(now + 60000, alarm.triggerAtTime);
        assertEquals(60000, alarm.interval);
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(Interop.NotificationAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("poll.pay.cash.br_channel"));
        Notification notification = carried(alarm);
        assertEquals("T", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("M", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification is expected to reopen the launcher activity.
        assertEquals("com.gameobjects.GOActivity", shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Pollfish.setPollfishPanelOpen(true);
        // Cancelling removes the repeating alarm and also closes an open survey panel.
        interop.cancelNotification();
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        assertFalse(Pollfish.isPollfishPanelOpen());
    }

    @Test
    public void emptyTitleGivesAppName() {
        // An empty title is replaced by the app name resource.
        assertEquals(app.getString(R.string.app_name), carried(schedule("")).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void alarmPostsNotificationOnlyWithSurvey() throws Exception {
        ScheduledAlarm alarm = schedule("T");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Firing the alarm with no available survey must post nothing; the receiver checks
        // availability each time it runs.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
        TheoremReach.getInstance().setSurveyAvailable(true);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Once a survey is available the same pending broadcast posts the carried notification.
        assertEquals("T", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
