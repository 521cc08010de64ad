/*
 * Starts the main screen once and prints its Toolbar title, the three page labels and every row of
 * the song list, one row per line. It asserts nothing, so it passes whatever the screen shows.
 */
package pl.torsalix;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, and prints what its first screen shows. Not a
 * test: run it with mvn -q test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // DialogUtils.setToolbarTitle shows the title as the action bar's custom view
        System.out.println("[" + ((TextView) activity.getSupportActionBar().getCustomView()).getText() + "]");
        System.out.println(AppTest.text(activity, R.id.mainPrev) + " | "
                + AppTest.text(activity, R.id.mainCurrTxt) + " | " + AppTest.text(activity, R.id.mainNxt));

        ListView list = activity.findViewById(R.id.mainLst);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds each row straight from the adapter, not only
            // the rows laid out on screen, so every row is printed.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.mainOrd)).getText() + " "
                    + ((TextView) row.findViewById(R.id.mainTitle)).getText());
        }
    }
}
