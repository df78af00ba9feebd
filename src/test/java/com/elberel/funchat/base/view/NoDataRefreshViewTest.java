/*
 * Builds the no-data view in Robolectric with an empty attribute set and checks three things in
 * one test: the text setter reaches the layout's text view, showing the view hides the content
 * view passed in, and a click on the view reaches the refresh listener.
 */
package com.elberel.funchat.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoDataRefreshViewTest {

    @Test
    public void inflatesItsLayoutAndRefreshesOnClick() {
        NoDataRefreshView view = new NoDataRefreshView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.setNoDataTvText("Nothing here");
        TextView text = (TextView) view.findViewById(R.id.no_data_refresh_tv);
        assertEquals("Nothing here", text.getText().toString());

        View content = new View(RuntimeEnvironment.getApplication());
        view.showNoDataView(true, content);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        // A one-element array lets the anonymous listener record the call, since a captured local
        // must be effectively final.
        final boolean[] refreshed = {false};
        view.setOnRefreshClickListener(new NoDataRefreshView.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                refreshed[0] = true;
            }
        });
        // The click is made on the root view, so the assertion passes only if the root's own click
        // handler calls onRefresh.
        view.performClick();
        assertTrue(refreshed[0]);
    }
}
