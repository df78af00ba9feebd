/*
 * Package-private holder for the four strings RankingsActivity passes to ShareControl.
 */
package com.elberel.funchat.tabmine.rankings;

public class ShareInfo {
    String share_url;
    String share_pic;
    String share_title;
    String share_content;
}
