// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), not served by any
// registry: fills the swipe menu of a row of a SwipeMenuListView.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
