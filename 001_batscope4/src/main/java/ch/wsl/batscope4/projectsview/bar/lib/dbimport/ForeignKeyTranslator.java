/*
 * Gives a key column name and maps ids from that column to new ids.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbimport;

public interface ForeignKeyTranslator
{
    String getPrimaryKeyName();

    Long translateId(final Long idToTranslate);
}
