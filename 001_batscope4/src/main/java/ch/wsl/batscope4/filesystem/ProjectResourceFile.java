/*
 * Builds the paths of a project's resource files, relative to the project directory, from a
 * sequence hash or an MD5 digest plus a call offset. Each instance pairs a ProjectFile with one
 * relative path and resolves it to a File only on request. Apart from that, only the
 * companion-directory listing touches the disk.
 */
package ch.wsl.batscope4.filesystem;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public class ProjectResourceFile {

	/**
	 * Writes a call's offset as eight upper-case hex digits, e.g. 255 gives 000000FFSpecFil.jpg.
	 */
	private static final String CALL_FILTERED_SPECTROGRAM_FILE = "%08XSpecFil.jpg";
	private static final String SEQUENCES_DIRECTORY = "Contents/Resources/Sequences/";
	/**
	 * The companion directory sits beside the WAVE file of the same hash, e.g.
	 * Sequences/12/3456.wav and Sequences/12/3456_comp/.
	 */
	private static final String SEQUENCE_COMPANION_DIRECTORY = SEQUENCES_DIRECTORY + "%s_comp/";
	private static final String SEQUENCE_WAVE_FILE = SEQUENCES_DIRECTORY + "%s.wav";

	private final ProjectFile projectFile;
	private final String relativeResourceFilePath;

	private ProjectResourceFile(final ProjectFile projectFile, final String relativeResourceFilePath) {
		this.projectFile = projectFile;
		this.relativeResourceFilePath = relativeResourceFilePath;
	}

	static ProjectResourceFile getSequenceWaveFile(final ProjectFile projectFile, final Sequence sequence) {
		return new ProjectResourceFile(projectFile, formatSequence(SEQUENCE_WAVE_FILE, sequence));
	}

	static ProjectResourceFile getSequenceWaveFile(final ProjectFile projectFile, final byte[] observationId) {
		return new ProjectResourceFile(projectFile,
				String.format(SEQUENCE_WAVE_FILE, formatObservationId(observationId)));
	}

	/**
	 * Lists only the names directly inside the companion directory. When the directory is missing
	 * or empty, the directory itself is returned so that a delete pass still reaches it.
	 */
	static Collection<ProjectResourceFile> getSequenceCompanionDirectoryContents(final ProjectFile projectFile,
			final Sequence sequence) {
		final ProjectResourceFile companionDir = new ProjectResourceFile(projectFile,
				formatSequence(SEQUENCE_COMPANION_DIRECTORY, sequence));
		final String[] files = companionDir.getResourceFile().list();
		if (files != null && files.length > 0) {
			return Arrays.stream(files).map(f -> companionDir.getRelativeResourceFilePath() + f)
					.map(f -> new ProjectResourceFile(projectFile, f)).collect(Collectors.toList());
		}
		return Collections.singleton(companionDir);
	}

	private static String formatSequence(final String formatString, @Nonnull final Sequence sequence) {
		return String.format(formatString, ProjectResourceFile.formatObservationId(sequence.getSequenceHash()));
	}

	/**
	 * The first two hex characters become a subdirectory, e.g. hex 123456 maps to 12/3456. The hex
	 * string needs at least two characters, or substring throws.
	 */
	private static String formatObservationId(@Nonnull final byte[] observationId) {
		String hexDigest = HexBinConverter.bytesToHex(observationId);
		return hexDigest.substring(0, 2) + "/" + hexDigest.substring(2);
	}

	static ProjectResourceFile getCallFilteredSpectrogramFile(final ProjectFile projectName, final Sequence sequence,
			final Call call) {
		return ProjectResourceFile.getSequenceCompanionDirectoryResource(projectName, sequence,
				formatCall(CALL_FILTERED_SPECTROGRAM_FILE, call));
	}

	private static String formatCall(@Nonnull final String formatString, @Nonnull final Call call) {
		return String.format(formatString, call.getSequenceOffset());
	}

	private static ProjectResourceFile getSequenceCompanionDirectoryResource(final ProjectFile projectFile,
			final Sequence sequence, final String relativeResourceFilePath) {
		return new ProjectResourceFile(projectFile,
				formatSequence(SEQUENCE_COMPANION_DIRECTORY, sequence) + relativeResourceFilePath);
	}

	public ProjectFile getProjectFile() {
		return projectFile;
	}

	/**
	 * Built afresh on every call from the project's current file, so it always reflects that
	 * file's location.
	 */
	File getResourceFile() {
		return new File(projectFile.getFile(), relativeResourceFilePath);
	}

	String getRelativeResourceFilePath() {
		return relativeResourceFilePath;
	}
}
