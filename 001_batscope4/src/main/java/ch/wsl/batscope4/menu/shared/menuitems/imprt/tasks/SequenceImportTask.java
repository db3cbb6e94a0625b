/*
 * Imports audio files from the supplied import collections into a project, storing each file (or
 * each chunk of a long file) as a mono sequence with its audio and verifications. The three
 * setters must supply the importer, collections and project before the task runs. buildTask wraps
 * the work in view-refresh, project-file and database transactions. importSequences iterates the
 * importer's sequences, importSequence measures each file and skips or splits it,
 * convertAndCreateSequence cuts out and resamples one byte range, and createSequence persists it.
 * The instance shares skip counters, an error list and a name-to-collection cache across these
 * calls.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.tasks;

import ch.wsl.batscope4.api.exportimport.importer.ImportCollection;
import ch.wsl.batscope4.api.exportimport.importer.ImportSequence;
import ch.wsl.batscope4.api.exportimport.importer.ImportSequence.MetadataRowNames;
import ch.wsl.batscope4.api.exportimport.importer.Importer;
import ch.wsl.batscope4.api.util.BSAudioStream;
import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.api.util.PlatformUtils.GenericProperties;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.collection.Collection;
import ch.wsl.batscope4.projectsview.project.collection.CollectionDao;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.Sequence.SequenceParentData;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;
import com.tagtraum.ffsampledsp.FFAudioFileReader;
import com.tagtraum.ffsampledsp.FFFormatConversionProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports sequences from .wav or .raw files into the import project.
 */
public final class SequenceImportTask extends MainTask {

	private static final Logger logger = LoggerFactory.getLogger(SequenceImportTask.class);
	private final CollectionDao collectionDao;
	private final ProjectHashDirectory projectHashDirectory;
	private final SequenceDao sequenceDao;
	private final TaxonRepository taxonRepository;
	private final SpeciesSetRepository speciesSetRepository;
	/**
	 * Keyed by collection name; seeded from the project in setImportProject and extended by
	 * getCollection when a new name appears.
	 */
	private Map<String, Collection> collections;
	private List<ImportCollection> importCollections;
	private Project importProject;
	private Importer sequenceImporter;
	/**
	 * Incremented by importSequence for negative sample counts and by convertAndCreateSequence
	 * when conversion throws; together with tooShortDataFiles it drives the warning dialog at the
	 * end of importSequences.
	 */
	private int corruptDataFiles = 0;
	private int tooShortDataFiles = 0;
	/**
	 * Files with fewer frames than this are skipped; the split loop also stops once fewer
	 * remaining bytes than this are left.
	 */
	private int minDataSamples = 8192;
	/**
	 * Chunk length in seconds, also used to advance each chunk's recording time.
	 */
	private int splitDurationSecs = 10;
	/**
	 * A positive value caps how many chunks one file yields.
	 */
	private int splitMaxSubSequences = 0; // no limit as default
	/**
	 * Channel handed to BSAudioStream.extractSingleChannel for every imported chunk.
	 */
	private int inputChannel = 1;
	/**
	 * One message per failed file; importSequences shows the first one in the error dialog.
	 */
	private ArrayList<String> errors = new ArrayList<>();
	/**
	 * Bit depth, signedness and byte order of the stored audio, which together with the active
	 * species set's sample rate and one channel form the target format.
	 */
	private int dataSaveBits = 16;
	private boolean dataSaveSigned = true;
	private boolean dataSaveLittleEndian = false;

