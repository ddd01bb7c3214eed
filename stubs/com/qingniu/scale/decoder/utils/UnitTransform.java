package com.qingniu.scale.decoder.utils;

/**
 * Stand-in for the maker's unit codes: the scale unit as sent in an advertisement. The broadcast
 * codes count from 1, leaving 0 for "no unit".
 */
public class UnitTransform {

    public static int bleToBroadcast(int scaleUnit) {
        return scaleUnit + 1;
    }
}
