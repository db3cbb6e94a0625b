/*
 * One foreign-key hop from a local to a remote entity; the same column name is used on both tables
 * when the SQL subquery is built. The optional prefix is null unless given to the five-argument
 * constructor, and hasSqlPrefix reports whether it was.
 */
package ch.wsl.batscope4.lib.filter.model.chain;

import ch.wsl.batscope4.main.filter.common.model.Entity;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KeyFilterOption extends FilterOption {

    private final Entity remoteEntity;
    private final String sqlForeignKey;
    private final String sqlPrefix;

    public KeyFilterOption(@Nonnull final String name,
                           @Nonnull final Entity localEntity,
                           @Nonnull final Entity remoteEntity,
                           @Nonnull final String sqlForeignKey) {
        this(name, localEntity, remoteEntity, sqlForeignKey, null);
    }

    public KeyFilterOption(@Nonnull final String name,
                           @Nonnull final Entity localEntity,
                           @Nonnull final Entity remoteEntity,
                           @Nonnull final String sqlForeignKey,
                           @Nullable final String sqlPrefix) {
        super(name, localEntity);

        this.remoteEntity = remoteEntity;
        this.sqlForeignKey = sqlForeignKey;
        this.sqlPrefix = sqlPrefix;
    }

    public final String getSqlForeignKey() {
        return sqlForeignKey;
    }

    public final Entity getRemoteEntity() {
        return remoteEntity;
    }

    public final String getSqlPrefix() {
        return sqlPrefix;
    }

    public final boolean hasSqlPrefix() {
        return sqlPrefix != null;
    }

    /**
     * Hashes only this class's fields; equal objects still hash alike because equals also requires
     * these fields to match.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(remoteEntity, sqlForeignKey, sqlPrefix);
    }

    @Override
    public final boolean equals(final Object obj) {
        // super.equals already rejects null and other classes and compares name and local entity,
        // so past this line obj is non-null and of the same class.
        if (! super.equals(obj)) { return false; }
        if (this == obj) { return true; }
        if (getClass() != obj.getClass()) { return false; }
        final KeyFilterOption that = (KeyFilterOption) obj;
        return remoteEntity == that.remoteEntity &&
                Objects.equals(sqlForeignKey, that.sqlForeignKey) &&
                Objects.equals(sqlPrefix, that.sqlPrefix);
    }
}
