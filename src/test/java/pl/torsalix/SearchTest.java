/*
 * Covers the search dialog and SearchActivity. Tests open the dialog from the main menu, fill its
 * spinner, number, title and in-lyrics fields through search, press search, and check which dialog
 * or intent follows. A number opens LyricsActivity with the song's file path. A title opens
 * SearchActivity with "keywords" and "in_content" extras. The results tests build SearchActivity
 * straight from such an intent and read its rows or the numbers of its entries.
 */
package pl.torsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.torsalix.util.FavoritesStore;
import pl.torsalix.util.FlagStore;

/** The search dialog and the search results. */
public class SearchTest extends AppTest {

    /**
     * Kept so that tests can read the app's strings once the dialog is open.
     */
    private MainActivity main;

    private Dialog openSearchDialog() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        idle();
        return latestDialog();
    }

    /** Fills the search form and presses its search button; returns the dialog shown last. */
    private static Dialog search(Dialog form, int part, String number, String title, boolean inLyrics) {
        ((Spinner) form.findViewById(R.id.searchType)).setSelection(part);
        // Idling lets the spinner's selection be handled before the fields are filled.
        idle();
        ((EditText) form.findViewById(R.id.searchSn)).setText(number);
        ((EditText) form.findViewById(R.id.searchTitle)).setText(title);
        ((CheckBox) form.findViewById(R.id.searchContent)).setChecked(inLyrics);
        click(form, android.R.id.button1);
        // This is the error or warning dialog when one was shown, and otherwise still the form.
        return latestDialog();
    }

    private static SearchActivity results(String keywords, boolean inLyrics) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("keywords", keywords).putExtra("in_content", inLyrics);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static List<String> numbers(SearchActivity activity) {
        ListView list = activity.findViewById(R.id.searchLst);
        List<String> numbers = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            numbers.add(((pl.torsalix.list.SongEntry) list.getAdapter().getItem(i)).getNumber());
        return numbers;
    }

    @Test
    public void numberOpensLyricsAndTitleOpensResults() {
        Dialog form = openSearchDialog();
        int titleType = ((EditText) form.findViewById(R.id.searchTitle)).getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT, titleType & InputType.TYPE_MASK_CLASS);

        // Part 0 takes plain numbers, so 5 gives part1/005. Part 1 takes the second range, so 2
        // gives part3/A02.
        search(form, 0, "5", "", false);
        assertEquals("part1/005", nextStarted().getStringExtra("title"));
        search(form, 1, "2", "", false);
        assertEquals("part3/A02", nextStarted().getStringExtra("title"));

        // With no number, the title drives the search. The keywords keep their case and in_content
        // is false.
        search(form, 0, "", "Łódka", false);
        Intent results = nextStarted();
        assertEquals(SearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Łódka", results.getStringExtra("keywords"));
        assertFalse(results.getBooleanExtra("in_content", true));

        // The neutral button shows help, and the negative one closes the form.
        click(form, android.R.id.button3);
        assertEquals(main.getString(R.string.misc_help), text(latestDialog(), android.R.id.message));
        click(form, android.R.id.button2);
        assertFalse(form.isShowing());
    }

    @Test
    public void badFormsShowAnError() {
        Dialog form = openSearchDialog();
        String tooFew = main.getString(R.string.misc_tooFewArguments);
        String outOfRange = main.getString(R.string.misc_outOfRange);

        // An empty form and a two-letter title both count as too few arguments. Part 0 accepts 1
        // to 860 and part 1 accepts 1 to 15, so 0, 861 and 16 are out of range. None of these
        // starts anything.
        assertEquals(tooFew, text(search(form, 0, "", "", false), android.R.id.message));
        assertEquals(tooFew, text(search(form, 0, "", "ab", false), android.R.id.message));
        assertEquals(outOfRange, text(search(form, 0, "0", "", false), android.R.id.message));
        assertEquals(outOfRange, text(search(form, 0, "861", "", false), android.R.id.message));
        assertEquals(outOfRange, text(search(form, 1, "16", "", false), android.R.id.message));
        assertEquals(null, nextStarted());

        // The top edges 860 and 15 are accepted, and the form stays open after a search.
        search(form, 0, "860", "", false);
        assertEquals("part3/860", nextStarted().getStringExtra("title"));
        search(form, 1, "15", "", false);
        assertEquals("part3/A15", nextStarted().getStringExtra("title"));
        assertTrue(form.isShowing());
    }

    @Test
    public void lyricsSearchWarnsUntilDismissedForGood() {
        Dialog form = openSearchDialog();

        // An in-lyrics search first warns that it can take long, and starts nothing yet.
        Dialog warning = search(form, 0, "", "biały las", true);
        assertEquals(main.getString(R.string.misc_canTakeLong), text(warning, android.R.id.message));
        assertEquals(null, nextStarted());
        // The neutral answer runs the search and clears flag 1, so the second in-lyrics search
        // below starts at once with no warning.
        click(warning, android.R.id.button3);
        assertTrue(nextStarted().getBooleanExtra("in_content", false));
        assertFalse(FlagStore.getInstance(main).getFlag(1));

        search(form, 0, "", "biały las", true);
        assertTrue(nextStarted().getBooleanExtra("in_content", false));
    }

    @Test
    public void resultsListMatchingSongsAndOpenThem() {
        SearchActivity activity = results("łódka", false);

        // Matching ignores case: "łódka" finds only "Żółta łódka", and the title repeats the
        // keywords.
        assertEquals("Wyniki wyszukiwania dla: łódka", activity.getTitle().toString());
        ListView list = activity.findViewById(R.id.searchLst);
        assertEquals("2. Żółta łódka", row(list, 0));
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("part1/002", nextStarted().getStringExtra("title"));
    }

    @Test
    public void favouritesComeFirstThenPhraseThenKeywordHits() {
        new FavoritesStore(RuntimeEnvironment.getApplication()).add("2");

        // Favourite 2 comes first, then 303, then keyword hits 1 and 301. The upper-case keywords
        // still match.
        assertEquals(Arrays.asList("2", "303", "1", "301"), numbers(results("BIAŁY las", true)));
    }

    @Test
    public void shortAndCommonWordsAreDropped() {
        // The query holds "w" and "nie" besides "oknie", yet only 601 is returned.
        assertEquals(Arrays.asList("601"), numbers(results("w nie oknie", false)));
    }
}
