/*
 * Receives a swipe item's events: the start and finish of opening and closing, each drag offset,
 * and the release velocities.
 */
package com.example.shb_landlord.thirdPackage.ZListView;

public interface SwipeListener {
    void onStartOpen(ZSwipeItem zSwipeItem);
    void onOpen(ZSwipeItem zSwipeItem);
    void onStartClose(ZSwipeItem zSwipeItem);
    void onClose(ZSwipeItem zSwipeItem);
    void onUpdate(ZSwipeItem zSwipeItem, int leftOffset, int topOffset);
    void onHandRelease(ZSwipeItem zSwipeItem, float xvel, float yvel);
}
