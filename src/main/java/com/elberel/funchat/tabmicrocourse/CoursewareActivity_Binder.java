/*
 * Copies the courseware string list from the launching Intent's extras into
 * CoursewareActivity.mCoursewareList; with no extras or no courseware key the field is left
 * untouched.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;

import aptintent.lib.Binder;

import java.util.ArrayList;

public final class CoursewareActivity_Binder implements Binder<CoursewareActivity> {
  @Override
  public void bind(CoursewareActivity activity) {
    Bundle bundle = activity.getIntent().getExtras();
    if (bundle == null) {
      return;
    }

    if (bundle.containsKey("courseware")) {
      activity.mCoursewareList = (ArrayList<String>) bundle.get("courseware");
    }
  }
}
