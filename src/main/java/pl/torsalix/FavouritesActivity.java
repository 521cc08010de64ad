/*
 * Builds a screen that lists the favourite songs and opens a song's lyrics when its row is tapped.
 * onCreate applies the keep-screen-on setting from flag 4. loadSongs then turns each id from
 * FavoritesStore into a row by reading the first line of that song's asset file, in the order
 * getFavorites returns the ids. The songsAdapter field is shared: loadSongs creates it, onCreate
 * attaches it to the list, and the click listener reads entries back from it, so loadSongs must
 * run before setAdapter.
 */
package pl.torsalix;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pl.torsalix.list.SongAdapter;
import pl.torsalix.list.SongEntry;
import pl.torsalix.util.DialogUtils;
import pl.torsalix.util.FavoritesStore;
import pl.torsalix.util.FlagStore;

/**
 * Class for activity displaying list of favourite songs.
 *
 * This class lists songs stored in favourites store, in stored order.
 * Pressing on one of entries opens that song's lyrics.
 */
public final class FavouritesActivity extends AppCompatActivity {

    /** Adapter used to adapt array of songs into ListView */
    private SongAdapter songsAdapter;

    /**
     * Creates list of favourite songs.
     *
     * This method reads the header of each favourite song's file.
     */
    private void loadSongs() {
        // Rows follow getFavorites order, which is ascending, so favourites 4 and 2 give "2. …"
        // then "4. …". An empty store leaves this list empty and the screen shows no rows.
        List<SongEntry> songs = new ArrayList<SongEntry>();

        // An IOException from any file ends the whole loop. Rows read before it are still shown,
        // because the adapter is built after the catch.
        try {
            FavoritesStore store = new FavoritesStore(getApplication());

            /* For each favourite song... */
            for(int id: store.getFavorites()) {
                /* ... read first line from its file */
                InputStream inputStream =
                        getAssets().open("db/" + DialogUtils.formatSongNumber(id));
                BufferedReader bufferedReader =
                        new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                // Only the header line is read. It is what the row shows, such as "2. Żółta
                // łódka", and the entry's getNumber later picks the file that a tap opens.
                songs.add(new SongEntry(bufferedReader.readLine()));

                bufferedReader.close();
            }
        }
        catch (IOException exception) {
        }

        /* Favourites list shows no checkboxes */
        songsAdapter = new SongAdapter(this, songs, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Sets layout of activity */
        setContentView(R.layout.activity_favourites);

        /* Sets activity's name as title */
        DialogUtils.setToolbarTitle(this);

        /* Changes behaviour of screen */
        boolean keepScreenOn =
                FlagStore.getInstance(this).getFlag(4);
        DialogUtils.setKeepScreenOn(this, getWindow(), keepScreenOn);

        /* Sets adapter for list of favourites */
        ListView songsList = findViewById(R.id.favLst);
        // Must come before setAdapter, since songsAdapter stays null until loadSongs assigns it.
        loadSongs();
        songsList.setAdapter(songsAdapter);

        /* Sets listener for list item clicks */
        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list that loadSongs built, so row 1 opens the second
                // favourite.
                SongEntry entry = songsAdapter.getItem(position);
                DialogUtils.openLyrics(getApplication(), entry.getNumber());
            }
        });
    }
}
