/*
 * Fixed set of categories for sequence processes, each carrying its own display name string.
 */
package ch.wsl.batscope4.sequencesview.processes;

import javax.annotation.Nonnull;

/**
 * Categories of {@link SequenceProcess}
 */
public enum SequenceProcessCategory {
	CUT("CUT"),
	INSPECT("INSPECT"),
	CLASSIFY("CLASSIFY"),
	VERIFY("VERIFY"),
	/**
	 * The display name differs from the constant name here: UPLOAD shows SHARE.
	 */
	UPLOAD("SHARE"),
	CATEGORY("CATEGORY"),
	/**
	 * Likewise, ACTIVATION is displayed as STATUS.
	 */
	ACTIVATION("STATUS"),
	OTHER("OTHER");

	private final String displayName;

	SequenceProcessCategory(@Nonnull final String displayName) {
		this.displayName = displayName;
	}

	public final String getDisplayName() {
		return displayName;
	}
}
