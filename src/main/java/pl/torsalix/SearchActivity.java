package pl.torsalix;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import pl.torsalix.list.SongAdapter;
import pl.torsalix.list.SongEntry;
import pl.torsalix.util.DialogUtils;
import pl.torsalix.util.FavoritesStore;
import pl.torsalix.util.FlagStore;

/**
 * Class for activity displaying list of songs that contain keywords.
 *
 * This class displays list made up of songs that contain any of keywords
 * user has written earlier in search dialog. Like list on main screen,
 * list on this screen is built of song entries. Pressing on one of
 * entries opens that song's lyrics.
 */
public final class SearchActivity extends AppCompatActivity {

    /** Position of scroll list after closing and opening application */
    private int listScroll = 0;

    /** List used to show songs */
    private ListView songsList;

    /** Adapter used to adapt array of songs into ListView */
    private SongAdapter songsAdapter;

    /** keywords that user has enter to search for */
    private String keywords;

    /** Whether we should search within lyrics or not */
    private boolean inLyrics;

    /**
     * Method that translates Polish characters.
     *
     * This method lowercases the string and translates Polish characters
     * that use diacritics to their forms without them.
     *
     * @param str string that translation of Polish characters should be made
     *
     * @return copy of that string but with characters normalized to English
     * alphabet
     */
    private String normalize(String str) {
        // Lowercasing comes first so that capital letters with diacritics are replaced too: "ŻÓŁĆ"
        // becomes "żółć" and then "zolc". Lowercasing uses the device's default locale.
        str = str.toLowerCase(Locale.getDefault());
        str = str.replace("ą", "a");
        str = str.replace("ć", "c");
        str = str.replace("ę", "e");
        str = str.replace("ł", "l");
        str = str.replace("ń", "n");
        str = str.replace("ó", "o");
        str = str.replace("ś", "s");
        // A character class replaces both ź and ż in one pass.
        str = str.replaceAll("[źż]", "z");

        return str;
    }

    /**
     * Method searches for string in array.
     *
     * This method checks whether value equals any of strings in array.
     *
     * @param value that we want to know whether it's in array
     * @param array strings to check if they are equal to value
     *
     * @return true if value equals any of strings in array, false otherwise
     */
    private boolean contains(String value, String[] array) {
        /* Iterates along each element of the value array */
        for(String n: array) {
            /* If value equals current element of array it is present */
            if(value.equals(n) == true) {
                // This is an exact, case-sensitive comparison. Callers pass normalized words, so
                // they can match the blacklist, which is written without diacritics.
                return true;
            }
        }

        return false;
    }

