/*
 * Copies the launching intent's extras into FZPrivilegeDetailActivity's fields: "index" into
 * mIndex, "privileges" into mPrivileges and "is_pay_back" into mIsPayBack. A missing key leaves
 * that field at its current value, and missing extras leave all three untouched. A key holding
 * another type fails its cast, and a null value for "index" or "is_pay_back" fails on unboxing.
 */
package refactor.business.me.myVip;

import android.os.Bundle;

import aptintent.lib.Binder;

import java.util.ArrayList;

import refactor.business.me.myVip.bean.FZPrivilegeWrapper;

public final class FZPrivilegeDetailActivity_Binder implements Binder<FZPrivilegeDetailActivity> {

  @Override
  public void bind(FZPrivilegeDetailActivity target) {
    Bundle extras = target.getIntent().getExtras();
    if (extras == null) return;

    if (extras.containsKey("index")) target.mIndex = (int) extras.get("index");
    if (extras.containsKey("privileges")) target.mPrivileges = (ArrayList<FZPrivilegeWrapper.Privilege>) extras.get("privileges");
    if (extras.containsKey("is_pay_back")) target.mIsPayBack = (boolean) extras.get("is_pay_back");
  }
}
