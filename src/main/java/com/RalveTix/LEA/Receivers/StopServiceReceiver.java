/*
 * Handles the broadcast from the notification's close button: it stops and resets the shared
 * static player, then stops MusicPlayService.
 */
package com.RalveTix.LEA.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.RalveTix.LEA.Services.MusicPlayService;

public class StopServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        MusicPlayService.player.stop();
        // reset returns the stopped player to its idle state.
        MusicPlayService.player.reset();
        context.stopService(new Intent(context.getApplicationContext(), MusicPlayService.class));

    }
}
