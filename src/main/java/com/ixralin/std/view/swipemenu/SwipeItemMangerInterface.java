/*
 * Declares how swipe items are opened and closed by adapter position, how open positions and
 * layouts are reported, and how the SwipeItemMangerImpl.Mode is read or set.
 */
package com.ixralin.std.view.swipemenu;

import java.util.List;

public interface SwipeItemMangerInterface {

    void openItem(int position);

    void closeItem(int position);

    void closeAllExcept(SwipeLayout layout);

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void removeShownLayouts(SwipeLayout layout);

    boolean isOpen(int position);

    SwipeItemMangerImpl.Mode getMode();

    void setMode(SwipeItemMangerImpl.Mode mode);
}
