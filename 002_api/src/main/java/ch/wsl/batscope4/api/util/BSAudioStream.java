/*
 * Stateless helpers for raw PCM bytes. bytes2doubles scales the first-channel sample of each frame
 * into doubles. extractSingleChannel copies one channel's samples out of every frame into a new
 * in-memory mono stream.
 */
package ch.wsl.batscope4.api.util;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Conversions of PCM audio data.
 */
public final class BSAudioStream {

    private BSAudioStream() {
    }

    /**
     * Converts PCM frames to samples in [-1, 1). One sample is taken per frame, from its first
     * channel, until either the bytes or the samples run out.
     */
    public static void bytes2doubles(@Nonnull byte[] bytes, @Nonnull double[] samples, @Nonnull AudioFormat format) {
        // Whole bytes per sample; frameSize, not this, steps from one frame to the next, so the
        // other channels' bytes are skipped.
        int sampleBytes = format.getSampleSizeInBits() / 8;
        int frameSize = format.getFrameSize();
        boolean signed = format.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED;
        // For 16 bits the scale is 32768, so -32768 maps to -1.0 and 32767 to about 0.99997.
        double scale = Math.pow(2, format.getSampleSizeInBits() - 1);
        // Stops at the shorter of the samples array and the whole frames in the bytes; a trailing
        // partial frame is ignored, and samples past the data keep their earlier values.
        for (int i = 0; i < samples.length && (i + 1) * frameSize <= bytes.length; i++) {
            long value = 0;
            for (int b = 0; b < sampleBytes; b++) {
                // Bytes are taken most significant first: in order for big endian, from the
                // sample's last byte back for little endian.
                int index = i * frameSize + (format.isBigEndian() ? b : sampleBytes - 1 - b);
                // & 0xFF stops Java's signed bytes from spreading their sign into value.
                value = (value << 8) | (bytes[index] & 0xFF);
            }
            if (signed) {
                // Moving the sample's top bit to bit 63 and shifting back arithmetically
                // sign-extends it, so the 16 bit pattern 0xFFFF becomes -1.
                value = (value << (64 - 8 * sampleBytes)) >> (64 - 8 * sampleBytes);
            } else {
                // Unsigned samples are centred by subtracting half the range: for 8 bits, 128
                // becomes 0 and 0 becomes -128.
                value -= (long) scale;
            }
            samples[i] = value / scale;
        }
    }

    /**
     * Returns a mono stream of one channel (1-based, as the import's channel preference counts) of
     * the given stream. A mono stream is returned as it is.
     */
    public static AudioInputStream extractSingleChannel(@Nonnull AudioInputStream stream, int channel) throws IOException {
        AudioFormat format = stream.getFormat();
        // Mono input skips the channel check and is returned unread.
        if (format.getChannels() == 1) {
            return stream;
        }
        if (channel < 1 || channel > format.getChannels()) {
            throw new IllegalArgumentException("Channel " + channel + " is not in the stream of " + format.getChannels() + " channels");
        }
        int frameSize = format.getFrameSize();
        // Bytes per channel sample, such as 2 for 4-byte stereo frames.
        int sampleBytes = frameSize / format.getChannels();
        byte[] frame = new byte[frameSize];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A short read ends the copy, so a trailing partial frame is dropped; the whole channel is
        // held in memory.
        while (stream.readNBytes(frame, 0, frameSize) == frameSize) {
            // Channel 2 of 16 bit stereo starts at byte offset 2 of each frame.
            out.write(frame, (channel - 1) * sampleBytes, sampleBytes);
        }
        AudioFormat mono = new AudioFormat(format.getEncoding(), format.getSampleRate(), format.getSampleSizeInBits(), 1,
                sampleBytes, format.getFrameRate(), format.isBigEndian());
        byte[] data = out.toByteArray();
        // The length in frames is the byte count divided by the one-channel frame size.
        return new AudioInputStream(new ByteArrayInputStream(data), mono, data.length / sampleBytes);
    }
}
