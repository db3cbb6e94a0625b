/*
 * Maps any projects_id value, including null, to the single project id fixed at construction.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbimport;

public final class ProjectsIdTranslator implements ForeignKeyTranslator
{
    private final int projectId;

    ProjectsIdTranslator(final int projectId)
    {
        this.projectId = projectId;
    }

    @Override
    public String getPrimaryKeyName()
    {
        return "projects_id";
    }

    @Override
    public Long translateId(final Long idToTranslate)
    {
        // The argument is ignored; the stored int is widened to long.
        return (long) projectId;
    }
}
