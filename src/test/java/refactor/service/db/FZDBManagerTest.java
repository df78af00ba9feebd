/*
 * Checks that search history stored through FZDBManager keeps one row per key, lists keys newest
 * first per type, survives a new manager and can be deleted. Because the static instance is
 * cleared before and after the test, it starts on a new manager. Clearing it again mid-test makes
 * the next query open the database afresh.
 */
package refactor.service.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elberel.funchat.database.DbTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import refactor.common.base.bean.FZSearchHistory;

@RunWith(RobolectricTestRunner.class)
@Config(application = DbTestSupport.App.class)
public class FZDBManagerTest {

    @Before
    public void setUp() {
        // Clearing the singleton forces the next database access to build a new manager.
        FZDBManager.instance = null;
    }

    @After
    public void tearDown() {
        FZDBManager.instance = null;
    }

    /**
     * Keeps the query's order, so comparisons check both the keys and their sequence.
     */
    private static List<String> keys(List<FZSearchHistory> list) {
        List<String> keys = new ArrayList<String>();
        for (FZSearchHistory history : list) {
            keys.add(history.getSearchKey());
        }
        return keys;
    }

    /** Inserts keep one row per key, newest first by type; clearAll empties every type. */
    @Test
    public void courseSearchHistory() throws InterruptedException {
        FZSearchHistory.insert("grammar", FZSearchHistory.TYPE_COURSE);
        // The 5 ms pauses give the inserts different times, so the newest-first order is fixed.
        Thread.sleep(5);
        FZSearchHistory.insert("travel", FZSearchHistory.TYPE_COURSE);
        Thread.sleep(5);
        FZSearchHistory.insert("teacher", "type_teacher");
        Thread.sleep(5);
        assertEquals(Arrays.asList("travel", "grammar"), keys(FZSearchHistory.queryByType(FZSearchHistory.TYPE_COURSE)));

        // The same key again: still one row, now the newest.
        FZSearchHistory.insert("grammar", FZSearchHistory.TYPE_COURSE);
        assertEquals(Arrays.asList("grammar", "travel"), keys(FZSearchHistory.queryByType(FZSearchHistory.TYPE_COURSE)));

        // The rows are in the database file, not only in the session: a new manager reads them.
        FZDBManager.instance = null;
        assertEquals(Arrays.asList("grammar", "travel"), keys(FZSearchHistory.queryByType(FZSearchHistory.TYPE_COURSE)));
        assertEquals(Arrays.asList("teacher"), keys(FZSearchHistory.queryByType("type_teacher")));

        // With the order grammar, travel, index 1 is the travel row.
        FZSearchHistory travel = FZSearchHistory.queryByType(FZSearchHistory.TYPE_COURSE).get(1);
        travel.delete();
        assertEquals(Arrays.asList("grammar"), keys(FZSearchHistory.queryByType(FZSearchHistory.TYPE_COURSE)));

        // clearAll empties both types, the course type and the teacher type.
        FZSearchHistory.clearAll();
        assertTrue(FZSearchHistory.queryByType(FZSearchHistory.TYPE_COURSE).isEmpty());
        assertTrue(FZSearchHistory.queryByType("type_teacher").isEmpty());
    }
}
