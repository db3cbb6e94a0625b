/*
 * Stores each sequence's WAVE audio in the project directory under a name derived from its MD5
 * digest. It also turns stored audio into spectrograms and JavaFX images, both for whole sequences
 * and for calls cut out of them. Every path is built by ProjectResourceFile from the project found
 * for a sequence, and every write or delete goes through the transaction manager. Rendered images
 * are cached on the Sequence or Call object. The async variants render on a small bounded pool
 * that serves the newest request first, then hand the result to the FX thread.
 */
package ch.wsl.batscope4.filesystem;

import ch.wsl.batscope4.api.spectrogram.Spectrogram;
import ch.wsl.batscope4.api.spectrogram.SpectrogramFactory;
import ch.wsl.batscope4.api.spectrogram.color.ColorMap;
import ch.wsl.batscope4.api.spectrogram.color.FourColorMap;
import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.api.util.STFTSettings;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javafx.scene.image.Image;

import javax.annotation.Nonnull;
import javax.annotation.PreDestroy;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectHashDirectory {

	private final static Logger logger = LoggerFactory.getLogger(ProjectHashDirectory.class);

	/**
	 * Pool used only by the async image methods; its size is read from the shared
	 * PlatformUtils.maxCPU_Project after the constructor may have changed it.
	 */
	private final ExecutorService executor;
	private final ProjectFilesTransactionManager projectFilesTransactionManager;
	private final ProjectRepository projectRepository;
	private final SequenceDao sequenceDao;
	private final SpeciesSetRepository speciesSetRepository;

	public ProjectHashDirectory(@Nonnull final ProjectRepository projectRepository,
			@Nonnull final SequenceDao sequenceDao,
			@Nonnull final ProjectFilesTransactionManager projectFilesTransactionManager,
			@Nonnull final SpeciesSetRepository speciesSetRepository) {
		this.projectRepository = projectRepository;
		this.sequenceDao = sequenceDao;
		this.projectFilesTransactionManager = projectFilesTransactionManager;
		this.speciesSetRepository = speciesSetRepository;
		
		// Build spectrogram thread pool
		Integer limit = PlatformUtils.getCPULimit(PlatformUtils.GenericProperties.MaxCPU_Project);
		// A null limit leaves the current maxCPU_Project untouched. A negative limit counts down
		// from the available cores, e.g. 8 cores and -2 give 6. A result of zero or below is
		// ignored.
		if(limit != null) {
			if(limit < 0) limit = Runtime.getRuntime().availableProcessors() + limit;
			if(limit > 0) {
				PlatformUtils.maxCPU_Project = limit;
				logger.info("Projects: use {} CPUs", PlatformUtils.maxCPU_Project);
			}
		}
		
		executor = new ThreadPoolExecutor(
				PlatformUtils.maxCPU_Project, // fixed number of threads, priorities come from the queue order
				PlatformUtils.maxCPU_Project,
				0, 
				TimeUnit.SECONDS, 
				new LinkedBlockingDeque<Runnable>() {

					// Both pool sizes are equal, so once every thread is busy, execute() hands
					// each task to this offer. Removing the tail before pushing at the head caps
					// the queue at 20 and discards the oldest waiting task, whose callback then
					// never runs. Workers take from the head, so the most recent request is
					// rendered first.
					@Override
					public boolean offer(@Nonnull Runnable runnable) {
						// maximum queue length
						if(this.size() >= 20) this.pollLast(); //queue full -> remove last element
						return this.offerFirst(runnable); //new tasks have higher priority (LIFO)
					}
					
				});
	}
	
	/**
	 * Throws IllegalArgumentException when the project id in the parent data is unknown, and every
	 * path-building method below inherits this.
	 */
	private ProjectFile getProjectFileFromSequence(@Nonnull final Sequence sequence) {
		final Sequence.SequenceParentData parentData = sequence.getSequenceParentData();
		final int projectId = parentData.getProjectId();
		final Project project = projectRepository.getProject(projectId);
		if (project == null) {
			throw new IllegalArgumentException(
					String.format("Could not determine in which project sequence %d is stored!", sequence.getId()));
		}
		return project.getProjectFile();
	}

	public void delete(@Nonnull final ProjectFile projectFile) throws IOException {
		projectFilesTransactionManager.reset(projectFile);
	}

	/**
	 * Encodes the stream as WAVE in memory while hashing it, stores the bytes at a path built from
	 * the MD5 digest, and returns that digest. Buffering is needed because the target path is only
	 * known once the whole file, header included, has passed through the digest.
	 */
	public byte[] writeSequence(@Nonnull final ProjectFile projectFile, @Nonnull final AudioInputStream ais)
			throws IOException, NoSuchAlgorithmException {
		// Initial capacity is the raw audio size plus 100 bytes of room for the header, e.g. 1000
		// frames of 2 bytes start at 2100.
		try (final ByteArrayOutputStream bos = new ByteArrayOutputStream(
				(int) ais.getFrameLength() * ais.getFormat().getFrameSize() + 100);
				final DigestOutputStream dos = new DigestOutputStream(bos, MessageDigest.getInstance("MD5"))) {
			AudioSystem.write(ais, AudioFileFormat.Type.WAVE, dos);
			// Taken only after AudioSystem.write has returned, so the digest covers exactly the
			// bytes held in bos.
			final byte[] digest = dos.getMessageDigest().digest();
			try (final ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
					final OutputStream os = projectFilesTransactionManager
							.write(ProjectResourceFile.getSequenceWaveFile(projectFile, digest))) {
				IOUtils.copy(bis, os);
			}

			return digest;
		}
	}

	/**
	 * Prefers the WAVE file in the project directory. On any failure, including an unknown
	 * project, it falls back to the WAVE bytes kept in the database, limited to the sequence's
	 * sample count in frames. Returns null when both sources fail, so callers must handle null.
	 */
	public AudioInputStream getSequenceAudioInputStream(@Nonnull final Sequence sequence) {
		try {
			return AudioSystem.getAudioInputStream(getSequenceAudioFile(sequence));
		} catch (final Exception e) {
			logger.trace("Failed to read audio file", e);
			// fall back to the audio data stored in the database
			try {
				final AudioInputStream ais = AudioSystem
						.getAudioInputStream(new ByteArrayInputStream(sequenceDao.getSequenceWav(sequence.getId())));
				return new AudioInputStream(ais, ais.getFormat(), sequence.getAudioData().getSamplesCount().intValue());
			} catch (Exception e2) {
				logger.trace("Failed to read audio from DB", e2);
				return null;
			}
		}
	}

	public Spectrogram getSequenceSpectrogram(@Nonnull final Sequence sequence,
			@Nonnull final STFTSettings stftSettings) {
		// Resolving the path outside the try lets an unknown project escape as
		// IllegalArgumentException rather than a null result. Any failure inside the try, such as
		// no audio from either source, yields null.
		getSequenceAudioFile(sequence);
		try (final AudioInputStream ais = getSequenceAudioInputStream(sequence)) {
			return SpectrogramFactory.createSpectrogram(ais, stftSettings);
		} catch (Exception e) {
			logger.trace("Failed to create sequence spectrogram", e);
			return null;
		}
	}

	/**
	 * Uses the active species set's sequence STFT settings; the call overloads use its call STFT
	 * instead.
	 */
	public Spectrogram getSequenceSpectrogram(@Nonnull final Sequence sequence) {
		return getSequenceSpectrogram(sequence, speciesSetRepository.getActiveSpeciesSet().getSequenceSTFT());
	}

	public Image getSequenceSpectrogramImage(@Nonnull final Sequence sequence,
			@Nonnull final STFTSettings stftSettings, @Nonnull final ColorMap colorMap) {
		Spectrogram spectrogram = getSequenceSpectrogram(sequence, stftSettings);
		if (spectrogram == null) {
			return null;
		}
		return spectrogram.toFXImage(colorMap);
	}

	public Image getSequenceSpectrogramImage(@Nonnull final Sequence sequence, @Nonnull final ColorMap colorMap) {
		return getSequenceSpectrogramImage(sequence, speciesSetRepository.getActiveSpeciesSet().getSequenceSTFT(),
				colorMap);
	}

	/**
	 * Caches the FourColorMap rendering on the sequence. A null result is stored as well, and
	 * since null counts as not cached, the next call renders again.
	 */
	public Image getSequenceSpectrogramImage(@Nonnull final Sequence sequence) {
		Image spectrogram = sequence.getSpectrogram();
		if (spectrogram == null) {
			spectrogram = getSequenceSpectrogramImage(sequence, new FourColorMap());
			sequence.setSpectrogram(spectrogram);
		}
		return spectrogram;
	}

	/**
	 * A cached image goes to the callback at once, on the caller's thread. Otherwise the image is
	 * rendered on the pool and the callback runs later on the FX thread, possibly with null.
	 */
	public void getSequenceSpectrogramImageASync(@Nonnull final Sequence sequence, @Nonnull final Consumer<Image> callback) {
		Image spectrogram = sequence.getSpectrogram();
		if (spectrogram == null) {
			executor.execute(()->{
				Image img = getSequenceSpectrogramImage(sequence);
				PlatformUtils.runOnFxApplicationThread(() -> callback.accept(img));
			});
		} else {
			callback.accept(spectrogram);
		}
	}

	/**
	 * Cuts the call out of its parent sequence's audio. It skips sequenceOffset frames, converted
	 * to bytes, then limits the stream to the call's sample count in frames; e.g. an offset of 500
	 * with 2-byte frames skips 1000 bytes. The outer catch turns any error, including a null
	 * sequence stream, into null.
	 */
	public AudioInputStream getCallAudioInputStream(@Nonnull final Call call) {
		try {
			AudioInputStream ais = getSequenceAudioInputStream(sequenceDao.getSequence(call.getSequenceId()));
			try {
				AudioFormat format = ais.getFormat();
				ais.skip(call.getSequenceOffset() * format.getFrameSize());
				return new AudioInputStream(ais, format, call.getSamplesCount());
			} catch (Exception e) {
				// The parent stream is closed here because the wrapping stream that would have
				// owned it is never returned.
				if (ais != null)
					ais.close();
				throw e;
			}
		} catch (Exception e) {
			logger.trace("Failed to get call audio", e);
			return null;
		}
	}

	public Spectrogram getCallSpectrogram(@Nonnull final Call call, @Nonnull final STFTSettings stftSettings) {

		try (final AudioInputStream ais = getCallAudioInputStream(call)) {
			Spectrogram s = SpectrogramFactory.createSpectrogram(ais, stftSettings);
			// The call's own high-pass filter is applied to the finished spectrogram, after the
			// transform.
			s.applyHighPassFilter(call.getHighPassFilter());
			return s;
		} catch (Exception e) {
			logger.trace("Failed to create spectrogram", e);
			return null;
		}
	}

	public Spectrogram getCallSpectrogram(@Nonnull final Call call) {
		return getCallSpectrogram(call, speciesSetRepository.getActiveSpeciesSet().getCallSTFT());
	}

	public Image getCallSpectrogramImage(@Nonnull final Call call, @Nonnull final STFTSettings stftSettings,
			@Nonnull final ColorMap colorMap) {
		Spectrogram spectrogram = getCallSpectrogram(call, stftSettings);
		if (spectrogram == null) {
			return null;
		}
		return spectrogram.toFXImage(colorMap);
	}

	public Image getCallSpectrogramImage(@Nonnull final Call call, @Nonnull final ColorMap colorMap) {
		return getCallSpectrogramImage(call, speciesSetRepository.getActiveSpeciesSet().getCallSTFT(), colorMap);
	}

	/**
	 * Same lazy caching as the sequence variant, stored on the Call and using the active species
	 * set's call STFT.
	 */
	public Image getCallSpectrogramImage(@Nonnull final Call call) {
		Image spectrogram = call.getSpectrogram();
		if (spectrogram == null) {
			spectrogram = getCallSpectrogramImage(call, new FourColorMap());
			call.setSpectrogram(spectrogram);
		}
		return spectrogram;
	}

	/**
	 * Same contract as the sequence variant: a cached image is delivered synchronously, otherwise
	 * the callback runs on the FX thread and may receive null.
	 */
	public void getCallSpectrogramImageASync(@Nonnull final Call call, @Nonnull final Consumer<Image> callback) {
		Image spectrogram = call.getSpectrogram();
		if (spectrogram == null) {
			executor.execute(()->{
				Image img = getCallSpectrogramImage(call);
				PlatformUtils.runOnFxApplicationThread(() -> callback.accept(img));
			});
		} else {
			callback.accept(spectrogram);
		}
	}

	/**
	 * The path is derived from the sequence hash and does not guarantee that the file exists; an
	 * unknown project throws IllegalArgumentException.
	 */
	public File getSequenceAudioFile(@Nonnull final Sequence sequence) {
		return ProjectResourceFile.getSequenceWaveFile(getProjectFileFromSequence(sequence), sequence)
				.getResourceFile();
	}

	/**
	 * Removes the WAVE file first, then each entry of the companion directory, or the directory
	 * itself when it is empty or absent.
	 */
	public void deleteSequence(@Nonnull final Sequence sequence) {
		deleteSequenceAudio(sequence);
		deleteSequenceCompanionDirectory(sequence);
	}

	private void deleteSequenceAudio(@Nonnull final Sequence sequence) {
		projectFilesTransactionManager
				.delete(ProjectResourceFile.getSequenceWaveFile(getProjectFileFromSequence(sequence), sequence));
	}

	private void deleteSequenceCompanionDirectory(@Nonnull final Sequence sequence) {
		ProjectResourceFile.getSequenceCompanionDirectoryContents(getProjectFileFromSequence(sequence), sequence)
				.forEach(projectFilesTransactionManager::delete);
	}

	/**
	 * Opens a transactional write to the call's filtered-spectrogram JPEG in the sequence's
	 * companion directory; the caller writes the image and closes the stream.
	 */
	public OutputStream writeCallFilteredSpectrogram(@Nonnull final Call call) {
		final Sequence sequence = sequenceDao.getSequence(call.getSequenceId());
		return projectFilesTransactionManager.write(ProjectResourceFile
				.getCallFilteredSpectrogramFile(getProjectFileFromSequence(sequence), sequence, call));
	}

	/**
	 * Loaded lazily from disk and cached on the call. A missing file gives null, and null counts
	 * as not cached, so later calls check the file again.
	 */
	public Image getCallFilteredSpectrogram(@Nonnull final Call call) {
		Image filteredSpectrogram = call.getFilteredSpectrogram();
		if (filteredSpectrogram == null) {
			final Sequence sequence = sequenceDao.getSequence(call.getSequenceId());
			filteredSpectrogram = ProjectHashDirectory.readImage(ProjectResourceFile
					.getCallFilteredSpectrogramFile(getProjectFileFromSequence(sequence), sequence, call));
			call.setFilteredSpectrogram(filteredSpectrogram);
		}
		return filteredSpectrogram;
	}

	/**
	 * Returns null when the file is absent or its URL is malformed. The Image loads in the
	 * background, so it may still be loading when returned.
	 */
	private static Image readImage(@Nonnull final ProjectResourceFile projectResourceFile) {
		if (projectResourceFile.getResourceFile().exists()) {
			try {
				return new Image(projectResourceFile.getResourceFile().toURI().toURL().toString(), true);
			} catch (MalformedURLException ex) {
				// Ignore.
			}
		}
		return null;
	}

	/**
	 * On disk, a call owns only its filtered spectrogram file; its audio is read from the parent
	 * sequence's WAVE file.
	 */
	public void deleteCall(@Nonnull final Call call) {
		deleteCallFilteredSpectrogram(call);
	}

	private void deleteCallFilteredSpectrogram(@Nonnull final Call call) {
		final Sequence sequence = sequenceDao.getSequence(call.getSequenceId());
		projectFilesTransactionManager.delete(ProjectResourceFile
				.getCallFilteredSpectrogramFile(getProjectFileFromSequence(sequence), sequence, call));
	}
	
	/**
	 * shutdownNow interrupts running renders and discards queued ones, so their callbacks never
	 * run.
	 */
	@PreDestroy
	public void shutdown() {
		executor.shutdownNow();
	}

}
