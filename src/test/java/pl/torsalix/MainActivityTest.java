/*
 * Drives the main screen end to end. Each test builds MainActivity through Robolectric, acts on
 * its buttons, list rows, menu items and dialogs, and checks labels, rows, stored favourites and
 * started intents. tapRow links the main list to LyricsActivity by building that activity from the
 * intent the tap started. Favourite state is shared through FavoritesStore, so ticks made on one
 * screen are checked on another screen or after a restart.
 */
package pl.torsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pl.torsalix.util.FavoritesStore;

/** Jobs of the main screen: start, pages, lyrics, favourites, volume keys, menu, prompts. */
public class MainActivityTest extends AppTest {

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the start-up prompt, when one is due, show before the test looks for
        // dialogs.
        idle();
        return activity;
    }

    private static String labels(MainActivity activity) {
        return text(activity, R.id.mainPrev) + "|" + text(activity, R.id.mainCurrTxt) + "|"
                + text(activity, R.id.mainNxt);
    }

    private static ListView mainList(MainActivity activity) {
        // The list is laid out on every call, so each call sees the current page's rows as
        // children.
        return laidOut((ListView) activity.findViewById(R.id.mainLst));
    }

    private static CheckBox favBox(MainActivity activity, int i) {
        return mainList(activity).getChildAt(i).findViewById(R.id.mainFav);
    }

    /** Taps row i of a list and builds the LyricsActivity that it starts. */
    private static LyricsActivity tapRow(ListView list, int i) {
        // The row's view, position and id are passed as the list would pass them on a real tap;
        // the id equals the position here.
        laidOut(list).performItemClick(list.getChildAt(i), i, i);
        Intent intent = nextStarted();
        assertEquals(LyricsActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the started intent carries its "title" extra into
        // LyricsActivity.
        return Robolectric.buildActivity(LyricsActivity.class, intent).setup().get();
    }

    private static String toolbarTitle(androidx.appcompat.app.AppCompatActivity activity) {
        return ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString();
    }

    @Test
    public void startShowsFirstPage() {
        MainActivity activity = start();

        assertEquals("Śpiewnik", toolbarTitle(activity));
        // Labels read previous|current|next. On the first page the previous label wraps round to
        // part III.
        assertEquals("Część III|Część I|Część II", labels(activity));
        ListView list = mainList(activity);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("1. Poranek nad rzeką", row(list, 0));
        assertEquals("5. Kołysanka dla gwiazd", row(list, 4));
        assertFalse(favBox(activity, 0).isChecked());
    }

    @Test
    public void pageLabelsSwitchAndWrap() {
        MainActivity activity = start();
        ListView list = mainList(activity);

        // Next moves forward one part and reloads the same ListView, which then shows part II's
        // first song, 301.
        activity.findViewById(R.id.mainNxt).performClick();
        assertEquals("Część I|Część II|Część III", labels(activity));
        assertEquals("301. Jesienne liście", row(list, 0));

        // Two steps back from part II reach part III, whose list runs on past 860 into
        // roman-numbered songs, such as "I." in row 2.
        activity.findViewById(R.id.mainPrev).performClick();
        activity.findViewById(R.id.mainPrev).performClick();
        assertEquals("Część II|Część III|Część I", labels(activity));
        assertEquals("601. Światło w oknie", row(list, 0));
        assertEquals("I. Dziękczynienie za chleb", row(list, 2));

        // Next from part III wraps round to part I.
        activity.findViewById(R.id.mainNxt).performClick();
        assertEquals("Część III|Część I|Część II", labels(activity));
        assertEquals("1. Poranek nad rzeką", row(list, 0));
    }

    @Test
    public void tappedRowShowsItsLyrics() {
        MainActivity activity = start();
        ListView list = mainList(activity);

        LyricsActivity lyrics = tapRow(list, 1);
        assertEquals("2. Żółta łódka", toolbarTitle(lyrics));
        assertTrue(text(lyrics, R.id.lyricsTxt).startsWith("Płynie łódka po jeziorze,\n"));

        // Switching to part III before the tap shows that the lyrics file follows the roman
        // number, not the position on the page.
        activity.findViewById(R.id.mainPrev).performClick();
        lyrics = tapRow(list, 3);
        assertEquals("II. Pieśń na drogę", toolbarTitle(lyrics));
        assertTrue(text(lyrics, R.id.lyricsTxt).contains("niech wiatr wieje w plecy,"));
    }

    @Test
    public void tickedFavouritesAreStoredAndShownAgain() {
        // The controller is kept so that the same activity can be paused and restarted below.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        FavoritesStore store = new FavoritesStore(activity);

        // Ticks come in the order 3 then 1, yet getFavorites returns [1, 3], so the store keeps
        // ids sorted rather than in tick order. Unticking row 0 then removes only id 1.
        favBox(activity, 2).performClick();
        favBox(activity, 0).performClick();
        assertEquals(Arrays.asList(1, 3), store.getFavorites());
        favBox(activity, 0).performClick();
        assertEquals(Arrays.asList(3), store.getFavorites());

        // A fresh activity reads the saved ticks back from the store.
        MainActivity reopened = start();
        assertTrue(favBox(reopened, 2).isChecked());
        assertFalse(favBox(reopened, 0).isChecked());

        // The id is added without going through the activity. The restart cycle must make the
        // activity re-read the store, so row 1 shows as ticked.
        store.add("2");
        controller.pause().stop().restart().start().resume();
        assertTrue(favBox(activity, 1).isChecked());
    }

    @Test
    public void favouritesScreenListsTickedSongs() {
        MainActivity activity = start();
        // Rows 3 and 1 hold songs 4 and 2, and the favourites screen lists them as 2 then 4.
        favBox(activity, 3).performClick();
        favBox(activity, 1).performClick();

        shadowOf(activity).clickMenuItem(R.id.action_fav);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FavouritesActivity favourites =
                Robolectric.buildActivity(FavouritesActivity.class, intent).setup().get();
        ListView list = favourites.findViewById(R.id.favLst);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2. Żółta łódka", row(list, 0));
        assertEquals("4. Droga do domu", row(list, 1));
        // The favourites list is built without checkboxes, so its rows hold no mainFav view.
        assertNull(list.getChildAt(0).findViewById(R.id.mainFav));
        assertEquals("4. Droga do domu", toolbarTitle(tapRow(list, 1)));
    }

    @Test
    public void volumeKeysScrollTheList() {
        MainActivity activity = start();
        ListView list = mainList(activity);

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Volume down scrolls forward by a positive distance no longer than the screen height, and
        // volume up scrolls back by a negative one. onKeyDown returns true, so both keys are
        // consumed.
        int down = shadowOf(list).getLastSmoothScrollByDistance();
        assertTrue(down > 0 && down <= activity.getResources().getDisplayMetrics().heightPixels);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(shadowOf(list).getLastSmoothScrollByDistance() < 0);
    }

    @Test
    public void aboutDialogOpensItsLinksAndCloses() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        idle();
        Dialog about = latestDialog();

        // Each link starts a view intent. The test requires only that the two addresses differ and
        // that the first uses https.
        about.findViewById(R.id.aboutApp).performClick();
        Intent app = nextStarted();
        about.findViewById(R.id.aboutAuthor).performClick();
        Intent author = nextStarted();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("https", app.getData().getScheme());
        assertEquals(Intent.ACTION_VIEW, author.getAction());
        assertFalse(app.getData().equals(author.getData()));

        // The neutral button closes the dialog.
        click(about, android.R.id.button3);
        assertFalse(about.isShowing());
    }

    @Test
    public void closeAsksFirstAndNoKeepsTheAppRunning() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_close);
        Dialog warning = latestDialog();

        assertEquals(activity.getString(R.string.misc_close), text(warning, android.R.id.message));
        // Answering no dismisses the warning and leaves the activity running.
        click(warning, android.R.id.button2);
        assertFalse(warning.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everySecondStartShowsTheNextPrompt() {
        String[] titles = new String[8];
        Intent[] started = new Intent[8];
        // Each pass starts a new MainActivity, but FlagStore's instance, cleared only before the
        // test, lives on, so its counter carries over between starts. ShadowDialog.reset makes
        // latestDialog return null when a start showed no prompt.
        for (int i = 0; i < 8; i++) {
            ShadowDialog.reset();
            start();
            Dialog prompt = latestDialog();
            if (prompt == null)
                continue;
            titles[i] = shadowOf(prompt).getTitle().toString();
            click(prompt, android.R.id.button1);
            started[i] = nextStarted();
        }

        // Prompts appear on the 2nd, 4th and 6th starts, once each, in the order rate, share,
        // support. The 8th start shows none.
        assertEquals(Arrays.asList(null, "Oceń", null, "Udostępnij", null, "Wesprzyj", null, null),
                Arrays.asList(titles));
        // Answering yes starts, in turn, a market: view, a share chooser and SupportActivity.
        assertEquals("market", started[1].getData().getScheme());
        assertEquals(Intent.ACTION_CHOOSER, started[3].getAction());
        assertEquals(SupportActivity.class.getName(), started[5].getComponent().getClassName());
    }
}
