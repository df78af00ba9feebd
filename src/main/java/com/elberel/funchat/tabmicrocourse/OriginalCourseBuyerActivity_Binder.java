/*
 * Fills OriginalCourseBuyerActivity.mLessonId from the intent's "lesson_id" extra. With no extras
 * or no such key, the field keeps its current value.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;

import aptintent.lib.Binder;

/**
 * Copies the intent extras into the activity's fields.
 */
public final class OriginalCourseBuyerActivity_Binder implements Binder<OriginalCourseBuyerActivity> {

  @Override
  public void bind(OriginalCourseBuyerActivity target) {
    final Bundle data = target.getIntent().getExtras();
    if (data == null) {
      return;
    }

    if (data.containsKey("lesson_id")) {
      target.mLessonId = (java.lang.String) data.get("lesson_id");
    }
  }
}
