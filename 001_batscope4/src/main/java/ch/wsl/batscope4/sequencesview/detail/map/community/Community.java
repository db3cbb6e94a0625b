/*
 * Immutable record of one community and its province, as read from the database. Identity is the
 * numeric id alone, so hashing, set membership and map keys depend only on it. Ordering is by
 * name.
 */
package ch.wsl.batscope4.sequencesview.detail.map.community;

import java.util.Objects;

import javax.annotation.Nonnull;

public final class Community implements Comparable<Community> {
    /**
     * Sole key for equals and hashCode. For example, two instances with id 7 but the names "A" and
     * "B" are equal and collapse to one entry in a HashSet.
     */
    private final int id;
    private final String name;
    private final int number;
    private final String provinceName;
    /**
     * The province number and short name have no getters and appear only in toString.
     */
    private final int provinceNumber;
    private final String provinceShortName;

    public Community(final int id, final int number, final String name, final int provinceNumber,
                     @Nonnull final String provinceShortName, @Nonnull final String provinceName) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.provinceNumber = provinceNumber;
        this.provinceShortName = provinceShortName;
        this.provinceName = provinceName;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getProvinceName() {
        return provinceName;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is compared rather than instanceof; with the class final, the result is the
        // same.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Community community = (Community)obj;
        return id == community.id;
    }

    @Override
    public String toString() {
        return "Community{" +
                "id=" + id +
                ", number=" + number +
                ", name='" + name + '\'' +
                ", provinceNumber=" + provinceNumber +
                ", provinceShortName='" + provinceShortName + '\'' +
                ", provinceName='" + provinceName + '\'' +
                '}';
    }

    // Orders by name, so it is not consistent with equals and hashCode, which use the id
    @Override
    public int compareTo(final Community o) {
        return name.compareTo(o.name);
    }
}