	/**
	 * Starts from the field defaults, overrides them with platform properties, then takes the
	 * channel from user preferences; a non-numeric property value makes Integer.parseInt throw and
	 * aborts construction.
	 */
	public SequenceImportTask(
		@Nonnull final CollectionDao collectionDao,
		@Nonnull final SequenceDao sequenceDao,
		@Nonnull final TaxonRepository taxonRepository,
		@Nonnull final SpeciesSetRepository speciesSetRepository,
		@Nonnull final ProjectHashDirectory projectHashDirectory,
		@Nonnull final BatScopeConfigManager batScopeConfigManager,
		@Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus, @Nonnull final Window owner) {
		super(taskBuilder, eventBus, owner);

		this.collectionDao = collectionDao;
		this.sequenceDao = sequenceDao;
		this.taxonRepository = taxonRepository;
		this.speciesSetRepository = speciesSetRepository;
		this.projectHashDirectory = projectHashDirectory;
		// set import parameters from the generic properties
		String value = PlatformUtils.getGenericProperty(GenericProperties.AudioReadMinDataSamples);
		// An absent property leaves the default above in place.
		if (value!=null) minDataSamples = Integer.parseInt(value);
		value = PlatformUtils.getGenericProperty(GenericProperties.AudioSplitMaxSequences);
		if (value!=null) splitMaxSubSequences = Integer.parseInt(value);
		value = PlatformUtils.getGenericProperty(GenericProperties.AudioSplitDurationSecs);
		if (value!=null) splitDurationSecs = Integer.parseInt(value);
		value = PlatformUtils.getGenericProperty(GenericProperties.AudioSaveBits);
		if (value!=null) dataSaveBits = Integer.parseInt(value);
		value = PlatformUtils.getGenericProperty(GenericProperties.AudioSavedSigned);
		if (value!=null) dataSaveSigned = Boolean.parseBoolean(value);
		value = PlatformUtils.getGenericProperty(GenericProperties.AudioSavedLittleEndian);
		if (value!=null) dataSaveLittleEndian = Boolean.parseBoolean(value);

		// set import parameters from user-preferences
		UserConfigManager ucm = batScopeConfigManager.getUserConfigManager();
		// Without a user config manager the channel stays at its default.
		if (ucm!=null) {
			value = ucm.channelSelectProperty().get();
			if (value!=null) inputChannel = Integer.parseInt(value);
		}

		this.updateTitle("Sequence Import");
	}

	@Override
	protected void buildTask(final TaskBuilder builder) {
		builder
			.withViewRefresh()
			.withProjectFilesTransaction()
			.withDatabaseTransaction()
			.withCode(20, () -> {
				// Denominator for progress messages; importCollections must already be set, or
				// this throws NullPointerException.
				int totalSequenceCount = importCollections.stream().mapToInt(ImportCollection::getSequenceCount).sum();

				logger.info(String.format("Sequence Import: %d files", totalSequenceCount));

				// postImport runs in the finally block, so it runs both when preImport returns
				// false and when importing throws.
				try {
					if (sequenceImporter.preImport()) {importSequences(totalSequenceCount);}
				} finally {
					sequenceImporter.postImport();
				}
			});
	}

	/**
	 * Per-file exceptions are caught and recorded, so one bad file does not stop the rest.
	 */
	private void importSequences(final int totalSequenceCount) {
		int counter = 0;
		// Cleared first so only this run's failures are reported.
		errors.clear();
		// Read metadata
		importCollections.forEach(ImportCollection::loadMetadata);

		for (ImportSequence is : sequenceImporter.getImportSequenceIterableForCollection(importCollections)) {
			try {
				counter++;

				updateMessage(String.format("Importing sequence %d/%d", counter, totalSequenceCount));
				updateProgress(counter, totalSequenceCount);

				logger.trace("Importing sequence {}/{}: {}", counter, totalSequenceCount, is);
				importSequence(is);
			}
			catch (Exception e) {
				taskLogger.error("Failed to import sequence " + is.getPath(), e);
				errors.add(is.getPath() + ": " + e.getMessage());
			}
		}
		// The task runs outside the FX thread, so the alert dialogs are shown on the FX application thread
		if (errors.size() > 0) {
			// counter counts every attempted file, failures included; only the first error reaches
			// the dialog body, and an error dialog replaces the skip warning.
			String errorCountInfo = errors.size() + " of " + String.valueOf(counter) + " files failed to import";
			String errorInfo = errors.get(0);
			PlatformUtils.runOnFxApplicationThreadAndWait(
				() -> {
					Alert alert = new Alert(Alert.AlertType.ERROR, errorInfo, new ButtonType[]{});
					alert.setTitle("Importing Audio");
					alert.setHeaderText(errorCountInfo);
					alert.showAndWait();
				});
		} else if (corruptDataFiles > 0 ||  tooShortDataFiles > 0){
			String moreInfo = "See batscope.log, which sequences have been skipped";
			// This count uses totalSequenceCount rather than counter.
			String headerInfo = String.valueOf(corruptDataFiles + tooShortDataFiles) + " of " +
				String.valueOf(totalSequenceCount) + " sequences skipped during import";
			PlatformUtils.runOnFxApplicationThreadAndWait(
				() -> {
					Alert alert = new Alert(Alert.AlertType.WARNING, moreInfo, new ButtonType[]{});
					alert.setTitle("Importing Audio");
					alert.setHeaderText(headerInfo);
					alert.showAndWait();
				});
			taskLogger.info(headerInfo);
		} else {
			taskLogger.info(totalSequenceCount + " sequences imported.");
		}
	}

