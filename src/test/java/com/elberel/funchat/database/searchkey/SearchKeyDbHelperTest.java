package com.elberel.funchat.database.searchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elberel.funchat.database.DataBaseHelperManager;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = DbTestSupport.App.class)
public class SearchKeyDbHelperTest {
    private static final long BASE_TIME = 1500000000000L;

    @Before
    public void setUp() {
        DbTestSupport.reset();
    }

    @After
    public void tearDown() {
        DbTestSupport.reset();
    }

    /** A key as the teacher search screen makes it, searched at BASE_TIME + minute minutes. */
    private static SearchKeyDb key(int uid, String text, int minute) {
        SearchKeyDb key = SearchKeyFactory.createSearchKeyDb(uid, text);
        key.createTime = BASE_TIME + minute * 60000L;
        return key;
    }

    private static List<String> keys(List<SearchKeyDb> list) {
        List<String> keys = new ArrayList<String>();
        for (SearchKeyDb key : list) {
            keys.add(key.getKey());
        }
        return keys;
    }

    /** Newest first, at most MAX_NUM kept per user, a repeated key moves to the front. */
    @Test
    public void historyKeepsOrderAndLimit() {
        ISearchKeyDbHelper helper = DataBaseHelperManager.getInstance().getSearchKeyDbHelper();
        assertTrue(helper.addNewKey(key(2002, "other", 0)));
        for (int i = 1; i <= 7; i++) {
            assertTrue(helper.addNewKey(key(1001, "k" + i, i)));
        }
        // Asking for more than MAX_NUM shows the older ones were deleted, not just hidden.
        assertEquals(Arrays.asList("k7", "k6", "k5", "k4", "k3"), keys(helper.getSearchKeyList(1001, 10)));
        assertEquals(Arrays.asList("k7", "k6"), keys(helper.getSearchKeyList(1001, 2)));

        // Searching "k4" again: one row for it, now the newest; the oldest drops out.
        assertTrue(helper.addNewKey(key(1001, "k4", 8)));
        assertTrue(helper.addNewKey(key(1001, "k8", 9)));
        assertEquals(Arrays.asList("k8", "k4", "k7", "k6", "k5"), keys(helper.getSearchKeyList(1001, 10)));

        // Another user's history is neither trimmed nor cleared with this one.
        assertEquals(Arrays.asList("other"), keys(helper.getSearchKeyList(2002, 10)));
        helper.clearAllKeys(1001);
        assertTrue(helper.getSearchKeyList(1001, 10).isEmpty());
        assertEquals(Arrays.asList("other"), keys(helper.getSearchKeyList(2002, 10)));

        assertFalse(helper.addNewKey(null));
        assertNull(helper.getSearchKeyList(1001, 0));
        assertNull(SearchKeyFactory.createSearchKeyDb(1001, ""));
    }
}
