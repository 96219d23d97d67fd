package notification;

public class ColorUtil {

    /**
     * blend 2 colors together using the percentage
     *
     * @param color1  first color
     * @param color2  second color
     * @param percent percentage blend
     * @return the color
     */
    public static int blendColors(int color1, int color2, float percent) {
        // percent weights color1 and the rest weights color2: 1 yields color1, 0 yields color2.
        float inverse_percent = 1.0f - percent;
        // Channels truncate: 255 and 0 at 0.25 give 63.
        int redPart = (int) ((color1 & 0x000000ff) * percent + (color2 & 0x000000ff) * inverse_percent) & 0x000000ff;
        int greenPart = ((int) (((color1 & 0x0000ff00) >> 8) * percent + ((color2 & 0x0000ff00) >> 8) * inverse_percent)
                & 0x000000ff) << 8;
        int bluePart = ((int) (((color1 & 0x00ff0000) >> 16) * percent + ((color2 & 0x00ff0000) >> 16) * inverse_percent)
                & 0x000000ff) << 16;
        // The unsigned shift keeps alpha from sign-extending when its top bit is set.
        int alphaPart = ((int) (((color1 & 0xff000000) >>> 24) * percent + ((color2 & 0xff000000) >>> 24) * inverse_percent)
                & 0x000000ff) << 24;

        return redPart | greenPart | bluePart | alphaPart;
    }
}
