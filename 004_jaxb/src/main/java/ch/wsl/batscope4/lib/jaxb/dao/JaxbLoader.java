package ch.wsl.batscope4.lib.jaxb.dao;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Nonnull;
import javax.xml.bind.JAXB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simply DAO on top of JAXB.
 *
 * @param <T> the JAXB element's super type. All actual types to be
 *            loaded with this instance must be implementations of this
 */
public final class JaxbLoader<T> {

  private static final Logger logger = LoggerFactory.getLogger(JaxbLoader.class);

  private final Class<? extends T> declaredType;

  public JaxbLoader(@Nonnull Class<? extends T> declaredType) {
    this.declaredType = declaredType;
  }

  /**
   * Tries to unmarshal the JAXB element from the given file.
   *
   * @param xml the file which is to be unmarshalled as a JAXB element
   * @return the loaded JAXB element
   */
  public final T load(@Nonnull Path xml) {
    return JAXB.unmarshal(xml.toFile(), declaredType);
  }

  /**
   * Tries to unmarshal the JAXB element from the given file. If the file does not exist, the JAXB element is
   * unmarshalled from the given default resource instead.
   *
   * @param xml        the file which is to be unmarshalled as a JAXB element
   * @param defaultXml the default resource which is to be loaded, if the given file does not exist
   * @return the loaded JAXB element
   */
  public final T load(@Nonnull Path xml, @Nonnull String defaultXml) {
    // Only a missing file falls back to the default. An existing but unreadable or malformed file
    // still fails in load(xml).
    if (Files.exists(xml)) {
      return load(xml);
    }

    logger.info(xml + " not found, loading default: " + defaultXml);
    // defaultXml resolves against this class's package unless it starts with a slash. No schema
    // validation is applied on either load path.
    return JAXB.unmarshal(getClass().getResourceAsStream(defaultXml), declaredType);
  }
}
