/*
 * Static helpers shared by the screens: conversion between displayed song numbers, numeric ids and
 * lyrics paths, plus builders for the app's standard alert dialogs and launch intents. openLyrics
 * chains parseSongNumber and formatSongNumber to turn a typed or listed number into the "title"
 * extra for LyricsActivity. showWarningUnlessDismissed checks FlagStore, so a warning can be
 * turned off permanently.
 */
package pl.torsalix.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import pl.torsalix.LyricsActivity;
import pl.torsalix.R;

public final class DialogUtils {

  /**
   * Only I, V and X are recognised; any other character counts as 0.
   */
  private static int romanDigitValue(char c) {
    switch (c) {
      case 'I': return 1;
      case 'V': return 5;
      case 'X': return 10;
      default: return 0;
    }
  }

  /**
   * Reads from right to left and subtracts a digit that is smaller than the one to its right:
   * "XIV" gives V=+5, then I=-1 (total 4), then X=+10, for a total of 14.
   */
  private static int romanToInt(String s) {
    if (s.length() == 1)
      return romanDigitValue(s.charAt(0));

    int total = 0, last = 0;

    for (int i = s.length() - 1; i >= 0; i--) {
      int curr = romanDigitValue(s.charAt(i));
      total += last > curr ? curr * -1 : curr;
      last = curr;
    }

    return total;
  }

  /**
   * Decimal strings are returned as their value; anything else is read as a Roman part-3 number
   * and moved past 860, so "III" gives 863 and text with no known letters gives 860.
   */
  public static int parseSongNumber(String num) {
    try {
      return Integer.parseInt(num);
    }
    catch (NumberFormatException e) {
      // Assumes it is part 3
      return 860 + romanToInt(num);
    }
  }

  /**
   * Numbers above 860 become part 3 with a two-digit suffix: 865 gives "part3/A05" and 872 gives
   * "part3/A12". Other numbers are padded to three digits, with part (num-1)/300+1: 5 gives
   * "part1/005", 301 gives "part2/301" and 860 gives "part3/860".
   */
  public static String formatSongNumber(int num) {
    if (num > 860)
      return "part3/A" + (num < 870 ? "0" : "") + Integer.toString(num - 860);
    else {
      String snstr = Integer.toString(num);
      for (int i = 3 - snstr.length(); i > 0; i--) snstr = "0" + snstr;
      return "part" + Integer.toString((num - 1) / 300 + 1) + "/" + snstr;
    }
  }

  public static void openStorePage(Context context) {
    final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    // NO_HISTORY keeps the store page off the back stack; MULTIPLE_TASK, with NEW_DOCUMENT on API
    // 21 and later, opens it as a separate task.
    int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
    }
    goToMarket.addFlags(flags);
    try {
      context.startActivity(goToMarket);
    } catch (ActivityNotFoundException e) {
      context.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }
  }

  /**
   * The dialog cannot be cancelled, so only the OK button closes it.
   */
  public static void showMessage(Context context, int titleRes, int messageRes) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder
        .setTitle(titleRes)
        .setMessage(messageRes)
        .setCancelable(false)
        .setPositiveButton(R.string.misc_ok, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });

    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * The positive button runs the caller's listener and the negative button only dismisses the
   * dialog.
   */
  public static void showTwoButtonDialog(Context context, int titleRes, int messageRes,
                                         int okRes, int cancelRes,
                                         DialogInterface.OnClickListener operation) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder
        .setTitle(titleRes)
        .setMessage(messageRes)
        .setPositiveButton(okRes, operation)
        .setNegativeButton(cancelRes, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });

    AlertDialog alert = builder.create();
    alert.show();
  }

  public static void showYesNoDialog(Context context, int titleRes, int messageRes,
                                     DialogInterface.OnClickListener operation) {
    showTwoButtonDialog(context, titleRes, messageRes, R.string.misc_yes, R.string.misc_no,
        operation);
  }

  /**
   * A flag that is still true means the warning is shown; once it is false the action runs at
   * once. "Yes" and "don't show again" both run the action, and "No" closes the dialog without
   * running it.
   */
  public static void showWarningUnlessDismissed(Context context, int messageRes, final int flag,
                                                final Runnable action) {
    final FlagStore flags = FlagStore.getInstance(context);

    if (!flags.getFlag(flag)) {
      action.run();
      return;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder
        .setTitle(R.string.misc_warning)
        .setMessage(messageRes)
        .setPositiveButton(R.string.misc_yes, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            action.run();
          }
        })
        .setNeutralButton(R.string.misc_dontShowAgain, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // setFlag only stages the change; saveFlags commits it so the choice survives
            // restarts.
            flags.setFlag(flag, false);
            flags.saveFlags();
            action.run();
          }
        })
        .setNegativeButton(R.string.misc_no, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });

    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Adds or clears FLAG_KEEP_SCREEN_ON on the given window.
   */
  public static void setKeepScreenOn(Context context, Window window, boolean on) {
    if (on)
      window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    else
      window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
  public static void startActivityOf(Context context, Class<?> activity) {
    Intent intent = new Intent(context, activity);
    context.startActivity(intent);
  }

  /**
   * For example "12" opens "part1/012" and "V" opens "part3/A05".
   */
  public static void openLyrics(Context context, String number) {
    final String path = formatSongNumber(parseSongNumber(number));

    Intent intent = new Intent(context, LyricsActivity.class);
    // NEW_TASK allows the start from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("title", path);
    context.startActivity(intent);
  }

  /**
   * Replaces the action bar title with a white, single-line text view that is cut off with an
   * ellipsis at the end; setting DISPLAY_SHOW_CUSTOM alone clears the other display options, so
   * only the custom view is shown.
   */
  public static void setToolbarTitle(AppCompatActivity activity) {
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) {
      TextView customTitle = new TextView(activity);
      customTitle.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      customTitle.setText(actionBar.getTitle());
      customTitle.setGravity(Gravity.START);
      customTitle.setTextColor(Color.WHITE);
      customTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      customTitle.setEllipsize(TextUtils.TruncateAt.END);
      customTitle.setLines(1);
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      actionBar.setCustomView(customTitle);
    }
  }

  /**
   * Offers a plain-text share through a chooser, with the app name as the subject.
   */
  public static void shareApp(Context context) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");

    String text = context.getString(R.string.support_shareContent);

    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
    intent.putExtra(Intent.EXTRA_TEXT, text);
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.support_shareVia)));
  }
}
