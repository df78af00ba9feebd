/*
 * Shows the course search fragment with the action bar hidden and the status bar shown, and
 * attaches a FZSearchCoursesPresenter that registers itself with the fragment in its constructor.
 */
package refactor.business.main.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import refactor.business.main.course.presenter.FZSearchCoursesPresenter;
import refactor.business.main.course.view.FZSearchCoursesFragment;
import refactor.common.base.FZBaseFragmentActivity;

public class FZSearchCoursesActivity extends FZBaseFragmentActivity<FZSearchCoursesFragment> {

    /**
     * No extras are needed; the presenter starts at page 1 with empty result and history lists.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, FZSearchCoursesActivity.class);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();
        showStatusBar();

        new FZSearchCoursesPresenter(mFragment);
    }

    @Override
    protected FZSearchCoursesFragment createFragment() {
        return new FZSearchCoursesFragment();
    }
}
