/*
 * Foreground service that plays one bundled song at a time, chosen by the static index RESUME_PATH
 * into DataModel's lists. onCreate and onStartCommand both post the ongoing notification.
 * onStartCommand then opens the song asset, replaces the static MediaPlayer, fills MainFragment's
 * static player views and registers a completion listener. When a song completes, the index
 * advances and the service is stopped and started again, so each song runs through a fresh
 * onStartCommand. The player and the index are static, so the fragment and StopServiceReceiver
 * reach them without binding.
 */
package com.RalveTix.LEA.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.RalveTix.LEA.Adapter.SongAdapter;
import com.RalveTix.LEA.Model.DataModel;
import com.RalveTix.LEA.MyConstants;
import com.RalveTix.LEA.R;
import com.RalveTix.LEA.Receivers.StopServiceReceiver;
import com.RalveTix.LEA.UserInterface.MainActivity;
import com.RalveTix.LEA.UserInterface.MainFragment;

import java.io.IOException;
import java.io.InputStream;

public class MusicPlayService extends Service{

    public static boolean firstStartService;

    /**
     * Shared with MainFragment and StopServiceReceiver. onCreate and startSong replace it, and
     * each releases the old instance first.
     */
    public static MediaPlayer player;
    /**
     * Position of the current song in DataModel's lists. It must be a valid index before the
     * service starts, because the notification and the views read it directly.
     */
    public static int RESUME_PATH;

    @Override
    public void onCreate() {
        firstStartService = true;

        // Before Android O, the notification is posted only from onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startMyOwnForeground();
        }
        if (player != null)
            player.release();
        player = new MediaPlayer();
        super.onCreate();
    }

    /**
     * Builds a custom notification showing the current song's artist and name, and promotes the
     * service to the foreground with it. It reads RESUME_PATH, so that index must be in range.
     */
    private void startMyOwnForeground() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews mContentView = new RemoteViews(
                getPackageName(), R.layout.custom_notify);
        mContentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher_round);
        mContentView.setTextViewText(R.id.title,DataModel.songArtist.get(RESUME_PATH));
        mContentView.setTextViewText(R.id.notifyMessage,DataModel.songName.get(RESUME_PATH));


        // The close button sends a broadcast to StopServiceReceiver rather than calling the
        // service directly.
        mContentView.setOnClickPendingIntent(R.id.btnCloseNotif,PendingIntent.getBroadcast(this,0,new Intent(this, StopServiceReceiver.class),0));
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // TaskStackBuilder gives the MainActivity launched by tapping the notification body a back
        // stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent = stackBuilder
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


        String channelId = "Music Play";

        // Channels exist only from Android O. Creating a channel whose id already exists does not
        // add a second one, so repeating this on every start is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelName = "Music Play ";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setLightColor(Color.BLACK);
            channel.enableLights(true);
            // Vibration and sound are cleared on both the channel and the builder, so the
            // high-importance channel stays silent.
            channel.setVibrationPattern(null);
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,channelId);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setAutoCancel(true)
                .setCustomContentView(mContentView)
                .setVibrate(null)
                .setSound(null)
                .setDefaults(-16777216)
                .setContentIntent(notificationPendingIntent)
                .build();
        // 45 is this notification's id. Calling startForeground again with the same id replaces
        // the shown notification.
        startForeground(45, notification);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; other classes use the static fields instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called again on every start, so the notification shows the song at the new RESUME_PATH.
        startMyOwnForeground();

        try {
            // Song files are stored without extension in the JSON; FILE_TYPE is appended here.
            startSong(DataModel.songPathName.get(RESUME_PATH)+MyConstants.FILE_TYPE);

        }catch (Exception e){
            // Any exception, such as an out-of-range index, falls back to the path held in
            // SongAdapter.songPath.
            startSong(SongAdapter.songPath);
        }

        // These static views belong to MainFragment and must already be inflated.
        MainFragment.tvSongArtistPlayer.setText(DataModel.songArtist.get(RESUME_PATH));
        MainFragment.tvTitleSongPlayer.setText(DataModel.songName.get(RESUME_PATH));
        SetPlayerImage(RESUME_PATH);

        // When a song ends, restart the service with the next song in the list
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // At the last index the playlist ends without wrapping, and the service stops.
                if (RESUME_PATH < DataModel.songPathName.size() - 1) {
                    // With 5 songs, index 3 advances to 4 and that song plays. At index 4 the else
                    // branch stops the service.
                    RESUME_PATH += 1;
                    Intent nextIntent = new Intent(getApplicationContext(), MusicPlayService.class);
                    // Stopping first sends the next start through onCreate, which builds a fresh
                    // player, and then through onStartCommand for the new index.
                    stopService(nextIntent);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(getApplicationContext(), nextIntent);
                    } else {
                        startService(nextIntent);
                    }

                } else {
                    stopSelf();
                }

            }
        });

        // If the system kills the service, it is not recreated until something starts it
        // explicitly.
        return START_NOT_STICKY;
    }

    /**
     * Same image loading as in MainFragment, run from the service so the circular image follows
     * automatic track changes.
     */
    private void SetPlayerImage(int position)  {
        InputStream ims = null;
        try {
            ims = getAssets().open("image/"+DataModel.songImagePathName.get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            MainFragment.img_circle_player.setImageBitmap(bitmap);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Plays the asset at song/<path>: it opens the asset, replaces the player, prepares it
     * synchronously and starts it.
     */
    private void startSong(String path){
        AssetFileDescriptor descriptor=null;
        try {
            descriptor = getAssets().openFd("song/"+path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new MediaPlayer replaces the static reference, so the previous one is released first.
        if (player != null)
            player.release();
        player = new MediaPlayer();

        try {

            // An asset descriptor points into the packaged APK, so the offset and length select
            // just this file.
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare blocks until the player is ready, which start requires.
            player.prepare();
        } catch (IOException e){
            e.printStackTrace();
        }

        player.start();
    }

}
