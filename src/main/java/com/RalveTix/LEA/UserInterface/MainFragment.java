/*
 * Main screen with an ad banner, the song list and a player bar whose play, back and forward
 * buttons drive MusicPlayService's static MediaPlayer. onCreateView inflates the layout and
 * publishes the title, artist and image views through static fields, so the service can update
 * them. It then shows the song at RESUME_PATH. The play button starts the service when it is not
 * running. When it is running, the button toggles between stop and prepare-plus-start, restoring
 * the position saved in duration.
 */
package com.RalveTix.LEA.UserInterface;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveTix.LEA.Adapter.SongAdapter;
import com.RalveTix.LEA.AdmobAds.AdmobAds;
import com.RalveTix.LEA.Model.DataModel;
import com.RalveTix.LEA.R;
import com.RalveTix.LEA.Services.MusicPlayService;
import com.google.android.gms.ads.AdView;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.IOException;
import java.io.InputStream;

import static com.RalveTix.LEA.Services.MusicPlayService.RESUME_PATH;
import static com.RalveTix.LEA.Services.MusicPlayService.player;

public class MainFragment extends Fragment {
    RecyclerView recyclerView;
    Button playerBack,playerForward,playerPlay;
    /**
     * Static so MusicPlayService can write into them. They refer to the most recently created
     * fragment view.
     */
    public static TextView tvSongArtistPlayer,tvTitleSongPlayer;
    public static CircularImageView img_circle_player;
    /**
     * Playback position in milliseconds, saved when stopping and restored on the next start.
     */
    public static int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        FrameLayout adContainerView =  v.findViewById(R.id.frameLayout);
        AdView adView = new AdView(this.getActivity());
        AdmobAds.AdmobBanner(adView,adContainerView);
        AdmobAds.AdmobInterstitialRequest(getActivity());
        recyclerView = v.findViewById(R.id.recylerview);
        SongAdapter adapter = new SongAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        tvSongArtistPlayer=v.findViewById(R.id.tvSongArtistPlayer);
        tvTitleSongPlayer=v.findViewById(R.id.tvTitleSongPlayer);
        playerPlay=v.findViewById(R.id.playerPlay);
        playerForward=v.findViewById(R.id.playerForward);
        playerBack=v.findViewById(R.id.playerBack);
        img_circle_player=v.findViewById(R.id.img_circle_player);

        // Any failure here is ignored and leaves the layout's default views, for example
        // RESUME_PATH indexing empty lists before the JSON has been read.
        try {
            tvSongArtistPlayer.setText(DataModel.songArtist.get(RESUME_PATH));
            tvTitleSongPlayer.setText(DataModel.songName.get(RESUME_PATH));
            SetPlayerImage(RESUME_PATH);

            if (player!=null){

                // ic_play is shown while playing and ic_stop otherwise, matching the convention
                // used by the play button's handler below.
                if (player.isPlaying()){
                    playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                }else {
                    playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_stop));
                }
            }
        }catch (Exception e){

        }


        playerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips back 10000 ms, i.e. 10 seconds, only while playing: a paused player is
                // stopped and cannot seek.
                if (player!=null && player.isPlaying())
                    player.seekTo(player.getCurrentPosition()-10000);
            }
        });

        playerForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the back button: at 30000 ms this seeks to 40000 ms.
                if (player!=null && player.isPlaying())
                    player.seekTo(player.getCurrentPosition()+10000);
            }
        });

        playerPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MusicPlayService.class);

                // Chooses between toggling the existing player and starting the service, which
                // creates the player.
                if (isMyServiceRunning(MusicPlayService.class)){
                    if (player!=null){
                        playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_stop));
                        if (player.isPlaying()){
                            // The position is saved here because stop followed by prepare starts
                            // the song again from zero.
                            duration =player.getCurrentPosition();
                            player.stop();
                        }
                        else {
                            try {
                                // A stopped MediaPlayer must be prepared again before start. The
                                // icon changes only if prepare succeeds.
                                player.prepare();
                                playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            player.start();
                            // Seeking right after start returns to the saved position, for example
                            // 42000 ms.
                            player.seekTo(duration);
                        }
                    }
                }else {

                    // On Android O and later a foreground-service start is needed, and the service
                    // then calls startForeground in onCreate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(getActivity(), intent);
                        playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                    } else {
                        getActivity().startService(intent);
                        playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                    }
                }

            }
        });

        return v;
    }

    /**
     * Matches the fully qualified class name against the running services reported by
     * ActivityManager. Integer.MAX_VALUE asks for all of them.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads image/<name> from assets for the song at position and shows it in the circular player
     * image.
     */
    private void SetPlayerImage(int position)  {
        InputStream ims = null;
        try {
            ims = getContext().getAssets().open("image/"+DataModel.songImagePathName.get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            img_circle_player.setImageBitmap(bitmap);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
