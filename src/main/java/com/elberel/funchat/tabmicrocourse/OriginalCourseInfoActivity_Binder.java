/*
 * Fills mLessonId from the "lesson_id" extra and mIsHideTeacher from the "is_hide" extra. Each
 * field keeps its current value when its key is missing or there are no extras.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;

import aptintent.lib.Binder;

/**
 * Copies the intent extras into the activity's fields.
 */
public final class OriginalCourseInfoActivity_Binder implements Binder<OriginalCourseInfoActivity> {

  @Override
  public void bind(OriginalCourseInfoActivity target) {
    final Bundle data = target.getIntent().getExtras();
    if (data == null) {
      return;
    }

    if (data.containsKey("lesson_id")) {
      target.mLessonId = (java.lang.String) data.get("lesson_id");
    }
    if (data.containsKey("is_hide")) {
      // The extra must hold a Boolean, which is unboxed into the primitive field.
      target.mIsHideTeacher = (java.lang.Boolean) data.get("is_hide");
    }
  }
}
