package pl.torsalix;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pl.torsalix.dialogs.AboutDialog;
import pl.torsalix.dialogs.SearchDialog;
import pl.torsalix.list.SongAdapter;
import pl.torsalix.list.SongEntry;
import pl.torsalix.util.DialogUtils;
import pl.torsalix.util.FlagStore;
import pl.torsalix.util.RatePrompter;

/**
 * Class for main activity with songs' titles list and navigation buttons.
 *
 * This class loads one of three pages of the songbook at a time and
 * lets the user switch between them.
 */
public final class MainActivity extends AppCompatActivity {

    /** Index of current page of the songbook */
    private int pageIndex = 0;


    /** Position of scroll list after closing and opening application */
    private int listScroll = 0;

    /** List used to show songs */
    private ListView songsList;

    /** Adapter used to adapt array of songs into ListView */
    private SongAdapter songsAdapter;

    /**
     * Method to get String by it's name.
     *
     * This method returns string resource using only its name.
     *
     * @param name name of wanted string
     * @return string that is wanted
     */
    private String getStringByName(String name) {
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws Resources.NotFoundException, so every name built by callers must exist as a
        // string resource.
        int stringID =
                getResources().getIdentifier(name, "string", getPackageName());

        return getString(stringID);
    }

    /** Updates text on navigation buttons. */
    private void updateNavLabels() {
        TextView prevTxt = findViewById(R.id.mainPrev);
        // Labels are numbered from 1 while pageIndex starts at 0, so the previous page's label
        // number equals pageIndex, except that page 0 wraps to 3. For pageIndex 0, 1 and 2 this
        // gives main_nav3, main_nav1 and main_nav2.
        int prevPageIndex = pageIndex == 0 ? 3 : pageIndex;
        prevTxt.setText(getStringByName("main_nav" + Integer.toString(prevPageIndex)));

        TextView currTxt = findViewById(R.id.mainCurrTxt);
        currTxt.setText(getStringByName("main_nav" + Integer.toString(pageIndex + 1)));

        TextView nxtTxt = findViewById(R.id.mainNxt);
        // The next page's label number is pageIndex + 2, wrapping from the last page back to 1.
        // For pageIndex 0, 1 and 2 this gives main_nav2, main_nav3 and main_nav1.
        int nextPageIndex = pageIndex == 2 ? 1 : pageIndex + 2;
        nxtTxt.setText(getStringByName("main_nav" + Integer.toString(nextPageIndex)));
    }


    /**
     * Creates list of songs.
     *
     * This method creates a list of song entries to display in
     * the main songs list on current page.
     */
    private void loadSongs() {
        /* Gets number of current page */
        int curPage = pageIndex + 1;
        // Page n is read from asset folder db/partn, so pageIndex 0 maps to db/part1.
        String pageDir = "db/part" + Integer.toString(curPage);

        /* Creates list with songs entries */
        List<SongEntry> songs = new ArrayList<SongEntry>();

        // An IOException stops reading at the failing file, but the adapter below is still built
        // from the entries read so far, possibly none.
        try {
            // Entries appear in the order the asset listing returns file names, and only each
            // file's first line is used.
            String[] songFiles = getAssets().list(pageDir);

            /* For each song in current page... */
            for(int i = 0; i < songFiles.length; i++) {
                /* ... read first line from song file */
                InputStream inputStream =
                        getAssets().open(pageDir + "/" + songFiles[i]);
                BufferedReader bufferedReader =
                        new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                // readLine returns null for an empty file, and that null is passed to SongEntry
                // unchanged.
                String head = bufferedReader.readLine();

                /* Create entry with that line and add it to list */
                songs.add(new SongEntry(head));

                bufferedReader.close();
            }
        }
        catch (IOException exception) {
        }

        /* Update adapter for songs list */
        songsAdapter = new SongAdapter(this, songs);
    }

