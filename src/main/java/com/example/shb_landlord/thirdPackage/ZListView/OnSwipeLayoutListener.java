/*
 * Callback that receives a swipe item each time it is laid out.
 */
package com.example.shb_landlord.thirdPackage.ZListView;

public interface OnSwipeLayoutListener {
    void onLayout(ZSwipeItem zSwipeItem);
}