	private void importSequence(ImportSequence is) throws Exception, IndexOutOfBoundsException, IOException, NoSuchAlgorithmException, UnsupportedAudioFileException {
		File seqFile = is.getPath().toFile();
		// 44 bytes is the size of a canonical PCM WAV header, so smaller files are recorded as
		// errors and skipped.
		if (seqFile.length() < 44){
			// can not import audio without valid wav-header
			String message = "Sequence \"" + is.getPath() +"\" has no WAV-header (Filesize: " + String.valueOf(seqFile.length()) + " Bytes)";
			errors.add(message);
			taskLogger.info(message);
			return;
		}

		// If recording time is not set, attempt to get it from the file's modification time
		if(is.getRecordDateTime() == null)
			is.setRecordDateTime(LocalDateTime.ofInstant(Files.readAttributes(is.getPath(), BasicFileAttributes.class).lastModifiedTime().toInstant(), ZoneId.systemDefault()));
		String seqName = is.getName();
		// For .raw files the length comes from the file size instead of the stream's frame length.
		boolean batCorderSequence = seqName.endsWith(".raw");
		AudioInputStream tais = sequenceImporter.getAudioInputStream(is);
		AudioFormat sequenceFormat = tais.getFormat();
		final int sequenceFrameSize = sequenceFormat.getFrameSize();
		// Bytes of one channel per frame; for example a 16-bit stereo frame of 4 bytes gives 2,
		// matching the single-channel stream that convertAndCreateSequence reads.
		final int channelFrameSize = sequenceFrameSize / sequenceFormat.getChannels();
		final double sequenceSampleRate = tais.getFormat().getSampleRate();

		long sequenceSamples;
		long sequenceBytesLength;
		double sequenceDuration;
		if (batCorderSequence){
			// For example a 200000-byte file with 2-byte frames gives 100000 samples.
			sequenceSamples = seqFile.length() / sequenceFrameSize;
			sequenceBytesLength = sequenceSamples * channelFrameSize;
			sequenceDuration = sequenceSamples / sequenceSampleRate;
		}
		else {
			// AudioSystem.NOT_SPECIFIED (-1) arrives here when the length is unknown, which sends
			// the file to the corrupt branch below.
			sequenceSamples = tais.getFrameLength();
			sequenceBytesLength = sequenceSamples * channelFrameSize;
			sequenceDuration = tais.getFrameLength() / sequenceSampleRate;
		}
		// Closed here because convertAndCreateSequence reopens a fresh stream for every chunk.
		tais.close();
		// Frames per chunk; 10 seconds at 250000 Hz gives 2500000. The cast drops any fractional
		// part of the rate.
		int splitCount = splitDurationSecs * (int) sequenceSampleRate;
		// Used only in the log message below; rounded and never below one second.
		double splitDuration =  Math.max(Math.round(splitCount / sequenceSampleRate), 1l);
		taskLogger.info(String.format("Sequence Import samples split: %d samples, sequence: %d samples (%d bytes per sample)",
			splitCount, sequenceSamples, sequenceFrameSize));
		taskLogger.info(String.format("Sequence Import splitSequence '%s', sampleRate: %.1f, sequence-duration: %.3f secs, split-duration: %.3f secs",
			seqName, sequenceSampleRate, sequenceDuration, splitDuration));
		// handle sequences with not enough datapoints in *.wav
		if (sequenceSamples < minDataSamples){
			String detail = String.valueOf(sequenceSamples) + " < " + String.valueOf(minDataSamples) + " datapoints (\"" + is.getPath() + "\"";
			// A negative count such as -1 means the length could not be read.
			if (sequenceSamples < 0) {
				taskLogger.info("Sequence Import skipped, corrupt length: " + detail);
				corruptDataFiles++;
			} else {
				taskLogger.info("Sequence Import skipped, shorter than requested: " + detail);
				tooShortDataFiles++;
			}
			return;
		}
		// Split long sequences into sub-sequences of the split duration
		if (sequenceSamples > splitCount){
			int seqSubIndex = 1;
			// For example 6000000 samples with a 2500000 split give 3 chunks. With 5000000
			// samples, 2 bytes per channel frame and a split of 5000000 bytes, the second pass
			// leaves 0 bytes and the loop ends after 2 chunks.
			int seqSubCount = 1 + (int) (sequenceSamples / splitCount);
			long remainingBytes = sequenceBytesLength;
			long splitBytesLength = splitCount * channelFrameSize;
			long splitBytesOffset = 0;
			if (splitMaxSubSequences > 0) seqSubCount = Math.min(seqSubCount, splitMaxSubSequences);
			taskLogger.info(String.format("Sequence Import into %d splitted sequences", seqSubCount));
			taskLogger.info(String.format("Sequence Import start convertAndCreateSequence splitMaxSubSequences:%d, sub-sequences:%d",
				splitMaxSubSequences, seqSubCount));
			// The shared ImportSequence is renamed per chunk, e.g. "rec.wav_0001", so every chunk
			// becomes its own sequence.
			do {
				is.setName(String.format("%s_%04d", seqName, seqSubIndex));
				convertAndCreateSequence(is, splitBytesOffset, splitBytesLength);
				remainingBytes = remainingBytes - splitBytesLength;
				splitBytesOffset = splitBytesOffset + splitBytesLength;
				// The last chunk shrinks to whatever bytes remain.
				splitBytesLength = Math.min(remainingBytes, splitBytesLength);
				// Logged after the offset and length have been advanced, so the figures describe
				// the next chunk.
				taskLogger.info(String.format("Sequence Import convertAndCreateSequence '%s' offset:%d, length-bytes:%d, remaining-bytes:%d",
					is.getName(), splitBytesOffset, splitBytesLength, remainingBytes));
				// Update date and time for next sequence
				seqSubIndex += 1;
				// Each chunk's time is the start time plus (index − 1) × splitDurationSecs.
				is.setRecordDateTime(is.getRecordDateTime().plusSeconds(splitDurationSecs));
				updateMessage(String.format("Importing sequence split %d/%d", seqSubIndex, seqSubCount));
				updateProgress(seqSubIndex, seqSubCount);
			} while (remainingBytes > minDataSamples && seqSubIndex <= seqSubCount);
		} else {
			// Short sequence, write as is
			convertAndCreateSequence(is, 0, sequenceBytesLength);
		}
	}

