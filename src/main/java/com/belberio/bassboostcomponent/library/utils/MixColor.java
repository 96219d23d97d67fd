package com.belberio.bassboostcomponent.library.utils;

/**
 * Color mixer utility class.
 */
public class MixColor {
    private MixColor() {
    }

    /**
     * @param color1 first color to mix
     * @param color2 seconde color to mix
     * @param amount ratio between the two colors
     * @return int Mixed color
     */
    public static int mixTwoColors(int color1, int color2, float amount) {
        // amount weights color1 and its inverse weights color2, so 1 gives color1 and 0 gives
        // color2.
        final float inverseAmount = 1.0f - amount;

        int a = (int) ((color1 >> 24 & 0xff) * amount + (color2 >> 24 & 0xff) * inverseAmount) & 0xff;
        int r = (int) ((color1 >> 16 & 0xff) * amount + (color2 >> 16 & 0xff) * inverseAmount) & 0xff;
        int g = (int) ((color1 >> 8 & 0xff) * amount + (color2 >> 8 & 0xff) * inverseAmount) & 0xff;
        int b = (int) ((color1 & 0xff) * amount + (color2 & 0xff) * inverseAmount) & 0xff;

        // For example, mixing opaque black and white at 0.5 gives 255*0.5 = 127 per channel, so
        // 0xFF7F7F7F.
        return a << 24 | r << 16 | g << 8 | b << 0;
    }
}
