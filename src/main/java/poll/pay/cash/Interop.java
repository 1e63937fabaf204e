/*
 * Bridges native game code to Android features: survey reward centers, scheduled notifications, a
 * rate-this-app dialog, vibration, network checks, sharing and plain URL fetches. Native code
 * reaches it through the static instance that the constructor records, and results flow back
 * through the native on* callbacks at the bottom. TheoremReach events arrive in TRListener and are
 * turned into onTR* calls, and the rate dialog reports through onShowRateMe, onRate and onLater.
 * Scheduled notifications travel as a parcel inside an alarm broadcast to
 * NotificationAlarmReceiver. Call initRateMe before canRateMe or tryRateMe, because both
 * dereference the RateMe it creates.
 */
package poll.pay.cash;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.gameobjects.GOActivity;
import com.pollfish.Pollfish;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import theoremreach.com.theoremreach.TheoremReach;
import theoremreach.com.theoremreach.TheoremReachRewardListener;
import theoremreach.com.theoremreach.TheoremReachSurveyAvailableListener;
import theoremreach.com.theoremreach.TheoremReachSurveyListener;

public class Interop {
    /**
     * Extra key for the prebuilt Notification parcel; scheduleNotification writes it and
     * NotificationAlarmReceiver reads it back.
     */
    static final String NOTIFICATION = "br_notification";
    /**
     * scheduleNotification and cancelNotification both build intents with this action, the
     * receiver class and request code 0, so their PendingIntents match and cancel finds the
     * scheduled alarm.
     */
    static final String NOTIFICATION_ACTION = "poll.pay.cash.Notification";
    /**
     * Runs on each alarm broadcast and posts the carried notification only if Pollfish or
     * TheoremReach reports a survey; otherwise the alarm tick passes silently.
     */
    public static class NotificationAlarmReceiver extends BroadcastReceiver {
        public NotificationAlarmReceiver(){
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("GO.Trace", "Received Background Refresh Notification.");
            // Polls up to 10 times with a 100 ms sleep after each failed check, so it blocks the
            // broadcast thread for at most about one second. For example, if a survey appears on
            // the third check, two sleeps (about 200 ms) pass before the notify.
            final int attempts = 10;
            for (int i = attempts;i>0;--i){
                if (Pollfish.isPollfishPresent() || TheoremReach.getInstance().isSurveyAvailable()) {
                    // The parcel was put into the intent by scheduleNotification; notify id 0
                    // means each post replaces the previous one.
                    Notification notification = intent.getParcelableExtra(NOTIFICATION);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(0,notification);
                    Log.d("GO.Trace", "Notify user that Pollfish received surveys.");
                    break;
                }
                // An interrupt is swallowed and polling simply goes on with the next attempt.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Set by the constructor and null until an Interop exists; a later construction overwrites it.
     */
    private static Interop m_instance = null;
    /**
     * A non-static inner class, so its callbacks can reach this instance's native methods; each
     * TheoremReach event becomes the matching onTR* call.
     */
    public class TRListener implements TheoremReachSurveyListener, TheoremReachRewardListener, TheoremReachSurveyAvailableListener
    {

        @Override
        public void onReward(int quantity) {
            // Rewards are only logged and are not forwarded to native code.
            Log.d("GO.Trace", "TheoremReach: onReward: " + quantity);
        }

        @Override
        public void onRewardCenterOpened() {
            Log.d("GO.Trace", "TheoremReach: onRewardCenterOpened");
            onTRStart();
        }

        @Override
        public void onRewardCenterClosed() {
            Log.d("GO.Trace", "TheoremReach: onRewardCenterClosed");
            onTRHide();
        }

        @Override
        public void theoremreachSurveyAvailable(boolean surveyAvailable) {
            Log.d("GO.Trace", "TheoremReach: theoremreachSurveyAvailable: " + surveyAvailable);
            // Availability is turned into a ready or not-ready native callback, and every report
            // triggers one or the other.
            if (surveyAvailable) {
                onTRReady();
            } else {
                onTRNotReady();
            }
        }
    }
    /**
     * Created once by the first connectTR; a non-null value also marks the SDK as already
     * initialized.
     */
    private TRListener m_trListener;

    /**
     * Returns the most recently constructed instance, or null if none has been built yet.
     */
    public static Interop getInstance()
    {
        return m_instance;
    }

    /*
     * GO Backend
     */
    private Activity m_activity;
    /**
     * Null until initRateMe runs; canRateMe and tryRateMe throw NullPointerException before that.
     */
    RateMe rateMe;
    /**
     * The activity must be a GOActivity, otherwise the cast throws ClassCastException.
     */
    public Interop(Activity activity)
    {
        m_activity = activity;
        m_instance = this;
        GOActivity ma = (GOActivity)activity;
    }

    /**
     * Reads the whole response on the calling thread and joins lines without separators, so a body
     * "a\nb" comes back as "ab". Any failure, including Android's NetworkOnMainThreadException
     * when called on the UI thread, is returned as "Error:" plus the exception text instead of
     * being thrown, so callers must check for that prefix.
     */
    public String configOverURL(String url)
    {
        BufferedReader in = null;
        try {
            in = new BufferedReader(
                    new InputStreamReader(new URL(url).openStream()));

            String inputLine;
            String fullText = new String();
            while ((inputLine = in.readLine()) != null)
                fullText += inputLine;

            in.close();
            return fullText;
        }
        catch (Exception e) {
            try {
                // Closes the reader on the failure path, ignoring any error from close itself.
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            return "Error:" + e;
        }
    }

    /*
     * Share
     */
    private ArrayList<String> sendList = new ArrayList<String>();
    /**
     * Linear, case-sensitive equals search over sendList; returns false when the list is empty.
     */
    public boolean isChecked(String contact) {
        Iterator<String> iterator = sendList.iterator();

        while (iterator.hasNext()) {
            if (iterator.next().equals(contact)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a chooser for ACTION_SEND with the parsed url as a JPEG stream, description as subject
     * and body as text, granting read access to the picked app. It runs on the caller's thread and
     * always returns true.
     */
    boolean share(String title, String body, String description, String url)
    {
            Uri uri = Uri.parse(url);
            Intent shareIntent = new Intent();

            shareIntent.setAction(Intent.ACTION_SEND);


            shareIntent.putExtra(Intent.EXTRA_SUBJECT, description);
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            shareIntent.setType("image/jpeg");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            m_activity.startActivity(Intent.createChooser(shareIntent, title));
        return true;
    }

    void sendSMS(String text, String caption ){
    }

    void getFriends(String caption, String filters){
    }
    boolean inviteFriends(String caption, String apiUrl) {
        return true;
    }

    /**
     * Builds a fresh RateMe on every call and returns whether the rate button was pressed in the
     * past.
     */
    public boolean initRateMe()
    {
        rateMe = new RateMe();
        rateMe.init();
        return rateMe.isRated();
    }

    /**
     * True until the user has pressed the rate button; see RateMe.canRate.
     */
    public boolean canRateMe()
    {
        return rateMe.canRate();
    }

    public void tryRateMe(String caption, String rateMsg)
    {
        rateMe.rateApp(caption, rateMsg);
    }

    /**
     * Posts to the UI thread, so the call returns before the view activity starts.
     */
    public void openURL(final  String url){
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }});
    }

    /**
     * Only the first call initializes the SDK with clientId and userId and styles its navigation
     * bar; later calls skip that block, so different ids passed later have no effect.
     */
    public void connectTR(final String clientId, final String userId){
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_trListener == null) {
                    m_trListener = new TRListener();
                    TheoremReach.initWithApiKeyAndUserIdAndActivityContext(clientId, userId, m_activity);

                    //Initializing The Desired Text To Display In The NavigationBar, Null For Default
                    TheoremReach.getInstance().setNavigationBarText(null);

                    //Initializing The Desired Navigation Bar Color
                    TheoremReach.getInstance().setNavigationBarColor("#211548");

                    //Initializing The Desired Navigation Bar Text Color
                    TheoremReach.getInstance().setNavigationBarTextColor("#FFFFFF");
                }
                // Listeners are registered on every call so that connecting again after
                // disconnectTR restores the callbacks without re-initializing.
                TheoremReach.getInstance().setTheoremReachRewardListener(m_trListener);
                TheoremReach.getInstance().setTheoremReachSurveyListener(m_trListener);
                TheoremReach.getInstance().setTheoremReachSurveyAvailableListener(m_trListener);
            }});
    }

