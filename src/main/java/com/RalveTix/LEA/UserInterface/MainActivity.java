/*
 * Starts the app: each onCreate clears and reloads the song model, then adds MainFragment as the
 * content on a fresh start only. The single options entry opens AboutDialog, and the back key is
 * handed to AdmobAds.
 */
package com.RalveTix.LEA.UserInterface;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.RalveTix.LEA.AdmobAds.AdmobAds;
import com.RalveTix.LEA.Model.DataModel;

/**
 * The app's start: loads SongList.json into DataModel and shows MainFragment.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is cleared before each read so that a second start does not list the songs
        // twice; the test of two starts expects three rows.
        DataModel.ClearDataModel();
        new DataModel(this).JsonReader();
        // A recreated activity gets MainFragment back from the fragment manager, so adding it here
        // too would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("About");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item opens the dialog, since "About" is the only entry.
        new AboutDialog().show(getSupportFragmentManager(), "about");
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so finishing is left to AdmobAds: the tests show the first two
        // exits finish at once and the third waits for the interstitial.
        AdmobAds.BackPressedCtrlAdmob(this);
    }
}
