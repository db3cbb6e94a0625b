/*
 * Declares the read operations for BatScope 3 sequences and their recorders: sequences are looked
 * up by the UUID of their SD card, recorder configurations by a recorder object, and a taxon
 * translator is handed in through a setter.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.BatScope3TaxonTranslator;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.recorder.BatScope3Recorder;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.recorder.BatScope3RecorderConfig;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sequence.BatScope3Sequence;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Class for retrieving {@link BatScope3Sequence}s.
 */
public interface BatScope3SequenceDao {

  void setBatScope3TaxonTranslator(@Nonnull final BatScope3TaxonTranslator taxonTranslator);

  Set<BatScope3Sequence> getAllSequences(@Nonnull final UUID uuidSdCard);

  Set<BatScope3Recorder> getAllRecorders();

  /**
   * Takes a recorder object rather than a UUID, unlike the other lookups here.
   */
  Set<BatScope3RecorderConfig> getAllRecorderConfigs(@Nonnull final BatScope3Recorder recorder);

}
