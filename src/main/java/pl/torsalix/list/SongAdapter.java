/*
 * Supplies list rows for song entries, each showing the song's number and title and, when
 * favorites are enabled, a checkbox tied to the stored favorites. refreshChecked reads the
 * favorites once and caches one checked state per entry. getView reads that cache and, when the
 * user toggles a box, writes the change both to the cache and to FavoritesStore. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package pl.torsalix.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.torsalix.R;
import pl.torsalix.util.DialogUtils;
import pl.torsalix.util.FavoritesStore;

public final class SongAdapter extends BaseAdapter {
  private final boolean favoritesEnabled;
  private final List<SongEntry> items;
  private final Context context;
  /**
   * Matches items position by position; it is only built when favorites are enabled and stays null
   * otherwise.
   */
  private ArrayList<Boolean> checkedStates;

  private static class ViewHolder {
    TextView ordinalView, titleView;

    CheckBox favBox;
  }

  public SongAdapter(Context context, List<SongEntry> items) {
    this(context, items, true);
  }

  public SongAdapter(Context context, List<SongEntry> items, boolean favoritesEnabled) {
    this.context = context;
    this.items = items;
    this.favoritesEnabled = favoritesEnabled;

    if (!favoritesEnabled)
      return;

    refreshChecked();
  }

  /**
   * Each entry's parsed number is removed from the favorites list when it is found, so a stored id
   * marks at most one entry and the list shrinks as matches are found; once it is empty, the
   * remaining entries get false without a search. Example: favorites [3, 12] and entries 3, 5, 12
   * give true, false, true. Later writes to the store are only seen after this is called again.
   */
  public void refreshChecked() {
    int s = items.size();
    checkedStates = new ArrayList<>(s);

    FavoritesStore favoritesStore = new FavoritesStore(context);
    List<Integer> favorites = favoritesStore.getFavorites();

    for (int i = 0; i < s; i++)
      checkedStates.add(favorites.isEmpty() ? false :
          favoritesStore.removeIdFrom(DialogUtils.parseSongNumber(items.get(i).getNumber()),
          favorites));
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public SongEntry getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row position serves as the item id.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View vi = convertView;
    SongEntry entry = items.get(position);

    ViewHolder holder;

    if (vi == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      vi = inflater.inflate(R.layout.row, null);

      holder = new ViewHolder();
      CheckBox box = vi.findViewById(R.id.mainFav);

      // In lists without favorites the checkbox is removed from the row and the holder keeps null,
      // so code that touches favBox has to check favoritesEnabled first.
      if (!favoritesEnabled) {
        ((ViewManager)vi).removeView(box);
        holder.favBox = null;
      }
      else
        holder.favBox = box;

      holder.ordinalView = vi.findViewById(R.id.mainOrd);
      holder.titleView = vi.findViewById(R.id.mainTitle);

      vi.setTag(holder);
    } else {
      holder = (ViewHolder) vi.getTag();

      if (favoritesEnabled)
        holder.favBox.setOnCheckedChangeListener(null);
    }

    holder.ordinalView.setText(entry.getNumber() + ".");
    holder.titleView.setText(entry.getTitle());

    if (!favoritesEnabled)
      return vi;

    holder.favBox.setChecked(checkedStates.get(position));
    holder.favBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The cache is updated as well, so the box keeps its state when the row is recycled and
        // bound again.
        checkedStates.set(position, checked);

        FavoritesStore favoritesStore = new FavoritesStore(context);
        // The id goes through parseSongNumber, so a Roman part-3 number such as "IV" is stored as
        // 864.
        String id = Integer.toString(DialogUtils.parseSongNumber(items.get(position).getNumber()));

        if (checked)
          favoritesStore.add(id);
        else
          favoritesStore.removeFavorite(id);
      }
    });

    return vi;
  }
}
