package com.belvitia.classes;

/**
 * Listener type of AntivirusAdapter
 */
public interface OnEventListener {
}
