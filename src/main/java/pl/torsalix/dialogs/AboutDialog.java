/*
 * Shows an about dialog built from the about layout, where two tappable text views each open a web
 * address through a view intent, plus a neutral button that closes it. onCreateDialog inflates the
 * layout, attaches click listeners that call openUrl, then builds the dialog, shows it and returns
 * it to the fragment.
 */
package pl.torsalix.dialogs;

import androidx.fragment.app.DialogFragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pl.torsalix.R;

public final class AboutDialog extends DialogFragment {

  private void openUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // The new-task flag lets the viewer start as its own task, the same flag openLyrics in
    // DialogUtils uses.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The layout is inflated with a null parent because the AlertDialog supplies its own
    // container; the annotation silences the lint warning about the missing root.
    @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_about, null);

    final TextView app = view.findViewById(R.id.aboutApp),
        author = view.findViewById(R.id.aboutAuthor);

    app.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openUrl("https://songbook-author.example/spiewnikpielgrzyma");
      }
    });

    author.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openUrl("https://songbook-author.example");
      }
    });

    builder
        .setView(view)
        .setNeutralButton(R.string.about_close, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
          }
        });

    // The dialog is shown here, before it is returned to the fragment machinery.
    Dialog dialog = builder.create();
    dialog.show();
    return dialog;
  }
}
