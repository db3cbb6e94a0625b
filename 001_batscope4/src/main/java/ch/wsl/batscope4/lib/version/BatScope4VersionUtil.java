/*
 * Builds a version value from a JAR manifest. The Implementation-Version main attribute is parsed
 * as a semantic version, and an optional Implementation-Timestamp is parsed as a zoned date-time.
 * Both are folded into an immutable BatScopeVersion, which keeps the numeric parts, the
 * pre-release label and the timestamp, and renders them in the string forms required by
 * Versionable. A missing version attribute is an error, while a missing timestamp falls back to
 * the Unix epoch.
 */
package ch.wsl.batscope4.lib.version;

import ch.wsl.batscope4.api.Versionable;

import com.github.zafarkhaja.semver.Version;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

public abstract class BatScope4VersionUtil {
	public static BatScopeVersion valueOf(@Nonnull final Manifest manifest) {
		Version version = getVersion(manifest);
		ZonedDateTime timestamp = getTimestamp(manifest);

		return BatScopeVersion.valueOf(version, timestamp);
	}

	/**
	 * Only the main attributes are consulted. A value that is not a valid semantic version makes
	 * the semver library's parser throw.
	 */
	private static Version getVersion(@Nonnull final Manifest manifest) {
		Attributes version = manifest.getMainAttributes();
		if (version.containsKey(Attributes.Name.IMPLEMENTATION_VERSION)) {
			return Version.valueOf(version.getValue(Attributes.Name.IMPLEMENTATION_VERSION));
		}

		throw new IllegalArgumentException("Implementation-Version manifest entry is required");
	}

	/**
	 * ZonedDateTime.parse needs ISO form including an offset such as +02:00. A value without an
	 * offset fails with DateTimeParseException.
	 */
	private static ZonedDateTime getTimestamp(@Nonnull final Manifest manifest) {
		Attributes attrs = manifest.getMainAttributes();
		Attributes.Name attrName = new Attributes.Name("Implementation-Timestamp");
		if (attrs.containsKey(attrName)) {
			return ZonedDateTime.parse(attrs.getValue(attrName));
		} else {
			// The epoch in UTC is the fallback, so the formatting methods always have a timestamp
			// to work with.
			return ZonedDateTime.parse("1970-01-01T00:00:00+00:00", DateTimeFormatter.ISO_ZONED_DATE_TIME);
		}
	}

	public static final class BatScopeVersion implements Versionable {
		private final ZonedDateTime buildTimestamp;
		private final int major;
		private final int minor;
		private final int patch;
		private final String preRelease;

		/**
		 * The constructor is private, so instances come only from valueOf and are never modified
		 * afterwards.
		 */
		private BatScopeVersion(final int major, final int minor, final int patch, @Nonnull final String preRelease, @Nonnull final ZonedDateTime buildTimestamp) {
			this.major = major;
			this.minor = minor;
			this.patch = patch;
			this.preRelease = preRelease;

			this.buildTimestamp = buildTimestamp;
		}

		private static BatScopeVersion valueOf(@Nonnull final Version v, @Nonnull final ZonedDateTime buildTimestamp) {
			return new BatScopeVersion(v.getMajorVersion(), v.getMinorVersion(), v.getPatchVersion(), v.getPreReleaseVersion(), buildTimestamp);
		}

		@Override
		public final String fullFormatted() {
			return String.format("%s (%s)", fullWithoutTimestampFormatted(), buildTimestampFormatted());
		}

		@Override
		public final String fullWithoutTimestampFormatted() {
			// A blank pre-release means a plain release. Major 1, minor 2, patch 3 gives 1.2.3,
			// and with pre-release "beta" it gives 1.2.3-beta.
			if (StringUtils.isBlank(this.preRelease)) {
				return String.format("%d.%d.%d", this.major, this.minor, this.patch);
			} else {
				return String.format("%d.%d.%d-%s", this.major, this.minor, this.patch, this.preRelease);
			}
		}

		@Override
		public final String buildTimestampFormatted() {
			// Formats in the timestamp's own zone, dropping seconds.
			return this.buildTimestamp.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		}

		@Override
		public final String toString() {
			// Only the date part of the timestamp is shown here, unlike buildTimestampFormatted.
			return String.format("BatScope Version [major: %s, minor: %s, patch: %s, preRelease: %s, buildTimestamp: %s]", this.major,
					this.minor, this.patch, this.preRelease, this.buildTimestamp.format(DateTimeFormatter.ISO_LOCAL_DATE));
		}
	}
}
