package com.ixralin.std.view.hlistview.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;

/**
 * A MultiChoiceModeListener receives events for {@link AbsListView} when the
 * list is in a multi-choice selection state.
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public interface MultiChoiceModeListener extends ActionMode.Callback {
    /**
     * Called when an item is checked or unchecked during selection mode.
     *
     * @param mode     The {@link ActionMode} providing the selection mode
     * @param position Adapter position of the item that was checked or unchecked
     * @param id       Adapter ID of the item that was checked or unchecked
     * @param checked  <code>true</code> if the item is now checked, <code>false</code>
     *                 if the item is now unchecked.
     */
    void onItemCheckedStateChanged(ActionMode mode, int position,
                                   long id, boolean checked);
}
