/*
 * Collects a search request and acts on it in one of two ways: a song number is checked against
 * the range of the selected book part and its lyrics open directly, while a title or keyword
 * string launches SearchActivity, optionally searching song content after a warning the user can
 * dismiss. A spinner switches between the main numbering and part 3 and changes how many digits
 * the number field accepts. The static isPart3 holds that choice and is read when searching. The
 * search and help handlers are attached after show(), so the dialog stays open after a validation
 * message.
 */
package pl.torsalix.dialogs;

import androidx.fragment.app.DialogFragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import pl.torsalix.R;
import pl.torsalix.SearchActivity;
import pl.torsalix.util.DialogUtils;

public final class SearchDialog extends DialogFragment {

  private CheckBox contentCheckBox;
  private EditText songNumberField, titleField;
  /**
   * Shared by every instance of this dialog; the spinner listener flips it and the search button
   * reads it to pick the offset and the upper limit.
   */
  private static boolean isPart3;

  /**
   * Sends the title field text as the "keywords" extra and the flag as the "in_content" extra.
   */
  private void startSearch(boolean inContent) {
    Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
    searchIntent.putExtra("keywords", titleField.getText().toString())
        .putExtra("in_content", inContent);
    startActivity(searchIntent);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_search, null);

    Spinner spinner = view.findViewById(R.id.searchType);
    songNumberField = view.findViewById(R.id.searchSn);
    titleField = view.findViewById(R.id.searchTitle);
    contentCheckBox = view.findViewById(R.id.searchContent);

    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A position that matches the current state means nothing changed, for example position 0
        // while isPart3 is false, so the field and the flag stay as they are.
        if (position == (isPart3? 1 : 0))
          return;

        InputFilter[] filters = new InputFilter[1];
        // The limit is 3 minus the position: position 0 allows three digits (up to 860) and
        // position 1 allows two (part 3 ends at 15).
        filters[0] = new InputFilter.LengthFilter(3 - position);

        songNumberField.setFilters(filters);
        // Clearing the field keeps a number typed under the old limit from being checked against
        // the new range.
        songNumberField.setText("");

        // The state is flipped rather than assigned, so every accepted change of position toggles
        // between the two numberings.
        isPart3 = !isPart3;
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });

    titleField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    builder
        .setView(view)
        .setPositiveButton(R.string.main_search, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            /* "empty" -- handled after the dialog is shown */
          }
        })
        .setNeutralButton(R.string.search_help, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            /* "empty" -- handled after the dialog is shown */
          }
        })
        .setNegativeButton(R.string.misc_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
    final AlertDialog alertDialog = builder.create();

    // The dialog must be shown first, since getButton only returns the buttons once the dialog has
    // been created and shown.
    alertDialog.show();

    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    // This listener replaces the builder's handler, so pressing the button no longer closes the
    // dialog and the user can correct the input after an error message.
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Either a song number or at least three title characters is required; for example an
        // empty number with the title "ab" shows the too-few-arguments error.
        if (songNumberField.length() == 0 && titleField.length() < 3) {
          DialogUtils.showMessage(getActivity(), R.string.misc_error, R.string.misc_tooFewArguments);
          return;
        }

        if (songNumberField.length() > 0) {
          int num = Integer.parseInt(songNumberField.getText().toString());
          // Part 3 numbers come after the 860 main songs: entering 5 in part 3 passes the 1..15
          // check and opens song 865, while main numbers must be 1..860.
          int offset = isPart3 ? 860 : 0, limit = isPart3? 15 : 860;
          if (num == 0 || num > limit)
            DialogUtils.showMessage(getActivity(), R.string.misc_error, R.string.misc_outOfRange);
          else
            DialogUtils.openLyrics(getActivity(), Integer.toString(num + offset));
        }
        else if (contentCheckBox.isChecked())
          DialogUtils.showWarningUnlessDismissed(getActivity(), R.string.misc_canTakeLong,
              1 /* content search warning flag */, new Runnable() {
            @Override
            public void run() {
              startSearch(true);
            }
          });
        else
          startSearch(false);
      }
    });

    Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
    neutralButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The help message uses search_help as its title and misc_help as its text.
        DialogUtils.showMessage(getActivity(), R.string.search_help, R.string.misc_help);
      }
    });

    return alertDialog;
  }
}