    /**
     * Searches songbook for keywords given by user.
     *
     * This method searches in content and headers of songs file to find
     * songs that can interest users. It fills the array of songs that
     * is later drawn on screen. Matching favourites come first, then
     * songs containing the whole phrase, then songs containing any keyword.
     */
    private void search() {
        /* Loads songs list */
        List<SongEntry> songs = new ArrayList<SongEntry>();

        try {
            /* Parses keywords list */
            keywords = normalize(keywords);
            // Splitting on a single space turns runs of spaces into empty strings, and the length
            // check below drops them along with every word shorter than 3 characters.
            String[] words = keywords.split(" ");
            final String[] blacklist = {
                    "sie", "nie", "juz", "jest", "gdy", "refren", "mnie", "pan",
                    "jak", "cie", "moj", "nim", "jego", "serce", "tam", "nas",
                    "sam", "bog", "chce", "nam", "wiec", "jezus", "ciebie", "niech",
                    "panie", "ten", "swa", "swiat", "swe", "tylko", "tak", "twoj",
                    "zycia", "dla", "zycie", "wciaz", "serca", "twe", "gdzie", "tobie",
                    "moc", "przez", "lecz", "twa", "milosci", "bedzie", "swoj", "czas",
                    "jezu", "pokoj", "swej", "dzien", "laski", "dal", "twej", "tym",
                    "swym", "przed", "nasz", "noc", "sercu", "tys", "wszystko", "zawsze",
                    "choc", "tej", "mam", "byc", "milosc", "radosc", "dzis", "chwaly",
                    "boze", "pana", "mym", "duszy", "krzyz", "bez", "zyc", "dusze",
                    "smierci", "byl", "kazdy", "wiecznie", "jezusa", "grzechu", "bym",
                    "wsrod", "niebie", "kto", "czy", "chwale"
            };

            /* Keeps only words that are long enough and not on the blacklist */
            List<String> keywordList = new LinkedList<String>();

            for(int i = 0; i < words.length; i++) {
                if(words[i].length() >= 3 && contains(words[i], blacklist) == false) {
                    keywordList.add(words[i]);
                }
            }

            /* Eliminates list if there was no keywords left */
            if(keywordList.size() == 0) {
                // Null rather than an empty list tells the matching loop to try only the whole
                // phrase.
                keywordList = null;
            }

            /* Load favourites list */
            FavoritesStore store = new FavoritesStore(getApplication());
            // The walk below expects favourite numbers in ascending order, counting songs from 1
            // across all three pages in listing order. curFav is the index of the next expected
            // favourite, or -1 once none remain.
            List<Integer> favSongs = store.getFavorites();
            boolean valid = favSongs.isEmpty() == false;
            int curFavNum = valid == true ? favSongs.get(0) : 0;
            int curFav = valid == true ? 0 : -1;
            // songNum is the running song number across pages, advanced only while favourites
            // remain. With favourites [2, 5], the second and fifth files read are marked as
            // favourites.
            int songNum = 1, favHits = 0, regHits = 0;

            /* For each of three pages... */
            for(int curPage = 1; curPage <= 3; curPage++) {
                /* ... reads through each song file for content */
                String pageDir = "db/part" + Integer.toString(curPage);
                String[] songFiles = getApplication().getAssets().list(pageDir);

                for(int j = 0; j < songFiles.length; j++) {
                    /* Checks if current song is on favourites list */
                    boolean isFav = false;

                    if(curFav != -1) {
                        isFav = curFavNum == songNum;
                        if(isFav == true) {
                            /* If yes, moves on to next favourite number */
                            curFav++;
                            // After a match, steps to the next favourite. Past the end of the
                            // list, curFav becomes -1 and no further songs are compared.
                            valid = curFav < favSongs.size();
                            curFavNum = valid == true ? favSongs.get(curFav) : 0;
                            curFav = valid == true ? curFav : -1;
                        }

                        songNum++;
                    }

                    /* Opens current song's file */
                    InputStream inputStream =
                            getApplication().getAssets().open(pageDir + "/" + songFiles[j]);
                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                    /* Reads through first line to get header of the song... */
                    String head = reader.readLine();
                    // Without inLyrics only the header line is searched.
                    String content = head;

                    /* ... and possibly through remaining lines to get lyrics */
                    if(inLyrics == true) {
                        String line = reader.readLine();

                        // Lines are joined with spaces, so a phrase that runs across a line break
                        // still matches.
                        while (line != null) {
                            /* Appends each line to content */
                            content += " " + line;
                            line = reader.readLine();
                        }
                    }
                    reader.close();

                    /* Translate some Polish characters to English */
                    content = normalize(content);

                    /* Search the content for the whole phrase */
                    if(content.contains(keywords) == true) {
                        /* If that content contains the phrase, add it to list */
                        if(isFav == true) {
                            // The result keeps three sections: favourites first, then
                            // non-favourite whole-phrase hits up to regHits, then keyword-only
                            // hits appended at the end. For files A (favourite, phrase), B
                            // (phrase), C (keyword) and D (favourite, keyword), the list ends as
                            // [A, D, B, C].
                            songs.add(favHits, new SongEntry(head));
                            favHits++;
                        }
                        else {
                            songs.add(regHits, new SongEntry(head));
                        }

                        // Counts every whole-phrase hit, favourite or not, so regHits stays the
                        // end of the phrase section.
                        regHits++;
                    }
                    else if(keywordList != null) {
                        /* If not, search again for any of keywords */
                        for(String key: keywordList) {
                            if(content.contains(key) == true) {
                                /* If that content contains these words, add it to list */
                                if(isFav == true) {
                                    songs.add(favHits, new SongEntry(head));
                                    favHits++;
                                    // A favourite inserted at the front shifts the phrase section
                                    // by one, so its end index moves as well.
                                    regHits++;
                                }
                                else {
                                    // Non-favourite keyword hits are appended after all phrase
                                    // hits.
                                    songs.add(new SongEntry(head));
                                }

                                // A song is added at most once, at the first keyword it contains.
                                break;
                            }
                        }
                    }
                }
            }

            /* Update adapter for songs list */
            songsAdapter = new SongAdapter(this, songs);
        }
        catch (IOException exception) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Sets layout of activity */
        setContentView(R.layout.activity_search);
        System.out.println("onCreate");
        /* Changes behaviour of screen */
        boolean keepScreenOn =
                FlagStore.getInstance(this).getFlag(4);
        DialogUtils.setKeepScreenOn(this, getWindow(), keepScreenOn);

        /* Gets keywords from intent */
        keywords = getIntent().getExtras().getString("keywords");
        inLyrics = getIntent().getExtras().getBoolean("in_content");

        /* Sets keywords as title of activity (displayed in Toolbar) */
        String title = "Wyniki wyszukiwania dla: " + keywords;
        setTitle(title);
        DialogUtils.setToolbarTitle(this);

        /* Sets list of search results */
        songsList = findViewById(R.id.searchLst);
        // Runs after the title is built, because search() replaces the keywords field with its
        // normalized form.
        search();
        songsList.setAdapter(songsAdapter);

        /* Sets listener for list item clicks */
        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                listScroll = firstVisibleItem;
            }
        });
    }

    @Override
    public void onRestart() {
        /* Refresh list if favourite entry was changed */
        super.onRestart();
        // The same adapter is refreshed and set again, and then the row recorded by the scroll
        // listener is restored.
        songsAdapter.refreshChecked();
        songsList.setAdapter(songsAdapter);
        songsList.setSelection(listScroll);
    }
}
