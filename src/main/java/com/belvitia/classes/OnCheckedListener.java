package com.belvitia.classes;

/**
 * Listener type held by BoosterAdapter
 */
public interface OnCheckedListener {
}
