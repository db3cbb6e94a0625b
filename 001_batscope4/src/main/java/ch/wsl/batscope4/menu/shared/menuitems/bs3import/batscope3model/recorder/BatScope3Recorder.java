package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.recorder;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Representation of a BatScope3 recorder.
 */
public final class BatScope3Recorder {

    private final String name;
    private final String serial;

    /**
     * Create a new {@link BatScope3Recorder}.
     *
     * @param name   The recorder name.
     * @param serial The recorder serial, a unique identifier akin to the serial number
     */
    public BatScope3Recorder(@Nonnull final String name, @Nonnull final String serial) {
        this.name = name;
        this.serial = serial;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serial;
    }

    @Override
    public int hashCode() {
        // Identity rests on both fields, so two recorders with the same serial but different names
        // are neither equal nor merged in hashed collections.
        return Objects.hash(name, serial);
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        final BatScope3Recorder other = (BatScope3Recorder) obj;

        // Compares the same fields that hashCode uses; change both together.
        return Objects.equals(this.name, other.name) && Objects.equals(this.serial, other.serial);
    }

    @Override
    public String toString() {

        return "BatScope3Recorder{" + "name='" + this.name + '\'' + ", serial='" + this.serial + '\'' + '}';
    }
}
