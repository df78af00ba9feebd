/*
 * Shows the official courses of one section. createIntent packs the section id and title into
 * extras, and onCreate reads them back to attach a presenter to the fragment and set the title.
 */
package refactor.business.main.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import refactor.business.main.course.presenter.FZOfficialCoursesPresenter;
import refactor.business.main.course.view.FZOfficialCoursesFragment;
import refactor.common.base.FZBaseFragmentActivity;

public class FZOfficialCoursesActivity extends FZBaseFragmentActivity<FZOfficialCoursesFragment> {
    public static final String COURSE_SECTION_ID = "courseSectionId";
    public static final String COURSE_SECTION_TITLE = "courseSectiontitle";


    public static Intent createIntent(Context context, String courseSectionId,
                                      String title) {
        Intent i = new Intent(context, FZOfficialCoursesActivity.class);
        i.putExtra(COURSE_SECTION_ID, courseSectionId);
        i.putExtra(COURSE_SECTION_TITLE, title);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate. The presenter is not kept in a field here, and a missing
        // extra reaches both the presenter and the title as null.
        new FZOfficialCoursesPresenter(mFragment
                , getIntent().getStringExtra(COURSE_SECTION_ID));
        showTitle(getIntent().getStringExtra(COURSE_SECTION_TITLE));
    }

    @Override
    protected FZOfficialCoursesFragment createFragment() {
        return new FZOfficialCoursesFragment();
    }
}
