package ch.wsl.batscope4.api.spectrogram.color;

/**
 * Generates a color map similar to the matlab JET colormap
 */
public class JETColorMap extends ColorMap {

    @Override
    void makeColorMap(Integer[] colorMap) {

        // 255/64 = 3.984375 per step. 32 steps lift blue from 127.5 to 255, and 64 steps cover a
        // full channel.
        double increase = 255d / 64d;
        int kColors = 256;
        double red = 0, green = 0, blue = 127.5;

        // Each channel changes before the store, so index 0 already holds blue 131 (0x000083).
        // Index 255 ends with red at 127 after truncation.
        for (int i = 0; i < kColors; i++) {
            /*
            0 - 31 push blue from 127.5 up to 255
            32 - 95 push green from 0 up to 255
            96 - 159 push red up to 255 and pull blue down to 0
            160 - 223 pull green down to 0
            224 - 255 pull red down to 127.5
             */

            if (i < 32) {
                blue += increase;
                colorMap[i] = ((int) red << 16) + ((int) green << 8) + (int) blue;
            }
            if (i >= 32 && i < 96) {
                green += increase;
                colorMap[i] = ((int) red << 16) + ((int) green << 8) + (int) blue;
            }
            if (i >= 96 && i < 160) {
                red += increase;
                blue -= increase;
                colorMap[i] = ((int) red << 16) + ((int) green << 8) + (int) blue;
            }
            if (i >= 160 && i < 224) {
                green -= increase;
                colorMap[i] = ((int) red << 16) + ((int) green << 8) + (int) blue;
            }
            if (i >= 224) {
                red -= increase;
                colorMap[i] = ((int) red << 16) + ((int) green << 8) + (int) blue;
            }
        }
    }
}
