/*
 * Keeps numbered boolean flags and two counters in SharedPreferences, mapping each flag index to a
 * key in flagKeys, with a default when the key is unset. Setters only stage changes in the shared
 * editor and saveFlags commits them, while toggleCounter commits by itself. getInstance holds the
 * single instance through a weak reference, so a new one is built once the old one has been
 * collected.
 */
package pl.torsalix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public final class FlagStore {
  /**
   * Indexed in step with flagKeys; index 1 is the content-search warning, which defaults to true
   * (shown).
   */
  private static boolean[] defaultFlags = new boolean[] { true, true, true, false, true };

  private static WeakReference<FlagStore> instance;

  private static final String[] flagKeys = new String[] {
      "clswrn", "cntntwrn", "fd", "lyrfd", "lstfd"
  };

  private final SharedPreferences prefs;
  private final SharedPreferences.Editor editor;

  private FlagStore(Context context) {
    prefs = context.getSharedPreferences("DB_BOOLS", Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  public static FlagStore getInstance(Context context) {
    if (instance != null) {
      FlagStore store = instance.get();
      if (store != null)
        return store;
    }

    instance = new WeakReference<>(new FlagStore(context));
    return instance.get();
  }

  private int getCounter() {
    return prefs.getInt("cnt", 0);
  }

  public int getPopupCount() {
    return prefs.getInt("pop", 0);
  }

  public void setFlag(int id, boolean f) {
    editor.putBoolean(flagKeys[id], f);
  }

  public boolean getFlag(int id) {
    return prefs.getBoolean(flagKeys[id], defaultFlags[id]);
  }

  public int toggleCounter() {
    // Alternates 0, 1, 0, … on each call, starting from 0 when unset.
    int c = (getCounter() + 1) % 2;
    editor.putInt("cnt", c);
    saveFlags();
    return c;
  }

  public void setPopupCount(int n) {
    editor.putInt("pop", n);
  }

  public void saveFlags() {
    // commit writes synchronously and includes every change staged through this editor.
    editor.commit();
  }
}
