/*
 * Groups the classifications, processing and verifications configurations of the linked sequence,
 * so importing this one class brings in all three.
 */
package ch.wsl.batscope4.callsview.detail.sequence;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Wires the views of the sequence linked to the selected call: its classifications, processing
 * and verifications.
 */
@Import({
        // These are listed by fully qualified name because every imported class is called Config.
        ch.wsl.batscope4.callsview.detail.sequence.classifications.Config.class,
        ch.wsl.batscope4.callsview.detail.sequence.processing.Config.class,
        ch.wsl.batscope4.callsview.detail.sequence.verifications.Config.class
})
@Configuration
public class Config {
}
