/*
 * Drives MainActivity through Robolectric from its launcher entry and checks four areas: the song
 * list, reading a song entry that lacks keys, the About dialog, and the ad handling around exits
 * and the banner. Static state in MusicPlayService and AdmobAds outlives a test in the same JVM,
 * so setUp resets it before each one. The exit count lives in shared preferences through AdmobAds,
 * so activities started one after another within a test share it.
 */
package com.RalveTix.LEA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveTix.LEA.AdmobAds.AdmobAds;
import com.RalveTix.LEA.Model.DataModel;
import com.RalveTix.LEA.Services.MusicPlayService;
import com.RalveTix.LEA.UserInterface.MainActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Every media source reports 125000 ms with no preparation delay, which is where the 2:05
        // durations come from.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        // Statics keep their values across tests, so each test starts with no player, resume index
        // 0 and no interstitial.
        MusicPlayService.player = null;
        MusicPlayService.RESUME_PATH = 0;
        AdmobAds.interstitialAd = null;
    }

    /** Starts the app as a launcher does, through the manifest's launcher entry. */
    private MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry stops pointing at MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the tasks that setup posted to the main thread, so the list and ad views are in
        // place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startListsEverySongWithTitleArtistAndDuration() {
        start();
        MainActivity activity = start(); // a second start must not add the songs again
        RecyclerView list = activity.findViewById(R.id.recylerview);
        // The song asset holds three entries, so three rows after two starts prove that nothing
        // was appended twice.
        assertEquals(3, list.getChildCount());
        String[][] expected = {{"Morning Tone", "Sine Trio"}, {"Second Light", "Square Band"}, {"Last Call", "Pulse Duo"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.tvTitleSong)).getText().toString());
            assertEquals(expected[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.tvSongArtist)).getText().toString());
            // 125000 ms is 125 s, that is 2 minutes and 5 seconds, shown as "2:05" for every song.
            assertEquals("2:05", ((TextView) list.getChildAt(i).findViewById(R.id.tvSongDuration)).getText().toString());
        }
        // Before anything plays, the mini player shows the first song.
        assertEquals("Morning Tone", ((TextView) activity.findViewById(R.id.tvTitleSongPlayer)).getText().toString());
    }

    @Test
    public void entryLackingAKeyStopsTheReadingKeepingTheSongsBefore() {
        DataModel.ClearDataModel();
        // Overrides loadJSONFromAsset so that JsonReader parses this text instead of the asset;
        // the second entry lacks SongImagePathName and SongArtist.
        new DataModel(RuntimeEnvironment.getApplication()) {
            @Override
            public String loadJSONFromAsset(Context context) {
                return "{\"SongList\":[{\"SongName\":\"A\",\"SongPathName\":\"a\",\"SongImagePathName\":\"a.png\",\"SongArtist\":\"X\"},"
                        + "{\"SongName\":\"B\",\"SongPathName\":\"b\"},"
                        + "{\"SongName\":\"C\",\"SongPathName\":\"c\",\"SongImagePathName\":\"c.png\",\"SongArtist\":\"Z\"}]}";
            }
        }.JsonReader();
        // Only A's artist is kept and C is never reached, so reading stops at B; the test does not
        // pin whether B's earlier fields were stored.
        assertEquals(Arrays.asList("X"), DataModel.songArtist);
        assertFalse(DataModel.songName.contains("C"));
    }

    @Test
    public void aboutMenuItemShowsTheDialogAndItsButtonClosesIt() {
        MainActivity activity = start();
        // onCreateOptionsMenu adds one item, so index 0 is the About entry.
        MenuItem about = shadowOf(activity).getOptionsMenu().getItem(0);
        assertEquals("About", about.getTitle().toString());
        activity.onOptionsItemSelected(about);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("about");
        // The dialog uses the id tvTitleSong for its own title text.
        assertEquals("LEA Music  V2", ((TextView) dialog.getView().findViewById(R.id.tvTitleSong)).getText().toString());
        // This button dismisses the dialog; once the queued removal runs, the lookup by tag finds
        // nothing.
        dialog.getView().findViewById(R.id.btnReportError).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("about"));
    }

    @Test
    public void firstTwoExitsFinishAndTheThirdShowsTheInterstitialThenStopsWhenItCloses() {
        // Each start builds a fresh activity, but the exit count carried in shared preferences
        // goes 1 and then 2, and neither of those exits waits for an ad.
        for (int exit = 1; exit <= 2; exit++) {
            MainActivity activity = start();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
        MainActivity activity = start();
        // This interstitial was requested during start, and loadAd marked it loaded.
        InterstitialAd shown = AdmobAds.interstitialAd;
        assertTrue(shown.isLoaded());
        activity.onBackPressed();
        // show() clears the loaded flag, so false here means the ad was shown on the third exit.
        assertFalse(shown.isLoaded());
        assertFalse(activity.isFinishing());
        // Idling runs the onAdClosed that show() posted, and its handler finishes the activity.
        shadowOf(Looper.getMainLooper()).idle(); // the user closes the ad
        assertTrue(activity.isFinishing());
        // After the ad closes, the count is back to 0, so the cycle restarts.
        assertEquals(0, AdmobAds.GetSharedPrefForAdmob(activity));
    }

    @Test
    public void thirdExitWithNoInterstitialLoadedFinishesAtOnce() {
        MainActivity activity = start();
        // A stored count of 2 makes the next back press the third exit.
        AdmobAds.PutSharedPrefForAdmob(activity, 2);
        // This ad never had loadAd called, so it is not loaded and the third exit must finish
        // without waiting for a close.
        AdmobAds.interstitialAd = new InterstitialAd(activity);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MyConstants.SHOW_INTERSTITIAL = false; // interstitials switched off: none is ever requested
        try {
            // With no interstitial object at all, the third exit still has to finish rather than
            // fail.
            AdmobAds.interstitialAd = null;
            activity = start();
            AdmobAds.PutSharedPrefForAdmob(activity, 2);
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        } finally {
            // The flag is static, so it is restored even when an assertion fails, or it would leak
            // into later tests.
            MyConstants.SHOW_INTERSTITIAL = true;
        }
    }

    @Test
    public void bannerGoesIntoItsContainerAndFailuresAreNamed() {
        MainActivity activity = start();
        FrameLayout container = activity.findViewById(R.id.frameLayout);
        // The banner is added as the first child of the frameLayout container.
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertNotNull(AdmobAds.interstitialAd);
        // Code 3 maps to text naming ERROR_CODE_NO_FILL.
        assertTrue(AdmobAds.AdmobErrorCode(3).contains("ERROR_CODE_NO_FILL"));
        // 4 lies outside the known codes 0 to 3, yet it still yields text.
        assertNotNull(AdmobAds.AdmobErrorCode(4)); // Log.d throws on a null message
    }
}
