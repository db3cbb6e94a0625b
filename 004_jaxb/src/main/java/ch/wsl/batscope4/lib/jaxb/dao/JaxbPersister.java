package ch.wsl.batscope4.lib.jaxb.dao;

import ch.wsl.batscope4.lib.jaxb.exceptions.MarshallerException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.annotation.Nonnull;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.validation.Schema;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simply DAO on top of JAXB.
 *
 * @param <T> the persister's JAXB element type: Must be an implementation of the loader's type
 */
public final class JaxbPersister<T> {

  private static final Logger logger = LoggerFactory.getLogger(JaxbLoader.class);

  private final JAXBContext context;
  private final Schema schema;

  public JaxbPersister(@Nonnull JAXBContext context, @Nonnull Schema schema) {
    this.context = context;
    this.schema = schema;
  }

  /**
   * Tries to marshal the given JAXB element into the given destination. For this, a temporary file is used and finally
   * copied to the given destination.
   *
   * @param jaxbElement     the JAXB element to marshal
   * @param destinationXml the destination file
   */
  public final void persist(@Nonnull T jaxbElement, @Nonnull Path destinationXml) {
    try {
      Marshaller marshaller = newMarshaller();

      // Marshalling writes to a temporary file first, so a marshalling or validation error leaves
      // destinationXml untouched.
      File tempFile = File.createTempFile("batscope-jaxb-persister", ".xml");
      marshaller.marshal(jaxbElement, tempFile);

      // getParent is null for a bare file name, which resolves against the working directory and
      // needs no directories.
      Path parent = destinationXml.getParent();
      if (parent != null) {
        Files.createDirectories(parent);
      }
      // An existing destination is overwritten.
      Files.copy(tempFile.toPath(), destinationXml,
          StandardCopyOption.REPLACE_EXISTING);
      tempFile.delete();
    } catch (IOException e) {
      String msg = String.format("Could not create temporary file and copy it to %s for marshalling %s",
          destinationXml, jaxbElement);
      logger.error(msg, e);

      throw new MarshallerException(msg, e);
    } catch (JAXBException e) {
      String msg = String.format("Could not marshal JAXB element %s to destination %s", jaxbElement, destinationXml);
      logger.error(msg, e);

      throw new MarshallerException(msg, e);
    }
  }

  /**
   * A fresh marshaller is created per call, while the context and schema are shared.
   */
  private Marshaller newMarshaller() throws JAXBException {
    Marshaller marshaller = context.createMarshaller();
    // With a schema set, marshal validates the element and throws JAXBException instead of writing
    // invalid content.
    marshaller.setSchema(schema);
    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
    return marshaller;
  }

}
