/*
 * Holds one list line such as "12. Title", split at the first ". " into the number "12" and the
 * title "Title"; text without ". " makes the constructor throw.
 */
package pl.torsalix.list;

public final class SongEntry {
  private final String number, title;

  public SongEntry(String entry) {
    String[] data = entry.split("\\. ", 2);
    number = data[0];
    title = data[1];
  }

  public String getNumber() {
    return number;
  }

  public String getTitle() {
    return title;
  }
}
