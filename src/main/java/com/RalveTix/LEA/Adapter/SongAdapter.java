/*
 * Shows the songs held in DataModel's parallel static lists (name, artist, asset path, image file)
 * as rows, reading each track's length from its bundled mp3 asset and its cover from the image
 * assets. A row click counts taps and shows an interstitial on every third one, then releases the
 * shared static player. It stores the chosen path and index in static fields, restarts
 * MusicPlayService, and fills MainFragment's now-playing views. Every list is indexed by the same
 * row position, so they must stay the same length.
 */
package com.RalveTix.LEA.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveTix.LEA.AdmobAds.AdmobAds;
import com.RalveTix.LEA.Model.DataModel;
import com.RalveTix.LEA.MyConstants;
import com.RalveTix.LEA.R;
import com.RalveTix.LEA.Services.MusicPlayService;
import com.RalveTix.LEA.UserInterface.MainFragment;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> {
    /**
     * Shared by all holders rather than kept per holder; each bind points them at the current
     * row's views before writing to them.
     */
    TextView tvSongDuration, tvSongArtist, tvTitleSong;
    CircularImageView img_circle;
    /**
     * Tap counter for interstitials; it is reset to 0 once it reaches 3, so it never overflows a
     * byte.
     */
    byte adCount;
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Asset file name of the last tapped song, built as the path name plus MyConstants.FILE_TYPE.
     */
    public static String songPath="";

    /**
     * The context is later cast to Activity for ads and used to start the service, so an Activity
     * must be passed.
     */
    public SongAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public SongHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row itself.
        View v = layoutInflater.inflate(R.layout.recyview_design, parent, false);
        return new SongHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SongHolder holder, int position) {
        holder.setdata(position);
        // The listener captures this bind's position, so a recycled row gets a fresh listener on
        // each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the counter at 2, a tap raises it to 3, shows the ad and sets it back to 0,
                // so taps 3, 6, 9… show ads.
                adCount++;
                if (adCount >= 3) {
                    AdmobAds.ShowInterstitialAds((Activity) context);
                    adCount = 0;
                }
                // The old player is stopped and released before the service is restarted.
                if (MusicPlayService.player != null) {
                    if (MusicPlayService.player.isPlaying())
                        MusicPlayService.player.stop();

                    MusicPlayService.player.release();
                }
                //Tıklanan İlk Pozisyondaki Şarkının Path İsmini Al
                songPath = DataModel.songPathName.get(position) + MyConstants.FILE_TYPE;
                // Records the index of the tapped song in the service's static field.
                MusicPlayService.RESUME_PATH = position;
                //MusicPlayService'i çalıştır
                Intent intent = new Intent(context, MusicPlayService.class);
                // Stopping first means startService makes the service begin again for the new song
                // instead of reusing a running instance.
                context.stopService(intent);
                // From Android O a background start must be a foreground-service start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, intent);
                } else {
                    context.startService(intent);
                }
                //Şarkı ismini ayarla
                MainFragment.tvSongArtistPlayer.setText(DataModel.songArtist.get(position));
                MainFragment.tvTitleSongPlayer.setText(DataModel.songName.get(position));
                //Üstteki dairesel ImageView'e bitmap ayarla
                SetPlayerImage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.i("TAGSIZE", String.valueOf(DataModel.songPathName.size()));
        // The path list sets the row count, so the other lists need at least this many entries.
        return DataModel.songPathName.size();
    }

    class SongHolder extends RecyclerView.ViewHolder {

        public SongHolder(@NonNull View itemView) {
            super(itemView);
            tvSongDuration = itemView.findViewById(R.id.tvSongDuration);
            tvSongArtist = itemView.findViewById(R.id.tvSongArtist);
            tvTitleSong = itemView.findViewById(R.id.tvTitleSong);
            img_circle = itemView.findViewById(R.id.img_circle);
        }

        public void setdata(int position) {
            // Recycled holders are bound without being recreated, so point the shared view fields at this holder's views
            tvSongDuration = itemView.findViewById(R.id.tvSongDuration);
            tvSongArtist = itemView.findViewById(R.id.tvSongArtist);
            tvTitleSong = itemView.findViewById(R.id.tvTitleSong);
            img_circle = itemView.findViewById(R.id.img_circle);
            tvTitleSong.setText(DataModel.songName.get(position));
            tvSongArtist.setText(DataModel.songArtist.get(position));
            tvSongDuration.setText(GetSongDuration(DataModel.songPathName.get(position) + MyConstants.FILE_TYPE));
            SetBitmapImage(position);
        }
    }

    /**
     * Opens the asset under "song/", prepares a throwaway MediaPlayer on it synchronously, reads
     * the duration in milliseconds and releases it. This runs on every bind on the UI thread.
     */
    public String GetSongDuration(String path) {
        int duration = 0;
        AssetFileDescriptor fileDescriptor = null;

        try {
            fileDescriptor = context.getAssets().openFd("song/" + path);
        } catch (IOException e) {
            Log.i("HATA", e.toString() + "\n" + path);
            e.printStackTrace();
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        duration = player.getDuration();
        player.release();
        // Minutes and leftover seconds as m:ss: 125000 ms gives "2:05".
        return String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Writes into the shared img_circle field, so it must run after setdata has pointed that field
     * at this row's view.
     */
    public void SetBitmapImage(int position) {
        Bitmap bitmap;
        try {
            InputStream inputStream = context.getAssets().open("image/" + DataModel.songImagePathName.get(position));
            bitmap = BitmapFactory.decodeStream(inputStream);
            img_circle.setImageBitmap(bitmap);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decoding as SetBitmapImage, but the target is the cover view in MainFragment's player
     * area.
     */
    private void SetPlayerImage(int index) {
        Bitmap bitmap;
        try {
            InputStream inputStream = context.getAssets().open("image/" + DataModel.songImagePathName.get(index));
            bitmap = BitmapFactory.decodeStream(inputStream);
            MainFragment.img_circle_player.setImageBitmap(bitmap);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