	/**
	 * Reopens the stream, keeps one channel, copies the requested byte range, wraps it as WAV in
	 * memory, decodes it with the FFmpeg-backed reader and resamples it to the target format. Any
	 * exception is caught here, logged and counted as corrupt, so such failures reach the warning
	 * dialog rather than the error list.
	 */
	private void convertAndCreateSequence(ImportSequence is, long SequenceBytesOffset,
										  long SequenceBytesLength) throws IOException, NoSuchAlgorithmException {
		final AudioFormat targetFormat = new AudioFormat(
			speciesSetRepository.getActiveSpeciesSet().getSamplerate(),
			dataSaveBits,
			1,
			dataSaveSigned,
			dataSaveLittleEndian);

		try (AudioInputStream sequenceAudioAll = sequenceImporter.getAudioInputStream(is)){
			// get specified channel
			AudioInputStream sequenceAudio = BSAudioStream.extractSingleChannel(sequenceAudioAll, this.inputChannel);
			AudioFormat sequenceFormat = sequenceAudio.getFormat();
			try (ByteArrayOutputStream sampleDataOutput = new ByteArrayOutputStream();
			) {
				// skip to sample and copy the raw sample data up to the length requested
				long byteLength = IOUtils.copyLarge(sequenceAudio, sampleDataOutput, SequenceBytesOffset, SequenceBytesLength);
				// collect metadata about data processing
				is.addRecorderValue(MetadataRowNames.Channel.label(), Integer.toString(this.inputChannel));
				// Frame count is copied bytes divided by the frame size of the single-channel
				// format.
				try (ByteArrayInputStream sampleData = new ByteArrayInputStream(sampleDataOutput.toByteArray());
					 AudioInputStream ais = new AudioInputStream(
						 sampleData,
						 sequenceFormat,
						 byteLength / sequenceFormat.getFrameSize());
					 ByteArrayOutputStream waveOut = new ByteArrayOutputStream();
				) {
					// Written as a complete WAV so FFAudioFileReader can parse a header.
					AudioSystem.write(ais, AudioFileFormat.Type.WAVE, waveOut);
					try(ByteArrayInputStream waveIn = new ByteArrayInputStream(waveOut.toByteArray());
						AudioInputStream ffAis = new FFAudioFileReader().getAudioInputStream(waveIn);
						AudioInputStream ffConvertedAis = new FFFormatConversionProvider().getAudioInputStream(
						targetFormat, ffAis);
						AudioInputStream resultAis = new AudioInputStream(
							ffConvertedAis,
							ffConvertedAis.getFormat(),
							(long) ((ais.getFrameLength() * ffConvertedAis.getFormat().getSampleRate()) / ffAis.getFormat().getSampleRate()));
					){
						createSequence(is, resultAis);
					}
				}
			}
		} catch (Exception e) {
			taskLogger.info("Sequence " + is.getPath() + " failed with exception:" + e);
			corruptDataFiles++;
		}
	}

