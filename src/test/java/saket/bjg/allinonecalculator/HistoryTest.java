/*
 * Robolectric tests of the history screen and of SAKET_DBHelper. helperWith inserts rows straight
 * into the history table, and open starts SAKET_History for one calculator name. The screen is
 * expected to list records newest first, the helper to return them oldest first, and deletion to
 * remove only the named calculator's records.
 */
package saket.bjg.allinonecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import saket.bjg.allinonecalculator.processes.SAKET_DBHelper;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Records alternate calculator name and record text, so their count must be even.
     */
    static SAKET_DBHelper helperWith(String... records) {
        SAKET_DBHelper helper = new SAKET_DBHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < records.length; i += 2) {
            // Bound arguments let record text containing "=" or quotes be stored as it is.
            helper.getWritableDatabase().execSQL("INSERT INTO history (calc_name, record) VALUES (?, ?)", new Object[]{records[i], records[i + 1]});
        }
        return helper;
    }

    static SAKET_History open(String calcName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SAKET_History.class).putExtra("calcName", calcName);
        return Robolectric.buildActivity(SAKET_History.class, intent).setup().get();
    }

    /**
     * The adapter must hold exactly these rows, in this order.
     */
    static void assertRows(SAKET_History history, String... rows) {
        ListAdapter adapter = history.lv.getAdapter();
        assertEquals(rows.length, adapter.getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], adapter.getItem(i));
        }
    }

    @Test
    public void listsReadsAndDeletesOneCalculatorsRecords() {
        // Three Standard records and one Scientific record: the screen shows only the Standard
        // ones, newest first.
        SAKET_DBHelper helper = helperWith("Standard", "1+1 = 2", "Scientific", "sin(30) = 0.5", "Standard", "2*3 = 6", "Standard", "9-4 = 5");
        SAKET_History history = open("Standard");
        assertRows(history, "9-4 = 5", "2*3 = 6", "1+1 = 2");

        history.lv.performItemClick(null, 1, 1);
        assertEquals("2*3 = 6", ShadowToast.getTextOfLatestToast());

        // After deletion the list holds one placeholder row, and the Scientific record remains.
        history.deleteHistory.performClick();
        assertRows(history, "There is no history yet");
        assertTrue(helper.showHistory("Standard").isEmpty());
        assertEquals(Collections.singletonList("sin(30) = 0.5"), helper.showHistory("Scientific"));
        // Tapping the placeholder is expected to raise no toast, so the count stays at 1.
        history.lv.performItemClick(null, 0, 0);
        assertEquals(1, ShadowToast.shownToastCount());

        history.back.performClick();
        assertTrue(history.isFinishing());
        // A fresh screen reads the database again, which shows that the deletion was stored.
        assertRows(open("Standard"), "There is no history yet");
    }

    @Test
    public void helperReadsOldestFirstAndDeletesPerCalculator() {
        SAKET_DBHelper helper = helperWith("A", "a1", "B", "b1", "A", "a2", "B", "b2");
        assertEquals(Arrays.asList("a1", "a2"), helper.showHistory("A"));
        helper.deleteRecords("B");
        assertTrue(helper.showHistory("B").isEmpty());
        assertEquals(Arrays.asList("a1", "a2"), helper.showHistory("A"));
    }
}
