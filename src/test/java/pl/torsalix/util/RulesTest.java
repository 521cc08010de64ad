/*
 * Checks the rules beneath the screens. It covers how DialogUtils turns a song number into an
 * index and an index into an asset path, how FavoritesStore orders and removes ids, and how
 * FlagStore defaults, saves and counts.
 */
package pl.torsalix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.torsalix.AppTest;

/** The rules of song numbers, favourites and flags. */
public class RulesTest extends AppTest {

    @Test
    public void songNumbersMapToFilesAtPartEdges() {
        assertEquals(5, DialogUtils.parseSongNumber("5"));
        assertEquals(861, DialogUtils.parseSongNumber("I"));
        assertEquals(869, DialogUtils.parseSongNumber("IX"));
        assertEquals(874, DialogUtils.parseSongNumber("XIV"));
        assertEquals(875, DialogUtils.parseSongNumber("XV"));

        // Numbers up to 300 are in part1, 301 to 600 in part2, and 601 to 860 in part3 with three
        // digits. Above 860 the path is part3/A plus the two-digit offset from 860, so 869 gives
        // A09 and 870 gives A10.
        assertEquals("part1/001", DialogUtils.formatSongNumber(1));
        assertEquals("part1/300", DialogUtils.formatSongNumber(300));
        assertEquals("part2/301", DialogUtils.formatSongNumber(301));
        assertEquals("part3/601", DialogUtils.formatSongNumber(601));
        assertEquals("part3/860", DialogUtils.formatSongNumber(860));
        assertEquals("part3/A09", DialogUtils.formatSongNumber(869));
        assertEquals("part3/A10", DialogUtils.formatSongNumber(870));
    }

    @Test
    public void favouritesAreKeptInOrderAndRemovedExactly() {
        FavoritesStore store = new FavoritesStore(RuntimeEnvironment.getApplication());
        store.add("21");
        store.add("3");
        store.add("1");
        // Ids added as 21, 3, 1 come back sorted in numeric order.
        assertEquals(Arrays.asList(1, 3, 21), store.getFavorites());

        store.removeFavorite("1");
        // Removing an id that is no longer stored changes nothing. removeId returns true when it
        // removed one.
        store.removeFavorite("1");
        assertEquals(Arrays.asList(3, 21), store.getFavorites());
        assertTrue(store.removeId(21));
        assertEquals(Arrays.asList(3), store.getFavorites());
        store.clear();
        assertTrue(store.getFavorites().isEmpty());
    }

    @Test
    public void flagsDefaultAndSaveOnlyWhenAsked() {
        FlagStore flags = FlagStore.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(flags.getFlag(0) && flags.getFlag(1) && flags.getFlag(2) && flags.getFlag(4));
        assertFalse(flags.getFlag(3));

        // setFlag alone leaves getFlag unchanged; only saveFlags makes the new value visible.
        flags.setFlag(0, false);
        assertTrue(flags.getFlag(0));
        flags.saveFlags();
        assertFalse(flags.getFlag(0));

        // A fresh counter toggles to 1, then 0, then 1.
        assertEquals(1, flags.toggleCounter());
        assertEquals(0, flags.toggleCounter());
        assertEquals(1, flags.toggleCounter());
    }
}