	/**
	 * Writes the audio to the hash directory first, stores the hash on the sequence, inserts it,
	 * then reloads the persisted instance so the verifications are attached to it.
	 */
	private void createSequence(ImportSequence is, AudioInputStream ais) throws IOException, NoSuchAlgorithmException {
		Sequence sequence = Sequence.ofImportSequence(is);
		sequence.setSequenceParentData(new SequenceParentData(importProject, getCollection(is.getCollectionName())));
		byte[] hash = projectHashDirectory.writeSequence(importProject.getProjectFile(), ais);
		sequence.setSequenceHash(hash);
	    // Rate and frame count are narrowed to int.
	    sequence.setSamplerate((int) ais.getFormat().getSampleRate());
		sequence.setSampleCount((int) ais.getFrameLength());
		// Save the sequence to the database
		sequenceDao.insertSequence(sequence);
		// Get a persisted representation of the sequence object
		Sequence persistedSequence = sequenceDao.getSequence(sequence.getId());
		// Save each taxon to corresponding verification rank
		for (int i = 0; i < 3; i++) {
			// Verification lists one to three become ranks 1 to 3, so getVerifications must hold
			// at least three lists.
			int rank = i + 1;
			// A classifier name may match several taxa within the active species set, and each
			// match gets its own verification.
			is.getVerifications().get(i).stream()
				.map(taxonRepository::getTaxonByClassifierNameWithinActiveSpeciesSet)
				.flatMap(java.util.Collection::stream)
				.map(taxon -> new Verification(taxon, rank, "Unknown"))
				.forEach(v -> persistedSequence.verifications().add(v));
		}
	}

	private Collection getCollection(String collectionName) {
		// Unknown names create a collection stamped with the current time and insert it into the
		// project, and the cache lets later sequences reuse it.
		if (!collections.containsKey(collectionName)) {
			Collection collection = new Collection(collectionName, LocalDateTime.now());
			collectionDao.insertCollection(collection, importProject);

			collections.put(collectionName, collection);
		}

		return collections.get(collectionName);
	}

	@Override
	public boolean isCancellable() {
		// The task can always be cancelled.
		return true;
	}

	public void setSequenceImporter(@Nonnull final Importer sequenceImporter) {
		this.sequenceImporter = sequenceImporter;
	}

	public void setImportCollections(@Nonnull final List<ImportCollection> importCollections) {
		// This is an unmodifiable view, so later changes to the caller's list still show through.
		this.importCollections = Collections.unmodifiableList(importCollections);
	}

	public void setImportProject(@Nonnull final Project importProject) {
		this.importProject = importProject;
		// Collectors.toMap throws IllegalStateException if two of the project's collections share
		// a name.
		this.collections = importProject.getCollections().stream().collect(Collectors.toMap(Collection::getName, Function.identity()));
	}
}
