/*
 * Wraps a mono, signed PCM stream and rewrites its samples in place as they are read. Each read
 * delegates to the underlying AudioInputStream and works out how many frames it delivered from the
 * change in available(). Each delivered sample is decoded with the stream's byte order, passed
 * through every processor in collection order, and written back at the same position. Sample sizes
 * of 1, 2 or 4 bytes are handled; any other size makes decoding throw.
 */
package ch.wsl.batscope4.util.audio.resampling;

import ch.wsl.batscope4.util.audio.resampling.processor.SampleProcessor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

public class ProcessedAudioInputStream extends AudioInputStream {


    private final Collection<SampleProcessor> processors;

    public ProcessedAudioInputStream(final AudioInputStream stream, final Collection<SampleProcessor> processors) {
        // The base stream keeps the original format and frame length, so callers see an unchanged
        // format. The checks after it reject anything with more than one channel or any encoding
        // other than signed PCM.
        super(stream, stream.getFormat(), stream.getFrameLength());
        if (stream.getFormat().getChannels() != 1) {
            throw new IllegalArgumentException("Cannot process which has more than 1 channel.");
        }
        if (!stream.getFormat().getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED)) {
            throw new IllegalArgumentException("Cannot process audio which is in an other format than PCM SIGNED.");
        }

        this.processors = processors;
    }

    @Override
    public int read(final byte[] outputBuffer, int bufferOffset, int bufferLength) throws IOException {
        // Frames still available before the read. This is compared with the count after the read
        // to find how many frames the read consumed.
        final long numFrames = available() / getFormat().getFrameSize();
        final int retVal = super.read(outputBuffer, bufferOffset, bufferLength);
        // The count is also capped by the frames that fit up to offset plus length. Example with
        // 2-byte frames: 200 bytes available before and 120 after give 100 − 60 = 40 frames, and
        // offset 0 with length 64 gives 32, so 32 frames are processed.
        final long framesToProduce = Math.min(numFrames - (available() / getFormat().getFrameSize()),
                (bufferOffset + bufferLength) / getFormat().getFrameSize());

        for (int i = 0; i < framesToProduce; i++) {

            final long soundFrameValue = extractSample(outputBuffer, bufferOffset);
            final long resultingFrameValue = processSample(soundFrameValue);

            overwriteSample(outputBuffer, bufferOffset, resultingFrameValue);

            // Samples are stepped by sample size, which equals the frame size because only mono
            // passes the constructor.
            bufferOffset += getSampleSize();
            bufferLength -= getSampleSize();
        }

        // The byte count from the underlying read is returned as is, because processing keeps
        // every sample the same size.
        return retVal;
    }

    protected long processSample(long sample) {
        for (SampleProcessor processor: processors) {
            sample = processor.processSample(sample);
        }
        return sample;
    }

    /**
     * The signed ByteBuffer getters sign-extend the value, so an 8-bit 0xFF is decoded as -1.
     */
    private long extractSample(final byte[] soundDataBuffer, final int bufferOffset) {
        final ByteBuffer buffer = createByteBuffer(soundDataBuffer, bufferOffset, getSampleSize());
        switch (getSampleSize()) {
            case 1:
                return buffer.get();
            case 2:
                return buffer.getShort();
            case 4:
                return buffer.getInt();
            default:
                throw new IllegalArgumentException("Sound format not supported in Heterodyne modus, cannot reencode.");
        }
    }

    private int getSampleSize() {
        return getFormat().getFrameSize() / getFormat().getChannels();
    }

    private ByteBuffer createByteBuffer(final byte[] soundDataBuffer, final int bufferOffset, final int bufferLength) {
        // wrap shares the caller's array, so writes through this buffer land directly in the
        // output buffer. Its position starts at bufferOffset and its limit at offset plus sample
        // size.
        final ByteBuffer buffer = ByteBuffer.wrap(soundDataBuffer, bufferOffset, bufferLength);
        buffer.order(getFormat().isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        return buffer;
    }

    private void overwriteSample(final byte[] soundDataBuffer, final int bufferOffset, final long newValue) {
        final ByteBuffer buffer = createByteBuffer(soundDataBuffer, bufferOffset, getSampleSize());
        switch (getSampleSize()) {
            case 1:
                // Narrowing casts keep only the low bytes: 32768 written as a short is stored as
                // -32768.
                buffer.put((byte) newValue);
                break;
            case 2:
                buffer.putShort((short) newValue);
                break;
            case 4:
                buffer.putInt((int) newValue);
                break;
            default:
                throw new IllegalArgumentException("Sound format not supported in Heterodyne modus, cannot reencode.");
        }
    }

}
