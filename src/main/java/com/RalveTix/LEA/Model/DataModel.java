/*
 * Loads the song catalogue from the bundled SongList.json asset into four static lists that stay
 * index-aligned, so the service and the UI can read them by position. A DataModel is built with a
 * Context. JsonReader then reads the file through loadJSONFromAsset and appends one entry per song
 * to each list, so index i in every list describes the same song. ClearDataModel empties all five
 * lists and must run before a second read, or each song appears twice.
 */
package com.RalveTix.LEA.Model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataModel {

    /**
     * Index-aligned with songPathName, songImagePathName and songArtist, and RESUME_PATH in the
     * service indexes all four.
     */
    public static ArrayList<String> songName = new ArrayList<>();
    public static ArrayList<String> songPathName = new ArrayList<>();
    public static ArrayList<String> songImagePathName = new ArrayList<>();
    public static ArrayList<String> songArtist = new ArrayList<>();
    public static List<Integer> songArray = new ArrayList<>();

    Context context;

    public DataModel(Context context) {
        this.context = context;
    }

    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("SongList.json");
            // available() gives the size of the buffer, so the whole asset is read in one call and
            // decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();

            return null;
        }
        return json;
    }

    public void JsonReader() {
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(context));
            // The file is expected to hold a top-level object with a "SongList" array of song
            // objects.
            JSONArray songList = obj.getJSONArray("SongList");
            for (int i = 0; i < songList.length(); i++) {
                JSONObject song = songList.getJSONObject(i);


                // get throws JSONException when a key is missing, which ends the loop. Songs read
                // before that stay in the lists.
                songName.add(song.get("SongName").toString());
                songPathName.add(song.get("SongPathName").toString());
                songImagePathName.add(song.get("SongImagePathName").toString());
                songArtist.add(song.get("SongArtist").toString());

            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it can be called without a DataModel instance.
     */
    public static void ClearDataModel(){
        songPathName.clear();
        songName.clear();
        songImagePathName.clear();
        songArtist.clear();
        songArray.clear();

    }


}
