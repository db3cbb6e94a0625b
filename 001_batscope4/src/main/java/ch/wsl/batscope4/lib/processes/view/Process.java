/*
 * Describes a named process that supplies an argument view, sorts by name, and derives its
 * identifier from its runtime class name.
 */
package ch.wsl.batscope4.lib.processes.view;

import javax.annotation.Nonnull;

public interface Process extends Comparable<Process> {
    public ProcessArgumentView getProcessArgumentView();

    @Override
    default public int compareTo(@Nonnull final Process o) {
        return this.getName().compareTo(o.getName());
    }

    public String getName();

    default String getIdentifier() {
        String fullClassname = this.getClass().getName();
        int lastPackageSeperatorIndex = fullClassname.lastIndexOf('.');
        // For a class named a.b.Foo the last dot is at index 3, so the result is Foo; a name
        // without a dot is returned whole.
        return lastPackageSeperatorIndex == -1 ? fullClassname : fullClassname.substring(lastPackageSeperatorIndex + 1);
    }
}
