/*
 * Copies the section_id and type extras from CourseSortActivity's intent into its fields, leaving
 * a field at 0 when the extras bundle or that key is missing.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;

import aptintent.lib.Binder;

public final class CourseSortActivity_Binder implements Binder<CourseSortActivity> {
  @Override public void bind(CourseSortActivity target) {
    Bundle parameters = target.getIntent().getExtras();
    if (parameters == null) return;

    if (parameters.containsKey("section_id")) {
      target.mSectionId = (int) parameters.get("section_id");
    }
    if (parameters.containsKey("type")) {
      target.mWitchTab = (int) parameters.get("type");
    }
  }
}
