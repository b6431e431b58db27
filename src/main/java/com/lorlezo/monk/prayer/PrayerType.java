/*
 * The two kinds of prayer passed between the prayer and purchase screens.
 */
package com.lorlezo.monk.prayer;

public enum PrayerType {

    PRAY_FOR_ME(),
    PRAY_FOR_MY_WISH()

}
