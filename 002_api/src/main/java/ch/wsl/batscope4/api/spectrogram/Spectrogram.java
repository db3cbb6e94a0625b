package ch.wsl.batscope4.api.spectrogram;

import ch.wsl.batscope4.api.inspect.Inspector;
import ch.wsl.batscope4.api.spectrogram.color.ColorMap;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;

/**
 * Class for collecting spectrogram data via {@link #setValues}
 */
public final class Spectrogram {
    @SuppressWarnings("FieldCanBeLocal")
    private final int numberOfColumns;
    private final int numberOfRows;

    private final float sampleRate;
    private final int numberOfSamples;
    private final double[][] spectrogramData;

    /**
     * Stays 0 until setMaximumEnergy runs, and toImage and writeToESRIGrid divide by it.
     */
    private double logMaximumEnergy;

    /**
     * @param numberOfColumns number of columns specifies the time resolution
     * @param numberOfRows    number of rows specifies the frequency resolution
     * @param sampleRate      sample rate of the original file, needed for scaling the values
     * @param numberOfSamples number of samples of the original file, needed for scaling the values
     */

    public Spectrogram(final int numberOfColumns, final int numberOfRows,
                       final float sampleRate, final int numberOfSamples) {
        this.sampleRate = sampleRate;
        this.numberOfSamples = numberOfSamples;
        this.numberOfColumns = numberOfColumns;
        this.numberOfRows = numberOfRows;
        // Indexed [time column][frequency row], the layout Inspector.inspect expects.
        this.spectrogramData = new double[numberOfColumns][numberOfRows];
    }

    /**
     * Set magnitude of the spectrogram at given coordinates.
     *
     * @param x         coordinate
     * @param y         coordinate
     * @param magnitude magnitude to set
     */
    void setValues(final int x, final int y, final double magnitude) {
        // x is the time column and y the frequency row; out-of-range coordinates throw.
        this.spectrogramData[x][y] = magnitude;
    }

    /**
     * Set the maximum energy of the whole spectrogram.
     * This value has to be set to be able to normalize the resulting spectrogram
     *
     * @param maximumEnergy maximum energy of the spectrogram
     */
    void setMaximumEnergy(final double maximumEnergy) {
        this.logMaximumEnergy = Math.log10(maximumEnergy);
    }

    /**
     * Inspect the spectrogram and filter irrelevant data.
     * <b>This method has to be called before one of the methods {@link #writeImageAsJpeg}, {@link #toImage} or {@link #toFXImage} is called.</b>
     *
     * @param inspector        inspector interface
     * @param audioInputStream {@link AudioInputStream}
     * @param CallID           id of the call (unused)
     * @return inspection parameters as key-value map
     */

    public Map<String, Double> inspectAndFilter(@Nonnull final Inspector inspector,
                                                @Nonnull final AudioInputStream audioInputStream,
                                                final long CallID) {

        /* inspection */
        // frequency per pixel
        final double frequencyPerPixel = sampleRate / (2_000.0 * numberOfRows);
        // Time per pixel
        final double timePerPixel = numberOfSamples / (0.001 * sampleRate * numberOfColumns);

        // Runs before the loop below rewrites the array in place, so the inspector sees the raw
        // magnitudes. The rows span 0 to sampleRate / 2, so 500000 Hz over 512 rows gives 0.488
        // kHz per row. 250000 samples at 500000 Hz over 1000 columns give 0.5 ms per column.
        final Map<String, Double> result = inspector.
                inspect(spectrogramData, frequencyPerPixel, timePerPixel, audioInputStream);

        // filter noise from spectrogram and calculate the overall energy
        double maximumEnergy = 0;

        // also set the spectrogram's maximum energy
        for (int i = 0; i < spectrogramData.length; i++) {
            // Every column has numberOfRows entries, so the first column's length holds for all.
            for (int j = 0; j < spectrogramData[0].length; j++) {
                // Adding 1 makes every cell at least 1, so its log10 is at least 0. Normalized
                // values then fall in [0, 1].
                spectrogramData[i][j] = Math.abs(spectrogramData[i][j]) + 1;
                maximumEnergy = Math.max(maximumEnergy, spectrogramData[i][j]);
            }
        }

        // Must follow the loop so the maximum is taken over the shifted values, which are at least
        // 1.
        setMaximumEnergy(maximumEnergy);

        return result;
    }

