/*
 * Represents a BatScope 3 project while it is being imported. It holds the project's identity,
 * name, author and disk location, its SD cards, and the name it will be imported under.
 * setImportName must be called before toBatScope4Project or getImportProjectPath, because
 * importName stays null until then. Target paths come from the config manager's projects
 * directory, not from basePath. Equality depends only on the UUID.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.project;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sdcard.BatScope3SdCard;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.speciesset.SpeciesSet;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

public final class BatScope3Project {
    private final String author;
    private final Path basePath;
    private final BatScopeConfigManager batScopeConfigManager;
    private final String name;
    private final Set<BatScope3SdCard> sdCards = new HashSet<>(50);
    private final UUID uuid;
    /**
     * importName is the only field that can be reassigned. It is null until setImportName runs.
     */
    private String importName;

    public BatScope3Project(@Nonnull final UUID projectUuid,
                            @Nonnull final String projectName,
                            @Nonnull final String projectAuthor,
                            @Nonnull final Path projectBasePath,
                            @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        this.uuid = projectUuid;
        this.name = projectName;
        this.author = projectAuthor;
        this.basePath = projectBasePath;
        this.batScopeConfigManager = batScopeConfigManager;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public Path getBasePath() {
        return basePath;
    }

    public Path getProjectPath() {
        // The BatScope 3 project directory is the project name resolved under the base path, for
        // example "/base" and "P1" give "/base/P1".
        return basePath.resolve(name);
    }

    public void setAll(@Nonnull final Collection<BatScope3SdCard> batScope3SdCards) {
        // Clearing first makes this a full replacement: cards from an earlier call do not remain.
        sdCards.clear();
        sdCards.addAll(batScope3SdCards);
    }

    public Set<BatScope3SdCard> getSdCards() {
        // This is a live read-only view, so it reflects later setAll calls.
        return Collections.unmodifiableSet(sdCards);
    }

    public void setImportName(@Nonnull final String importName) {
        this.importName = importName;
    }

    public Project toBatScope4Project(@Nonnull final RangeBaseRepository rangeBaseRepository,
                                      @Nonnull final SpeciesSet speciesSet) {
        // The range base is fetched from the repository, not taken from the BatScope 3 project.
        // The new project is named with importName, not the original name.
        RangeBase tmp = rangeBaseRepository.getNoneRangeBaseForActiveSpeciesSet();
        return Project.ofBatScope3Import(importName, author, tmp, speciesSet, batScopeConfigManager);
    }

    public Path getImportPath() {
        return batScopeConfigManager.getProjectsPath();
    }

    public Path getImportProjectPath() {
        // With importName "Survey" this gives "<projects path>/Survey.bs4prj". If setImportName
        // was never called, the file name becomes "null.bs4prj".
        return batScopeConfigManager.getProjectsPath().resolve(importName + ".bs4prj");
    }

    @Override
    public int hashCode() {
        // hashCode and equals use only the UUID, so projects with the same UUID count as one in
        // sets such as the one in BatScope3App.
        return Objects.hash(uuid);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final BatScope3Project other = (BatScope3Project) obj;

        return Objects.equals(uuid, other.uuid);
    }

    @Override
    public String toString() {
        return "BatScope3Project{" +
                "uuid=" + uuid +
                ", name='" + name + '\'' +
                ", author='" + author + '\'' +
                ", basePath=" + basePath +
                ", sdCards=" + sdCards +
                ", importName='" + importName + '\'' +
                '}';
    }
}
