/*
 * Keeps favorite song ids in a private app file as a comma-terminated list of integers, such as
 * "3,12,865,". Each public operation reads the whole file and rewrites it; nothing is cached
 * between calls, so separate instances see each other's writes. add keeps the list sorted,
 * removeFavorite edits the text directly, and removeIdFrom only changes a list that is passed in.
 */
package pl.torsalix.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FavoritesStore {
  private static final String FILE_FAV = "DB_FAV";

  private final Context context;

  public FavoritesStore(Context context) {
    this.context = context;
  }

  /**
   * Lines are joined without a separator; a missing file or a read error gives "", which
   * getFavorites treats as no favorites.
   */
  private String readFile() {
    String ret = "";

    try {
      FileInputStream inputStream = context.getApplicationContext().openFileInput(FILE_FAV);
      BufferedReader reader = null;

      if (inputStream != null) {
        try {
          reader = new BufferedReader(new InputStreamReader(inputStream));

          StringBuilder build = new StringBuilder();
          String receiveString;
          while ((receiveString = reader.readLine()) != null)
            build.append(receiveString);

          ret = build.toString();
        } catch (IOException ex) {
          ex.printStackTrace();
        } finally {
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (IOException ex) {
              ex.printStackTrace();
            }
          }
          if (reader != null) {
            try {
              reader.close();
            } catch (IOException ex) {
              ex.printStackTrace();
            }
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return ret;
  }

  /**
   * MODE_PRIVATE replaces the whole file with data.
   */
  private void writeFile(String data) {
    try {
      FileOutputStream outputStream = context.getApplicationContext().openFileOutput(FILE_FAV, Context.MODE_PRIVATE);
      outputStream.write(data.getBytes());
      outputStream.close();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void clear() {
    writeFile("");
  }

  /**
   * Existing entries are not checked, so adding an id already present stores it twice; a
   * non-numeric id throws from parseInt.
   */
  public void add(String id) {
    List<Integer> ids = getFavorites();

    ids.add(Integer.parseInt(id));

    Collections.sort(ids);

    StringBuilder builder = new StringBuilder();

    for (int n : ids)
      builder.append(Integer.toString(n)).append(",");

    writeFile(builder.toString());
  }

  /**
   * Checks the id against a fresh read before the file is rewritten, and reports whether it was
   * there.
   */
  public boolean removeId(int id) {
    boolean found = removeIdFrom(id, getFavorites());
    if (found)
      removeFavorite(Integer.toString(id));
    return found;
  }

  /**
   * Removes only the first match, and only from the given list; the file is not touched.
   */
  public boolean removeIdFrom(int id, List<Integer> ids) {
    for (int i = 0, l = ids.size(); i < l; i++) {
      if (ids.get(i) == id) {
        ids.remove(i);
        return true;
      }
    }

    return false;
  }

  public List<Integer> getFavorites() {
    String data = readFile();
    List<Integer> ids = new ArrayList<>();

    if (data.length() == 0)
      return ids;

    // split drops the trailing empty piece, so "3,12," gives [3, 12].
    for (String s : data.split(","))
      ids.add(Integer.parseInt(s));

    return ids;
  }

  public void removeFavorite(String id) {
    // The id must follow either the start of the text or a non-digit, which $1 puts back, so
    // removing 3 from "3,13," leaves "13," and removing 13 leaves "3," instead of matching the end
    // of another number.
    String data = readFile().replaceFirst("(\\A|\\D)" + id + ",", "$1");
    writeFile(data);
  }
}
