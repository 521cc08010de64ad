/*
 * Shared helpers for the Robolectric tests. Each test starts with FlagStore's static instance
 * cleared. The static helpers drain the main looper, fetch the latest dialog, read TextView text,
 * click dialog buttons, fetch the next started intent, and read list rows after a forced layout.
 * Clicks end with idle so that work posted by a click has run before the test checks its results.
 */
package pl.torsalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.torsalix.util.FlagStore;

/** Shared steps of the app's Robolectric tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** FlagStore keeps its instance across tests, bound to an earlier test's application. */
    @Before
    public void forgetFlagStore() throws Exception {
        // Reflection is needed because the field is private. Setting it to null makes the next
        // getInstance build a store for the current test's application.
        Field instance = FlagStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void idle() {
        // Runs every task queued on the main looper, such as dialogs shown by posted code.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a dialog's button: android.R.id.button1 is "yes", button2 "no", button3 neutral. */
    static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the list out so that its rows are its children, as on screen. */
    static ListView laidOut(ListView list) {
        // Sizes of zero here are unspecified measure specs. The 4000-pixel height leaves room for
        // every row of a short list to become a child, so getChildAt(i) finds row i.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The ordinal and title shown in row i of a list, as "5. Title". */
    static String row(ListView list, int i) {
        laidOut(list);
        // i is a child index, so it equals the row position only while the list is scrolled to its
        // top.
        TextView ord = list.getChildAt(i).findViewById(R.id.mainOrd);
        TextView title = list.getChildAt(i).findViewById(R.id.mainTitle);
        return ord.getText() + " " + title.getText();
    }
}