    /**
     * Clears all three listeners but keeps m_trListener, so a later connectTR skips
     * initialization.
     */
    public void disconnectTR(){
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TheoremReach.getInstance().setTheoremReachRewardListener(null);
                TheoremReach.getInstance().setTheoremReachSurveyListener(null);
                TheoremReach.getInstance().setTheoremReachSurveyAvailableListener(null);
            }});
    }

    /**
     * Queried on the caller's thread, unlike the other TheoremReach calls, which are posted to the
     * UI thread.
     */
    public boolean isTRReady() {
        return TheoremReach.getInstance().isSurveyAvailable();
    }

    /**
     * Does nothing if no survey is available; when the center does open, onTRStart arrives through
     * TRListener.
     */
    public void showTR() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Show the reward center if a survey is available
                if (TheoremReach.getInstance().isSurveyAvailable()) {
                    TheoremReach.getInstance().showRewardCenter();
                }
            }});
    }

    /**
     * One 500 ms pulse at default amplitude; before API 26 the duration-only vibrate call is used.
     */
    public void vibrateForImpact() {
        Vibrator vibrator = (Vibrator) m_activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

    /**
     * One 1000 ms pulse; from API 29 it uses amplitude 2 on VibrationEffect's 1 to 255 scale,
     * while API 26 to 28 use the default amplitude and older versions use the duration-only call.
     */
    public void vibrateForSelect() {
        Vibrator vibrator = (Vibrator) m_activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Amplitude of 2
                vibrator.vibrate(VibrationEffect.createOneShot(1000, 2));
            } else {
                vibrator.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } else {
            vibrator.vibrate(1000);
        }
    }
    /**
     * True as soon as any interface reports itself virtual or point-to-point, whether or not it is
     * up. Any exception, including Collections.list failing on a null enumeration, is printed and
     * yields false.
     */
    public boolean isVPNConnected()
    {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.isVirtual() || networkInterface.isPointToPoint())
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * A network that is still connecting counts as connected; no active network gives false.
     */
    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager)m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Starts the wireless settings screen directly on the calling thread.
     */
    public void openNetworkSetting()
    {
        Intent i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        m_activity.startActivity(i);
    }

    /**
     * numSec serves both as the delay before the first alarm and as the repeat interval.
     */
    public void scheduleNotification(String title, String msg, int numSec) {
        Notification notification = getNotification(title, msg);
        scheduleNotification(notification, numSec);
    }

    /**
     * One fixed channel id shared by channel creation and the builder, so both refer to the same
     * channel.
     */
    private String getNotificationChannel() {
        return "poll.pay.cash.br_channel";
    }

    private Notification getNotification(String title, String text) {
        // From API 26, notifications need a channel; creating it again with the same id on every
        // call is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getNotificationChannel(),
                    "Survey++", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Survey++'s Notification Channel");
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.enableVibration(true);
            NotificationManager notificationManager = m_activity.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Tapping opens GOActivity; request code 0 with FLAG_UPDATE_CURRENT reuses a single
        // PendingIntent, and FLAG_IMMUTABLE stops receivers from changing it.
        Intent notificationIntent = new Intent(m_activity, GOActivity.class);
        // Create the PendingIntent
        PendingIntent pIntent = PendingIntent.getActivity(m_activity, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder;
        // The channel-aware builder is needed from API 26; older versions use the constructor
        // without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(m_activity, getNotificationChannel());
        } else {
            builder = new NotificationCompat.Builder(m_activity);
        }

        // A null or empty title falls back to the app's fixed title.
        if (title != null && title.length() > 0)
            builder.setContentTitle(title);
        else
            builder.setContentTitle("Survey++");
        builder.setContentText(text);

        // Uses the platform's default app icon as the small icon.
        builder.setSmallIcon(android.R.mipmap.sym_def_app_icon);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Set the intent that will fire when the user taps the notification
        builder.setContentIntent(pIntent);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);

        return builder.build();
    }

    /**
     * Registers an inexact repeating alarm whose broadcast carries the notification to
     * NotificationAlarmReceiver; re-scheduling with a matching PendingIntent replaces the earlier
     * alarm rather than adding one.
     */
    private void scheduleNotification(Notification notification, int delay) {
        Intent notificationIntent = new Intent(NOTIFICATION_ACTION);
        notificationIntent.setClass(m_activity, NotificationAlarmReceiver.class);
        // FLAG_UPDATE_CURRENT on the broadcast below replaces the extras of an existing matching
        // PendingIntent, so the most recent notification is the one delivered.
        notificationIntent.putExtra(NOTIFICATION, notification);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(m_activity, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);

        // Delay in seconds converted to milliseconds, used as first trigger offset and repeat interval
        int repeatDuration_ms = delay * 1000;
        // For delay 3600 the interval is 3,600,000 ms and the first trigger is one hour after now
        // on the elapsed-realtime clock. delay * 1000 is int arithmetic and overflows for delays
        // above 2,147,483 seconds.
        long futureInMillis = SystemClock.elapsedRealtime() + repeatDuration_ms;
        AlarmManager alarmManager = (AlarmManager) m_activity.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device; inexact means the
        // system may shift each firing.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                futureInMillis, repeatDuration_ms, pendingIntent);

        Log.d("GO.Trace", "Scheduled Background Refresh Notification. Till: " + futureInMillis + " interval:" + repeatDuration_ms);
    }

    /**
     * Extras take no part in intent matching, so this intent without the notification still
     * identifies the alarm set by scheduleNotification.
     */
    public void cancelNotification() {
        Intent notificationIntent = new Intent(NOTIFICATION_ACTION);
        notificationIntent.setClass(m_activity, NotificationAlarmReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(m_activity, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) m_activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        Log.d("GO.Trace", "Canceled BR Notification.");
        // Also hides the Pollfish panel if it is currently open.
        if (Pollfish.isPollfishPanelOpen()) {
            Log.d("GO.Trace", "Re-open PollfishActivity.");
            Pollfish.hide();
        }
    }

    /**
     * Forwards the pause to TheoremReach on the UI thread.
     */
    public void pause()
    {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TheoremReach.getInstance().onPause();
        }});
    }

    /**
     * On the UI thread, hands the activity back to TheoremReach on resume and hides an open
     * Pollfish panel.
     */
    public void resume() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TheoremReach.getInstance().onResume(m_activity);
                if (Pollfish.isPollfishPanelOpen()) {
                    Log.d("GO.Trace", "Re-open PollfishActivity.");
                    Pollfish.hide();
                }
        }});
    }

    /**
     * An inner class, because it needs m_activity and the native rate callbacks of the enclosing
     * instance.
     */
    public class RateMe
    {
        static final String MARKET_GOOGLE_URL =
                "market://details?id=";

        static final String WEB_GOOGLE_URL =
                "http://play.google.com/store/apps/details?id=";

        static final String MARKET_AMAZON_URL =
                "amzn://apps/android?p=";

        static final String WEB_AMAZON_URL =
                "http://www.amazon.com/gp/mas/dl/android?p=";

        static final String MARKET_SLIDEME_URL =
                "sam://details?id=";

        static final String WEB_SLIDEME_URL =
                "http://slideme.org/app/";

        static final String MARKET_SAMSUNG_URL =
                "samsungapps://ProductDetail/";

        static final String WEB_SAMSUNG_URL =
                "http://www.samsungapps.com/appquery/appDetail.as?appId=";

        private static final String APP_VERSION_CODE = "versioncode";
        private static final String DONT_SHOW = "dontshow";
        private static final String LAUNCH_COUNT = "launch_count";
        private static final String RATE_CLICKED = "rateclicked";
        private static final String DATE_FIRST_LAUNCHED = "date_firstlaunch";
        private static final String DATE_REMINDER_PRESSED = "date_reminder_pressed";

        /**
         * When an installer package is recorded, it returns whether that name contains
         * packageName: the installer "com.example.store" matches "com.example". When no installer
         * is recorded and list is true, it returns whether a package with exactly that name is
         * installed; with list false it returns false.
         */
        private boolean installedBy(String packageName, boolean list)
        {
            String installerPackage = m_activity.getPackageManager().getInstallerPackageName(m_activity.getPackageName());

            if (installerPackage != null)
            {
                return installerPackage.contains(packageName);
            }
            else
            {
                if (list)
                {
                    List<PackageInfo> packInfos = m_activity.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);

                    if (packInfos != null && packageName != null)
                    {
                        for (PackageInfo pInfo : packInfos)
                        {
                            if (packageName.equals(pInfo.packageName))
                            {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        private boolean installedBySamsung()
        {
            return installedBy("samsungapps", true);
        }

        private boolean installedByAmazon()
        {
            return installedBy("com.amazon", false);
        }

        private boolean installedBySlideMe()
        {
            return installedBy("com.slideme", true);
        }

        private boolean installedByGoogle()
        {
            return installedBy("com.android.vending", false);
        }

        private boolean installedByGetJar()
        {
            return installedBy("com.getjar", true);
        }

        /**
         * Always true, so canRate depends only on the stored flag.
         */
        private boolean rateMeSupported()
        {
            return true;
        }

        /**
         * Reads the RATE_CLICKED flag, which only the rate button's handler sets.
         */
        public boolean isRated()
        {
            // The same preference file is shared by isRated, canRate and rateApp.
            SharedPreferences prefs = m_activity.getSharedPreferences(m_activity.getPackageName() + ".RateMe", Context.MODE_PRIVATE);
            boolean rateClicked = prefs.getBoolean(RATE_CLICKED, false);
            if (rateClicked)
            {
                return true;
            }
            else
                return false;
        }

        /**
         * The inverse of isRated, since rateMeSupported always returns true.
         */
        public boolean canRate()
        {
            if (!rateMeSupported())
                return false;

            SharedPreferences prefs = m_activity.getSharedPreferences(m_activity.getPackageName() + ".RateMe", Context.MODE_PRIVATE);
            boolean rateClicked = prefs.getBoolean(RATE_CLICKED, false);
            if (rateClicked)
            {
                return false;
            }
            else
                return true;
        }

        /**
         * Posts the dialog to the UI thread and calls onShowRateMe before showing it. The dialog
         * cannot be dismissed by back or by touching outside it, so it only closes through its two
         * buttons.
         */
        public void rateApp(final String title, final String msg)
        {
            m_activity.runOnUiThread(new Runnable() {
                public void run()
                {
                        onShowRateMe();

                        final SharedPreferences prefs = m_activity.getSharedPreferences(m_activity.getPackageName() + ".RateMe", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = prefs.edit();

                        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                        builder.setTitle(title);
                        builder.setMessage(msg);
                        builder.setPositiveButton(m_activity.getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The installer checks run in a fixed order and the first match
                                // picks the store; when none match, the last branch opens the
                                // com.android.vending store.
                                if (installedByAmazon())
                                {
                                    try
                                    {
                                        // Each branch tries the store's app scheme first and falls
                                        // back to its web page when no activity handles that
                                        // scheme.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_AMAZON_URL + m_activity.getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        m_activity.startActivity(intent);
                                    }
                                    catch (ActivityNotFoundException anfe)
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_AMAZON_URL + m_activity.getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        m_activity.startActivity(intent);
                                    }
                                }
                                else if (installedBySlideMe())
                                {
                                    try
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_SLIDEME_URL + m_activity.getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        m_activity.startActivity(intent);
                                    }
                                    catch (ActivityNotFoundException anfe)
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_SLIDEME_URL + m_activity.getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        m_activity.startActivity(intent);
                                    }
                                }
                                else if (installedBySamsung())
                                {
                                    try
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_SAMSUNG_URL + m_activity.getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        m_activity.startActivity(intent);
                                    }
                                    catch (ActivityNotFoundException anfe)
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_SAMSUNG_URL + m_activity.getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        m_activity.startActivity(intent);
                                    }
                                }
                                else
                                {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_GOOGLE_URL + m_activity.getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        m_activity.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_GOOGLE_URL + m_activity.getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        m_activity.startActivity(intent);
                                    }
                                }
                                // commit writes synchronously, so isRated and canRate see the flag
                                // as soon as onRate runs.
                                editor.putBoolean(RATE_CLICKED, true);
                                editor.commit();
                                onRate();
                            }
                        });
                        builder.setNeutralButton(m_activity.getResources().getString(R.string.rate_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Leaves the stored flag unchanged, so canRate stays true and the
                                // prompt can be shown again.
                                onLater();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setCancelable(false);
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                }
            });
        }

        /**
         * Empty; initRateMe calls it right after construction.
         */
        public void init()
        {
        }

    }
    /**
     * Implemented in native code; calling one before its native implementation is linked throws
     * UnsatisfiedLinkError. TRListener and the rate dialog call into this set.
     */
    public native void onBLReady();
    public native void onBLNotReady();
    public native void onBLStart();
    public native void onBLHide();
    public native void onIBReady();
    public native void onIBNotReady();
    public native void onIBStart();
    public native void onIBHide();
    public native void onRRReady();
    public native void onRRNotReady();
    public native void onRRStart();
    public native void onRRHide();
    public native void onTRReady();
    public native void onTRNotReady();
    public native void onTRStart();
    public native void onTRHide();
    public native void onShowRateMe();
    public native void onRate();
    public native void onLater();
    public native void onDecline();
}