    /**
     * Set the spectrogram to 0 below the highPassFrequency.
     *
     * @param highPassFrequency cut-off frequency in Hz
     * @apiNote No check is done whether the method {@link #inspectAndFilter} has been called before.
     */
    public void applyHighPassFilter(final double highPassFrequency) {
        // frequency per pixel
        double frequencyPerPixel = sampleRate / (2_000.0 * numberOfRows);
        // set everything to 0 up to this amount of pixels
        final int nPixel = (int) Math.floor((highPassFrequency / 1_000.0) / frequencyPerPixel);

        // The cut-off must not exceed sampleRate / 2, or nPixel passes numberOfRows and the inner
        // loop indexes past the row array. A 15000 Hz cut-off at 0.488 kHz per row zeroes rows 0
        // to 29. A negative cut-off zeroes nothing.
        for (int x = 0; x < numberOfColumns; x++) {
            for (int y = 0; y < nPixel; y++) {
                this.spectrogramData[x][y] = 0;
            }
        }
    }

    public void writeImageAsJpeg(@Nonnull final OutputStream destination,
                                 final ColorMap colorMap) throws IOException {
        final BufferedImage img = toImage(colorMap);
        // JPEG stores width and height in 16 bits. Cropping from the top-left drops later time
        // columns, and in a too-tall image it drops the lowest frequencies, which are drawn at the
        // bottom.
        ImageIO.write(img.getSubimage(0, 0,
                Math.min(img.getWidth(), 65535),
                Math.min(img.getHeight(), 65535)), "JPG", destination);
    }


    /**
     * Return the spectrogram as Image
     *
     * @param colorMap color map used to convert normalized values to colors
     * @return the spectrogram image
     */
    public BufferedImage toImage(final ColorMap colorMap) {
        // image stored in time pro columns, frequency per row
        final BufferedImage image =
                new BufferedImage(numberOfColumns, numberOfRows, BufferedImage.TYPE_INT_RGB);
        final int[] dataBuffer =
                ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

        // transpose spectrogram positions
        for (int x = 0; x < numberOfColumns; x++) {
            for (int y = 0; y < numberOfRows; y++) {

                // calc energy value as log10 value, normalized to the maximum energy [0-1]

                double value = Math.log10(spectrogramData[x][y]) / logMaximumEnergy;
                // Cubing pushes weak cells towards 0 and leaves strong ones near 1, so 0.5 becomes
                // 0.125. Cells zeroed by applyHighPassFilter give log10(0) = -Infinity here.
                double value3 = value * value * value;

                // map the normalized value to an RGB color
                final int colorValue = colorMap.getRGB(
                        value3);

                // Row 0 is the top of the image, so the rows are flipped to put low frequencies at
                // the bottom. With 512 rows, y = 0 goes to image row 511.
                dataBuffer[(numberOfRows - y - 1) * numberOfColumns + x] = colorValue;
            }
        }
        return image;
    }

    /**
     * Return the spectrogram as {@link javafx.scene.image.Image}
     *
     * @param colorMap color map used to convert normalized values to colors
     * @return the spectrogram image
     */
    public Image toFXImage(final ColorMap colorMap) {
        // Passing null lets SwingFXUtils allocate a new WritableImage.
        return SwingFXUtils.toFXImage(toImage(colorMap), null);
    }

    public void writeToESRIGrid(final String Filepart, final String ValueFormat) {
        // The .asc extension is appended to the given path.
        final File f = new File(Filepart + ".asc");

        try (FileOutputStream fos = new FileOutputStream(f)) {
            final int nrows = this.spectrogramData[0].length;  // = number of frequency rows
            final int ncols = this.spectrogramData.length; // = number of time columns

            final BufferedWriter bw =
                    new BufferedWriter(
                            new OutputStreamWriter(fos));

            // correct orientation
            // grid file format
            bw.write(String.format("nrows %d", nrows));
            bw.newLine();

            bw.write(String.format("ncols %d", ncols));
            bw.newLine();

            bw.write("cellsize 1.0");
            bw.newLine();

            bw.write("nodata_value -9999.0");
            bw.newLine();

            // transpose spectrogram positions
            for (int y = 0; y < nrows; y++) {
                for (int x = 0; x < ncols; x++) {

                    String str = "0";
                    // Grid rows are written top to bottom, so the highest frequency comes first.
                    final int y1 = nrows - 1 - y;
                    final double spv = spectrogramData[x][y1];
                    // Cells at 0 are written as "0" rather than log10(0) = -Infinity. Only cells
                    // zeroed by applyHighPassFilter, or not yet shifted by inspectAndFilter, reach
                    // this branch.
                    if (spv > 0.) {
                        // calc energy value as log10 value, normalized to the maximum energy [0-1]
                        final double value =
                                Math.log10(spv) / logMaximumEnergy;

                        str = String.format(ValueFormat, value);
                    }

                    // Values are tab-separated, with no tab after the last column.
                    if (x == (ncols - 1))
                        bw.write(str);
                    else
                        bw.write(str + "\t");
                }
                bw.newLine();
            }
            // Flushes the buffered text. Without it, the stream closed by try-with-resources would
            // lose the unwritten data.
            bw.close();
        } catch (final Exception e) {
            throw new RuntimeException("Could not write grid file " + f.getPath(), e);
        }
    }

}
