package pl.torsalix;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import pl.torsalix.util.DialogUtils;
import pl.torsalix.util.FavoritesStore;
import pl.torsalix.util.FlagStore;

/**
 * Class for displaying and changing settings the application settings.
 *
 * This class creates and manages a screen which lists settings that can be
 * changed, such as behaviour of warnings and fading. Options are checkboxes
 * and user can toggle each of them in order to switch between their two
 * states, which is saved and changes behaviour of the application.
 *
 * Right below those checkboxes there is a button which when clicked deletes
 * all favourite entries. A popup window which asks if user really wants to
 * do that shows when the button is clicked.
 */
public final class SettingsActivity extends AppCompatActivity {

    /** Checkboxes for fading options, usable only when fading is on */
    private CheckBox lyricsFadeBox;
    private CheckBox listFadeBox;

    private void setFadeEnabled(boolean enabled) {
        // These boxes are only made unclickable, not disabled, and gray text marks them as off.
        lyricsFadeBox.setClickable(enabled);
        listFadeBox.setClickable(enabled);

        int color = R.color.pale;
        if(enabled == false) {
            color = R.color.gray;
        }
        // getColor(int, Theme) exists only from API 23 (M), so older versions use the one-argument
        // form. color holds a resource ID before this point and an ARGB value after it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(color, getTheme());
        } else {
            color = getResources().getColor(color);
        }
        lyricsFadeBox.setTextColor(color);
        listFadeBox.setTextColor(color);
    }
    /**
     * Initialises listeners assigned to all checkboxes in activity.
     *
     * This method initialises listeners for click events for each checkbox
     * in activity. User can define behaviour of the application respectively
     * by choosing if they should be checked or not, which is determined by
     * the user-defined flag of each setting saved in object that is instance
     * of FlagStore. Click on the checkbox saves change to store object and
     * changes behaviour of the application depending on that change.
     */
    private void bindCheckBoxes() {
        /* Stores all checkboxes in activity */
        List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
        // The position in this list is the FlagStore index each box reads and writes: closeWarn 0,
        // inContentWarn 1, fade 2, lyricsFade 3, listFade 4. Reordering these lines would change
        // which saved setting each box uses.
        checkBoxes.add(findViewById(R.id.closeWarn));
        checkBoxes.add(findViewById(R.id.inContentWarn));
        CheckBox fadeBox = findViewById(R.id.fade);
        checkBoxes.add(fadeBox);
        lyricsFadeBox = findViewById(R.id.lyricsFade);
        checkBoxes.add(lyricsFadeBox);
        listFadeBox = findViewById(R.id.listFade);
        checkBoxes.add(listFadeBox);

        /* Go through all checkboxes and set checked attribute */
        final FlagStore flags = FlagStore.getInstance(this);
        for (int i = 0; i < checkBoxes.size(); i++) {
            // Copied into a final local so the anonymous listener can capture it.
            final int index = i;
            CheckBox box = checkBoxes.get(i);
            /* Checks if checkbox should be checked... */
            box.setChecked(flags.getFlag(index));

            /* ... and assigns to it change status listener for it */
            CompoundButton.OnCheckedChangeListener listener = null;
            if(box != fadeBox) {
                listener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton v,
                                                 boolean checked) {
                        // Every change is saved immediately.
                        flags.setFlag(index, checked);
                        flags.saveFlags();
                    }
                };
            } else {
                // The fade box also clears both fading options whether it is turned on or off.
                // Each setChecked(false) fires that box's own listener, so flags 3 and 4 are saved
                // as false.
                listener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton v,
                    boolean checked) {
                        flags.setFlag(index, checked);
                        flags.saveFlags();

                        // Flag 2 is the fade flag stored just above, so the screen-on state
                        // follows the fade box here.
                        boolean keepScreenOn = flags.getFlag(2);
                        DialogUtils.setKeepScreenOn(getApplicationContext(),
                                getWindow(), keepScreenOn);

                        /* Unchecks both fading options */
                        lyricsFadeBox.setChecked(false);
                        listFadeBox.setChecked(false);

                        /* Change color of text according to checked status */
                        setFadeEnabled(checked);
                    }
                };
            }
            // The listener is attached only after setChecked above, so restoring the stored state
            // neither saves flags nor resets the fading options.
            box.setOnCheckedChangeListener(listener);
        }

        // Applies the initial gray or pale state, since setChecked ran before any listener
        // existed.
        setFadeEnabled(fadeBox.isChecked());
    }

    /**
     * Method to manage deleting favourites.
     *
     * This method clears the favourites store after the user confirms
     * it in a popup, to avoid deleting them by accident.
     *
     * @param v view that invoked deleting favourites, generally clicked button
     */
    public void delFav(View v) {
        /* Asks for confirmation before deleting favourites */
        DialogUtils.showYesNoDialog(this, R.string.misc_warning,
                R.string.misc_deleteFavourite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FavoritesStore store = new FavoritesStore(getApplication());
                        store.clear();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Sets layout of activity */
        setContentView(R.layout.activity_settings);

        /* Sets application's logo as title */
        DialogUtils.setToolbarTitle(this);

        /* Changes behaviour of screen */
        boolean keepScreenOn =
                FlagStore.getInstance(this).getFlag(2);
        DialogUtils.setKeepScreenOn(this, getWindow(), keepScreenOn);

        /* Sets all checkboxes */
        bindCheckBoxes();
    }
}
