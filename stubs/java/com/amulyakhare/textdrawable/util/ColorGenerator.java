// Stand-in for amulyakhare's TextDrawable, which no registry here serves: picks a colour from a
// fixed palette of material colours by the key's hash, so one key always gets one colour.
package com.amulyakhare.textdrawable.util;

public final class ColorGenerator {
    public static final ColorGenerator MATERIAL = new ColorGenerator();

    private static final int[] COLORS = {
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffffb74d, 0xffa1887f
    };

    private ColorGenerator() {
    }

    public int getColor(Object key) {
        return COLORS[(key.hashCode() & Integer.MAX_VALUE) % COLORS.length];
    }
}
