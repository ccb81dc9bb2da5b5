package com.belvitia.classes;

import java.util.ArrayList;

/**
 * Listener of the ticks in a checked list
 */
public interface OnCheckListListener {
    void onUpdateList(ArrayList<Boolean> list);
}
