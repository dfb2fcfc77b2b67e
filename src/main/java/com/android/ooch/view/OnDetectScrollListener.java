/*
 * Two callbacks for showing or hiding search when scrolling is detected.
 */
package com.android.ooch.view;

public interface OnDetectScrollListener {
    void onShowSearch();
    void onHideSearch();

}
