/*
 * Fills the 256-entry table with packed RGB in three bands of indices: green climbs while blue
 * stays full, then red climbs and blue falls with green held full, then red is held full while
 * green falls.
 */
package ch.wsl.batscope4.api.spectrogram.color;

/**
 * Generates a colormap similar for the R chart package
 */
public class FourColorMap extends ColorMap {

    @Override
    void makeColorMap(Integer[] colorMap) {

        double increase = 2.9894490035169987;
        double blue = 255, green = 0, red = 0;

        for (int i = 0; i <= 255; i++) {
            if (i < 85)
            {
                green += increase;
            }
            else if (i < 170)
            {
                red += increase;
                green = 255;
                blue -= increase;
            }
            else {
                red = 255;
                green -= increase;
                // Green falls for 86 steps from 255, so without this clamp it would go negative
                // and corrupt the packed value.
                if (green <= 0) {
                    green = 0;
                }
            }

            colorMap[i] = ((int) red << 16) + ((int) green << 8) + ((int) blue);
        }
    }
}
