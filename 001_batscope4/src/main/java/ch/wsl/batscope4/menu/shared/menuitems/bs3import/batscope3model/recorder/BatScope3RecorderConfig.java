package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.recorder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Representation of a BatScope3 recorder configuration.
 */
public final class BatScope3RecorderConfig {

    private final Map<String, String> parameters = new HashMap<>(20);

    private final BatScope3Recorder recorder;

    /**
     * Create a new {@link BatScope3RecorderConfig}.
     *
     * @param recorder   The recorder that is used with a config
     * @param parameters The parameters of a recorder
     */
    public BatScope3RecorderConfig(@Nonnull final BatScope3Recorder recorder, @Nonnull final Map<String, String> parameters) {

        this.recorder = recorder;

        // Entries are copied into a map owned by this config, so later changes to the caller's map
        // have no effect here.
        this.parameters.putAll(parameters);
    }

    /**
     * Bundle all information that is relevant for the identification of this recorder configuration in BatScope4 in a map.
     *
     * @return A {@link Map} that contains all necessary values of a BatScope3 recorder config to be imported into BatScope4.
     */
    public Map<String, String> toBatScope4RecorderValues() {

        // A new map on every call, so callers may modify the result without touching this config.
        final Map<String, String> values = new HashMap<>(this.parameters);
        // Name and Serial are written after the parameters, so they replace any parameter that
        // uses the same key.
        values.put("Name", this.recorder.getName());
        values.put("Serial", this.recorder.getSerialNumber());

        return values;
    }

    @Override
    public int hashCode() {
        // Parameters count toward identity: the same recorder with different parameters gives
        // distinct configs.
        return Objects.hash(this.recorder, this.parameters);
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final BatScope3RecorderConfig other = (BatScope3RecorderConfig) obj;

        return Objects.equals(this.recorder, other.recorder) && Objects.equals(this.parameters, other.parameters);
    }

    @Override
    public String toString() {

        return "BatScope3RecorderConfig{" + "recorder=" + this.recorder + ", parameters=" + this.parameters + '}';
    }
}
