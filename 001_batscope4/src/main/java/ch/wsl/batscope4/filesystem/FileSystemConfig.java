/*
 * Spring configuration that wires the project file system beans. It registers one
 * ProjectFilesTransactionManager and hands that bean into a ProjectHashDirectory, together with
 * the project repository, the sequence DAO and the species set repository.
 */
package ch.wsl.batscope4.filesystem;

import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration for file system elements.
 *
 */
@Configuration
public class FileSystemConfig {

    @Bean
    ProjectHashDirectory projectHashDirectory(@Nonnull final ProjectFilesTransactionManager fileTransactionManager,
                                              @Nonnull final ProjectRepository projectRepository,
                                              @Nonnull final SequenceDao sequenceDao, @Nonnull final SpeciesSetRepository speciesSetRepository) {
        // The constructor takes its arguments in a different order from this method's parameters:
        // repositories and DAO come first, and the transaction manager comes third.
        return new ProjectHashDirectory(projectRepository, sequenceDao, fileTransactionManager, speciesSetRepository);
    }

    @Bean
    ProjectFilesTransactionManager fileTransactionManager() {
        return new ProjectFilesTransactionManager();
    }

}
