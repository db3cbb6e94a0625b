/*
 * Opens a read-only SQLite data source for an imported file and exposes the import's loading steps
 * through five DAOs that all share that data source. Projects come back with their SD cards
 * attached. Sequences, calls and classifications are then loaded by the UUID of their owner, while
 * recorders, recorder configs, inspection systems and classifier systems are fetched separately.
 * If closing fails, close wraps the SQLException in an IllegalStateException.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.BatScope3TaxonTranslator;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.call.BatScope3Call;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.classification.BatScope3Classification;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.project.BatScope3Project;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.recorder.BatScope3Recorder;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.recorder.BatScope3RecorderConfig;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sdcard.BatScope3SdCard;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sequence.BatScope3Sequence;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3ClassifierSystem;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3InspectionSystem;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.BatScope3CallClassificationDao;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.BatScope3CallDao;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.BatScope3ProjectDao;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.BatScope3SdCardDao;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.BatScope3SequenceDao;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.impl.BatScope3CallClassificationDaoImpl;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.impl.BatScope3CallDaoImpl;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.impl.BatScope3ProjectDaoImpl;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.impl.BatScope3SdCardDaoImpl;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.impl.BatScope3SequenceDaoImpl;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

public final class BatScope3DataLoader {
    private final DataSource ds;
    private final BatScope3ProjectDao projectDao;
    private final BatScope3SequenceDao sequenceDao;
    private final BatScope3CallDao callDao;
    private final BatScope3CallClassificationDao classificationDao;
    private final BatScope3SdCardDao sdCardDao;

    /**
     * The project DAO is the only one that receives the config manager; every other DAO is built
     * from the data source alone.
     */
    public BatScope3DataLoader(@Nonnull final Path fileSource, @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        ds = SqliteDataSourceFactory.newDataSource(fileSource);
        projectDao = new BatScope3ProjectDaoImpl(ds, batScopeConfigManager);
        sdCardDao = new BatScope3SdCardDaoImpl(ds);
        sequenceDao = new BatScope3SequenceDaoImpl(ds);
        classificationDao = new BatScope3CallClassificationDaoImpl(ds);
        callDao = new BatScope3CallDaoImpl(ds);
    }

    /**
     * Each project's SD cards are looked up by the project's UUID and set on the project object
     * itself, so the returned projects are changed in place. Only the set is wrapped read-only,
     * not its elements.
     */
    public Set<BatScope3Project> loadProjectsWithSdCards() {
        final Set<BatScope3Project> projects = projectDao.getAllProjects();
        for (BatScope3Project project : projects) {
            final Set<BatScope3SdCard> sdCards = sdCardDao.getAllSdCards(project.getUuid());
            project.setAll(sdCards);
        }
        return Collections.unmodifiableSet(projects);
    }

    public void close() {
        try {
            // Asks the data source for a connection and closes it. A failure surfaces as an
            // unchecked IllegalStateException that carries the SQLException.
            ds.getConnection().close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The translator is handed to the sequence DAO first, so getAllSequences runs only after it
     * has been set.
     */
    public Set<BatScope3Sequence> loadSequences(@Nonnull final UUID sdCardUuid, @Nonnull final BatScope3TaxonTranslator translator) {
        sequenceDao.setBatScope3TaxonTranslator(translator);
        return sequenceDao.getAllSequences(sdCardUuid);
    }

    /**
     * Unlike the other loaders, this one returns a List, so the classifications of a call keep the
     * order in which the DAO returns them.
     */
    public List<BatScope3Classification> loadClassifications(@Nonnull final UUID callUuid) {
        return classificationDao.getAllClassifications(callUuid);
    }

    public Set<BatScope3Call> loadCalls(@Nonnull final UUID sequenceUUid) {
        return callDao.getAllCalls(sequenceUUid);
    }

    /**
     * Inspection systems are read through the call DAO rather than through a DAO of their own.
     */
    public Set<BatScope3InspectionSystem> loadInspectionSystems() {
        return callDao.getAllInspectionSystems();
    }

    /**
     * Recorders and their configs are both read through the sequence DAO. loadRecorderConfigs
     * needs a recorder object, such as one returned by loadRecorders.
     */
    public Set<BatScope3Recorder> loadRecorders() {
        return sequenceDao.getAllRecorders();
    }

    public Set<BatScope3RecorderConfig> loadRecorderConfigs(@Nonnull final BatScope3Recorder batScope3Recorder) {
        return sequenceDao.getAllRecorderConfigs(batScope3Recorder);
    }

    /**
     * Classifier systems are read through the classification DAO for the whole file, not per call.
     */
    public Set<BatScope3ClassifierSystem> loadClassifierSystems() {
        return classificationDao.getAllClassifierSystems();
    }


}
