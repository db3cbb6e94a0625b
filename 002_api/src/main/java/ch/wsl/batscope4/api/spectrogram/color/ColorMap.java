package ch.wsl.batscope4.api.spectrogram.color;

/**
 * Provides a generic color mapping for a value 0.0 -> 1.0 and places it in an internal array. The private array size determines the internal resolution.
 * This approach caches all color values, for a fast lookup.
 * The beauty of overriding the makeColorMap() method, is no additional classes wrapping classes are needed.
 */
public abstract class ColorMap {
    private final Integer[] colorMap = new Integer[256];

    /**
     * Subclass makeColorMap runs here, before subclass fields are initialised, and must fill all
     * 256 entries; a null entry fails unboxing in getRGB.
     */
    protected ColorMap() {
        makeColorMap(colorMap);
    }

    abstract void makeColorMap(Integer[] colorMap);
    
    public final int getRGB(double value) {
        if (value >= 1) {
            return colorMap[255];
        } else if (value <= 0) {
            return colorMap[0];
        } else {
            // For example, 0.5 gives index 127. NaN fails both bound checks and lands on index 0.
            return colorMap[(int) (255 * value)];
        }

    }

}
