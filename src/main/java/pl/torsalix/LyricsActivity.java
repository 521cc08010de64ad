/*
 * Shows one song. loadSong opens the asset file named by the "title" extra, turns its first line
 * into the activity title and the remaining lines into the lyrics view, and onCreate then puts
 * that title in the Toolbar. The keep-screen-on setting here follows flag 3, apart from the list
 * screens.
 */
package pl.torsalix;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import pl.torsalix.util.DialogUtils;
import pl.torsalix.util.FlagStore;

/**
 * Class for activity displaying lyrics of one song.
 *
 * This class reads the song's file given in the intent's "title" extra,
 * shows its header as title of activity and the rest of it as lyrics.
 */
public final class LyricsActivity extends AppCompatActivity {

    /**
     * Loads song's file and shows it.
     *
     * This method reads header of the song into title of activity and
     * remaining lines into the lyrics view.
     *
     * @param path path of the song's file below db/, such as "part1/005"
     */
    private void loadSong(String path) {
        TextView lyricsTxt = findViewById(R.id.lyricsTxt);

        // If the file cannot be opened, neither the title nor the lyrics are set.
        try {
            /* Opens song's file */
            InputStream inputStream = getAssets().open("db/" + path);
            BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            /* First line is header of the song... */
            setTitle(bufferedReader.readLine());

            /* ... and remaining lines are its lyrics */
            StringBuilder lyrics = new StringBuilder();
            // Every line, the last one included, gets its own "\n", so lines "a" and "b" become
            // "a\nb\n". A file holding only a header gives empty lyrics.
            String line = bufferedReader.readLine();
            while(line != null) {
                lyrics.append(line).append("\n");
                line = bufferedReader.readLine();
            }
            lyricsTxt.setText(lyrics.toString());

            bufferedReader.close();
        }
        catch (IOException exception) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Sets layout of activity */
        setContentView(R.layout.activity_lyrics);

        /* Changes behaviour of screen */
        boolean keepScreenOn =
                FlagStore.getInstance(this).getFlag(3);
        DialogUtils.setKeepScreenOn(this, getWindow(), keepScreenOn);

        /* Loads song given in intent, then shows its header in Toolbar */
        loadSong(getIntent().getStringExtra("title"));
        // Runs after loadSong so that the Toolbar shows the song's header rather than the
        // activity's default title. The tests expect text such as "2. Żółta łódka" there.
        DialogUtils.setToolbarTitle(this);
    }
}
