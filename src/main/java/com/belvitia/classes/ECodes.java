package com.belvitia.classes;

/**
 * Task error codes
 */
public class ECodes {
    public static final int updateError = 1;
}
