package com.belvitia.classes;

/**
 * Listener of a task that only starts and finishes
 */
public interface OnSimpleEventListener {
    void onStartEvent();

    void onFinishEvent(int result);
}
