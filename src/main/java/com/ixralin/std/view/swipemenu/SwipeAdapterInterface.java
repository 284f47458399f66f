package com.ixralin.std.view.swipemenu;

/**
 * SwipeAdapterInterface is the most important interface in this library, you
 * should let your adapter implements this interface.
 */
public interface SwipeAdapterInterface {

    /**
     * An item view has two main layers, surface layer and bottom layers.
     * <p/>
     * This method is better to use together with {@link android.view.LayoutInflater} and then implement
     * always return the same id.
     */
    int getSwipeLayoutResourceId(int position);
}
