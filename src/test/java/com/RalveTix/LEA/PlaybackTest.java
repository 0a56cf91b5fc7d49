/*
 * Tests playback end to end: taps on rows and on the mini player controls, the MusicPlayService
 * they start, its foreground notification, moving on to the next song, and the every-third-tap
 * interstitial. Robolectric only records startService intents, so startRequestedService plays the
 * host's part: it takes the next recorded intent and builds the service with it. Time moves only
 * through idle, which advances the main looper's clock; this is how song ends, after the 125000 ms
 * every source reports, and ad closes get triggered. MusicPlayService.player and RESUME_PATH are
 * static and are shared by the service, the fragment and the test.
 */
package com.RalveTix.LEA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalveTix.LEA.AdmobAds.AdmobAds;
import com.RalveTix.LEA.Services.MusicPlayService;
import com.RalveTix.LEA.UserInterface.MainActivity;
import com.RalveTix.LEA.UserInterface.MainFragment;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private Application app;
    /**
     * Built with its views in setUp, so each test starts from a freshly laid-out MainActivity.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        MusicPlayService.player = null;
        MusicPlayService.RESUME_PATH = 0;
        AdmobAds.interstitialAd = null;
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup, such as the first interstitial request, before the
        // test begins.
        idle(Duration.ZERO);
    }

    private void idle(Duration time) {
        // Advances the main looper's clock by the given time and runs every task that falls due,
        // including player completion and posted ad closes.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets the host start the service that the app asked for, as Android does. */
    private MusicPlayService startRequestedService() {
        // Takes the next recorded start request and checks that it targets MusicPlayService; it
        // fails if the app made no request.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MusicPlayService.class.getName(), intent.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system would
        // for this intent.
        return Robolectric.buildService(MusicPlayService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Clicks row "row" of the song list and returns the service instance that the click asked to
     * start.
     */
    private MusicPlayService tap(int row) {
        ((RecyclerView) activity.findViewById(R.id.recylerview)).getChildAt(row).performClick();
        return startRequestedService();
    }

    @Test
    public void tappingASongPlaysItAndEveryThirdTapShowsTheInterstitial() {
        // The interstitial requested while the activity was being set up.
        InterstitialAd requestedAtStart = AdmobAds.interstitialAd;
        tap(2);
        tap(0);
        // Two taps have not shown it yet: it is still loaded.
        assertTrue(requestedAtStart.isLoaded());
        tap(1);
        // The third tap called show(), which clears the loaded flag.
        assertFalse(requestedAtStart.isLoaded());
        assertTrue(MusicPlayService.player.isPlaying());
        // The resume index is the tapped row: 1, which is "Second Light".
        assertEquals(1, MusicPlayService.RESUME_PATH);
        assertEquals("Second Light", text(activity.getWindow().getDecorView(), R.id.tvTitleSongPlayer));
        assertEquals("Square Band", text(activity.getWindow().getDecorView(), R.id.tvSongArtistPlayer));
        // Running the posted onAdClosed makes the app request a fresh interstitial, which loadAd
        // marks as loaded.
        idle(Duration.ZERO); // the user closes the ad: a new one is requested
        assertNotSame(requestedAtStart, AdmobAds.interstitialAd);
        assertTrue(AdmobAds.interstitialAd.isLoaded());
    }

    @Test
    public void serviceShowsItsNotificationAndPlaysTheNextSongUntilTheLast() {
        MusicPlayService service = tap(1);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The service's foreground notification uses id 45.
        assertEquals(45, shadowOf(service).getLastForegroundNotificationId());
        // Inflates the notification's RemoteViews so that its text can be read; the title view
        // holds the artist and notifyMessage holds the song name.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Square Band", text(shown, R.id.title));
        assertEquals("Second Light", text(shown, R.id.notifyMessage));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Advancing by the full 125000 ms lets the player complete, and completion asks to start
        // the service again for the next row.
        idle(Duration.ofMillis(125000)); // the song ends
        MediaPlayer finished = MusicPlayService.player;
        ServiceController<MusicPlayService> next =
                Robolectric.buildService(MusicPlayService.class, shadowOf(app).getNextStartedService()).create();
        // Taken after create(), so this is the player that the new instance made in onCreate.
        MediaPlayer created = MusicPlayService.player;
        service = next.startCommand(0, 1).get();
        // After startCommand, both the finished player and the one made in onCreate are released
        // (END); only the player for the new song remains.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created).getState());
        // Row 1 plus one is row 2, "Last Call".
        assertEquals(2, MusicPlayService.RESUME_PATH);
        assertTrue(MusicPlayService.player.isPlaying());
        assertEquals("Last Call", text(activity.getWindow().getDecorView(), R.id.tvTitleSongPlayer));

        // There is no row after 2, so completion starts nothing more: no new service request, and
        // the service stops itself.
        idle(Duration.ofMillis(125000)); // the last song ends
        assertFalse(MusicPlayService.player.isPlaying());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(service).isStoppedBySelf()); // else Play would prepare() a completed player
    }

    @Test
    public void notificationCloseButtonStopsThePlayerAndTheService() {
        MusicPlayService service = tap(0);
        while (shadowOf(app).getNextStoppedService() != null) ;
        View shown = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        // Clicks the close button in the inflated notification; after idling, the player has
        // stopped and a stop of MusicPlayService is recorded.
        shown.findViewById(R.id.btnCloseNotif).performClick();
        idle(Duration.ZERO);
        assertFalse(MusicPlayService.player.isPlaying());
        assertEquals(MusicPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void miniPlayerStartsTheServicePausesResumesAndSkips() {
        // Back and forward must not fail while no player exists.
        activity.findViewById(R.id.playerBack).performClick(); // nothing has played yet
        activity.findViewById(R.id.playerForward).performClick();
        activity.findViewById(R.id.playerPlay).performClick(); // no service runs yet
        // The play tap only asked to start the service, so the test starts it as the host would.
        startRequestedService();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MusicPlayService.class);
        // ActivityManager now lists the service as running, so later play taps pause or resume it
        // instead of asking for a start.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        // 30 s of playback.
        idle(Duration.ofMillis(30000));

        activity.findViewById(R.id.playerPlay).performClick(); // pause
        assertFalse(MusicPlayService.player.isPlaying());
        // MainFragment.duration keeps the position at the pause, which is at least 30000 after 30
        // s.
        int paused = MainFragment.duration;
        assertTrue(paused >= 30000);
        // With EMULATE, calls that the player's state forbids behave as on a device instead of
        // throwing.
        shadowOf(MusicPlayService.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        activity.findViewById(R.id.playerForward).performClick(); // a device's stopped player can't seek
        idle(Duration.ofMillis(5000));
        activity.findViewById(R.id.playerPlay).performClick(); // play
        idle(Duration.ZERO);
        assertTrue(MusicPlayService.player.isPlaying());
        // Playback resumes exactly at the paused position, so the forward tap during the pause
        // moved nothing.
        assertEquals(paused, MusicPlayService.player.getCurrentPosition());

        activity.findViewById(R.id.playerForward).performClick();
        idle(Duration.ZERO);
        // Forward adds 10000 ms to the position.
        assertEquals(paused + 10000, MusicPlayService.player.getCurrentPosition());
        activity.findViewById(R.id.playerBack).performClick();
        idle(Duration.ZERO);
        activity.findViewById(R.id.playerBack).performClick();
        idle(Duration.ZERO);
        // Two back taps take off 10000 ms each: paused + 10000 − 20000 = paused − 10000. Since
        // paused is at least 30000, this stays at 20000 or more and clear of 0.
        assertEquals(paused - 10000, MusicPlayService.player.getCurrentPosition());
    }
}
