/*
 * Callbacks that ReportGridAdapter sends for taps on a photo, on its delete icon, or on the add
 * cell.
 */
package com.elberel.funchat.tabmine.chatlog;

public interface IReportPhotoListener {
    public void onPhotoCick(int position);

    public void onDeleteClick(int position);

    public void onAddClick(int position);
}