    /**
     * Method bound with navigation buttons.
     *
     * This method replaces songs titles list with the next page if invoker
     * is the "next" navigation button, or with the previous page otherwise.
     * Pages wrap around at both ends.
     *
     * @param v view that invoked that method, generally one of the nav buttons
     */
    public void goTo(View v) {
        /* Sets page delta to either one page forward or backward */
        int pageDelta = v.getId() == R.id.mainNxt ? +1 : -1;

        /* Calculates index of wanted page */
        pageIndex = (pageIndex + pageDelta) % 3;
        // Java's % keeps the sign of the dividend, so going back from page 0 gives (0 - 1) % 3 =
        // -1, which is mapped to the last page here. Going forward, (2 + 1) % 3 = 0 wraps without
        // help.
        if(pageIndex == -1) {
            pageIndex = 2;
        }

        /* Loads list of songs to show in current page */
        loadSongs();
        // loadSongs only replaces the songsAdapter field, so the new adapter must be set on the
        // list again.
        songsList.setAdapter(songsAdapter);

        /* Updates labels on navigation buttons */
        updateNavLabels();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Sets layout of activity */
        setContentView(R.layout.activity_main);

        /* Sets application's logo as title */
        DialogUtils.setToolbarTitle(this);

        /* Changes behaviour of screen */
        boolean keepScreenOn =
                FlagStore.getInstance(this).getFlag(4);
        DialogUtils.setKeepScreenOn(this, getWindow(), keepScreenOn);

        /* Sets adapter for list loaded with current page */
        songsList = findViewById(R.id.mainLst);
        // pageIndex is 0 in a new instance, so the list always starts on the first page.
        loadSongs();
        songsList.setAdapter(songsAdapter);

        /* Sets listener for list item clicks */
        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // songsAdapter is read at click time, so after goTo the position refers to the
                // newly loaded page.
                SongEntry entry = songsAdapter.getItem(position);
                String number = entry.getNumber();
                DialogUtils.openLyrics(getApplication(), number);
            }
        });

        /* Sets scroll listener */
        songsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the first visible row so onRestart can scroll back to it.
                listScroll = firstVisibleItem;
            }
        });

        /* Updates navigation buttons labels */
        updateNavLabels();

        /* Shows launch prompt */
        if(FlagStore.getInstance(this).toggleCounter() == 0) {
            // The prompt is shown only on launches where toggleCounter returns 0.
            RatePrompter.showNextPrompt(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /* Inflates the menu for adding items to the action bar */
        getMenuInflater().inflate(R.menu.main_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are always consumed here to scroll the list, and every other key goes
        // to the superclass.
        boolean volumeDown = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
        boolean volumeUp = keyCode == KeyEvent.KEYCODE_VOLUME_UP;

        /* If volume keys are used for scrolling */
        if(volumeDown || volumeUp) {
            /* Gets the size of visible part to scroll by */
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;

            /* A seventh of the screen height stays in view as a border */
            final int BORDER_MAGIC = 7;
            // For example, a display 1920 px high gives 1920 - 1920 / 7 = 1646 px down for volume
            // down and -1646 px up for volume up, scrolled over 500 ms.
            int delta = (displayHeight - displayHeight / BORDER_MAGIC) * (volumeDown ? 1 : -1);

            /* Then scrolls smoothly */
            songsList.smoothScrollBy(delta, 500);

            /* Mark that this key was consumed */
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Method called on pressing any button from option menu.
     *
     * This method opens the dialog or activity assigned to the chosen
     * button, or asks whether to close the application.
     *
     * @param item item from option menu that user has chosen
     * @return true if the item was handled here, otherwise the result of
     * the superclass
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /* Casts user to activity depending on which button is chosen */
        switch (item.getItemId()) {
            case R.id.action_about:
                AboutDialog about = new AboutDialog();
                about.show(getSupportFragmentManager(), "AboutDialog");

                return true;
            case R.id.action_close:
                // The runnable passed here is what ends the process with System.exit(0).
                DialogUtils.showWarningUnlessDismissed(this,
                        R.string.misc_close, 0, new Runnable() {
                            @Override
                            public void run() {
                                System.runFinalization();
                                System.exit(0);
                            }
                        });

                return true;
            case R.id.action_fav:
                DialogUtils.startActivityOf(this, FavouritesActivity.class);

                return true;
            case R.id.action_search:
                SearchDialog search = new SearchDialog();
                search.show(getSupportFragmentManager(), "SearchDialog");

                return true;
            case R.id.action_settings:
                DialogUtils.startActivityOf(this, SettingsActivity.class);

                return true;
            case R.id.action_support:
                DialogUtils.startActivityOf(this, SupportActivity.class);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        /* Refresh list if favourite entry was changed */
        super.onRestart();
        // refreshChecked updates the existing adapter, which is set again before the row recorded
        // by the scroll listener is selected.
        songsAdapter.refreshChecked();
        songsList.setAdapter(songsAdapter);
        songsList.setSelection(listScroll);

        /* Reapplies screen setting in case it was changed in settings */
        boolean keepScreenOn =
                FlagStore.getInstance(this).getFlag(4);
        DialogUtils.setKeepScreenOn(this, getWindow(), keepScreenOn);
    }
}
