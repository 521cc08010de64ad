/*
 * Checks the settings screen, the keep-screen-on behaviour of every screen, and the support
 * screen. Settings are read back through a FlagStore for the same application, so a tick is seen
 * only once the screen has saved it. keepsScreenOn starts any screen with the extras that the
 * lyrics and search screens need, then reads the window's keep-screen-on flag. The support tests
 * follow each button to the dialog, intent, clipboard text or toast it produces.
 */
package pl.torsalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.torsalix.util.FavoritesStore;
import pl.torsalix.util.FlagStore;

/** Settings, keeping the screen on, and the support screen. */
public class ScreensTest extends AppTest {

    private static boolean[] boxes(SettingsActivity activity) {
        // The checkbox order matches flags 0 to 4, whose defaults are true, true, true, false,
        // true.
        int[] ids = { R.id.closeWarn, R.id.inContentWarn, R.id.fade, R.id.lyricsFade, R.id.listFade };
        boolean[] checked = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++)
            checked[i] = ((CheckBox) activity.findViewById(ids[i])).isChecked();
        return checked;
    }

    private static boolean keepsScreenOn(Class<? extends Activity> screen) {
        // Both extras are set so that LyricsActivity finds a song file and SearchActivity has
        // keywords; the other screens ignore them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("title", "part1/001").putExtra("keywords", "las");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The window flag, not a view setting, is what keeps the screen on.
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void settingsAreSavedAndFadingRulesTheOtherTwo() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        FlagStore flags = FlagStore.getInstance(activity);
        CheckBox lyricsFade = activity.findViewById(R.id.lyricsFade);
        CheckBox listFade = activity.findViewById(R.id.listFade);
        int gray = activity.getColor(R.color.gray), pale = activity.getColor(R.color.pale);
        assertTrue(Arrays.equals(new boolean[] { true, true, true, false, true }, boxes(activity)));

        // Unticking closeWarn clears flag 0, as checked below. Ticking lyricsFade sets flag 3 at
        // once, and since getFlag sees only saved values, each tick must be saved as it is made.
        activity.findViewById(R.id.closeWarn).performClick();
        lyricsFade.performClick();
        assertTrue(flags.getFlag(3));
        // Unticking fade clears flag 2. It also unticks, disables and grays out lyricsFade and
        // listFade, which clears flags 3 and 4.
        activity.findViewById(R.id.fade).performClick();
        assertFalse(flags.getFlag(0));
        assertFalse(flags.getFlag(2));
        assertFalse(lyricsFade.isChecked() || listFade.isChecked());
        assertFalse(flags.getFlag(3) || flags.getFlag(4));
        assertFalse(listFade.isClickable());
        assertEquals(gray, lyricsFade.getCurrentTextColor());

        // Ticking fade again only re-enables the two boxes with pale text. They stay unticked
        // until clicked, as listFade is next.
        activity.findViewById(R.id.fade).performClick();
        assertTrue(listFade.isClickable());
        assertEquals(pale, listFade.getCurrentTextColor());
        listFade.performClick();
        assertTrue(flags.getFlag(4));

        FavoritesStore store = new FavoritesStore(activity);
        store.add("3");
        ViewGroup form = (ViewGroup) listFade.getParent();
        // The last child of the form is a button that asks before clearing all favourites;
        // answering yes empties the store.
        form.getChildAt(form.getChildCount() - 1).performClick();
        click(latestDialog(), android.R.id.button1);
        assertTrue(store.getFavorites().isEmpty());
    }

    /** Lists follow flag 4, lyrics flag 3, settings and support flag 2. */
    private static void assertKeepsScreenOn(boolean lists, boolean lyrics, boolean others) {
        assertEquals(lists, keepsScreenOn(MainActivity.class));
        assertEquals(lists, keepsScreenOn(SearchActivity.class));
        assertEquals(lists, keepsScreenOn(FavouritesActivity.class));
        assertEquals(lyrics, keepsScreenOn(LyricsActivity.class));
        assertEquals(others, keepsScreenOn(SettingsActivity.class));
        assertEquals(others, keepsScreenOn(SupportActivity.class));
    }

    @Test
    public void eachScreenKeepsTheScreenOnByItsFlag() {
        // With the default flags, the lists keep the screen on, lyrics do not, and settings and
        // support do.
        assertKeepsScreenOn(true, false, true);

        FlagStore flags = FlagStore.getInstance(RuntimeEnvironment.getApplication());
        flags.setFlag(3, true);
        flags.setFlag(4, false);
        // Without saveFlags, getFlag would not see the two setFlag calls.
        flags.saveFlags();
        assertKeepsScreenOn(false, true, true);
    }

    @Test
    public void supportScreenOffersAdRateShareAndAccount() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        Button watchAd = activity.findViewById(R.id.aboutWatchAd);

        assertTrue(watchAd.isEnabled());
        // Before use the button is enabled and says an ad is available. Confirming the dialog
        // thanks the user and disables the button.
        assertEquals(activity.getString(R.string.about_adAvailable), watchAd.getText().toString());
        watchAd.performClick();
        click(latestDialog(), android.R.id.button1);
        assertEquals(activity.getString(R.string.about_thankYou), watchAd.getText().toString());
        assertFalse(watchAd.isEnabled());

        activity.findViewById(R.id.supportRate).performClick();
        // With no activity checks, the market: address is started as it is.
        assertEquals("market://details?id=pl.torsalix", nextStarted().getDataString());

        activity.findViewById(R.id.supportShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, whose text is the support_shareContent string.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.support_shareContent),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The bank button copies the about_bankNum string to the clipboard and confirms with a
        // toast.
        activity.findViewById(R.id.aboutBank).performClick();
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.getString(R.string.about_bankNum),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.misc_copiedToClipboard),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheWebPageWithoutAStoreApp() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        // Only a browser for http view intents is registered.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With activity checks on, an intent that no registered activity handles fails to start.
        // The market: address therefore fails, and the screen falls back to the web page over
        // http.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.findViewById(R.id.supportRate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=pl.torsalix",
                nextStarted().getDataString());
    }
}
