/*
 * Builds one XML schema from the listed XSD classpath resources and one JAXB context from the
 * declared type's package, both in the constructor, and passes them to the persister so that
 * written XML is validated. The loader receives only the declared type, so loading uses neither
 * the schema nor this context. Subclasses share both DAOs through the final getters.
 */
package ch.wsl.batscope4.lib.jaxb;

import ch.wsl.batscope4.lib.jaxb.dao.JaxbLoader;
import ch.wsl.batscope4.lib.jaxb.dao.JaxbPersister;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * A container for easy loading and persisting of JAXB elements.
 *
 * @param <T> the super type to be used for the loader- and persister DAO instances
 */
public abstract class JaxbContainer<T> {

  private final JaxbPersister<T> jaxbPersister;

  private final JaxbLoader<T> loader;

  public JaxbContainer(@Nonnull String[] xsdResources, @Nonnull Class<? extends T> declaredType) {
    // The schema is built before the context, and either failure escapes the constructor as an
    // IllegalArgumentException, so no container exists with half-built DAOs.
    Schema schema = createXmlSchema(xsdResources);
    JAXBContext context = createJaxbContext(declaredType);

    loader = new JaxbLoader<>(declaredType);
    jaxbPersister = new JaxbPersister<>(context, schema);
  }

  private JAXBContext createJaxbContext(@Nonnull Class<? extends T> declaredType) {
    try {
      // The context is built from the package name, so JAXB requires that package to hold an
      // ObjectFactory or a jaxb.index, found through the declared type's class loader.
      return JAXBContext.newInstance(declaredType.getPackage().getName(), declaredType.getClassLoader());
    } catch (JAXBException e) {
      String msg = String.format("Could not create JAXB context for class %s", declaredType);

      throw new IllegalArgumentException(msg, e);
    }
  }

  private Schema createXmlSchema(@Nonnull String[] xsdResources) {
    // Relative resource names resolve against the package of the runtime subclass, not this class,
    // unless they start with a slash.
    List<InputStream> inputStreams = Arrays.stream(xsdResources)
        .map(x -> getClass().getResourceAsStream(x))
        .collect(Collectors.toList());
    List<StreamSource> sourceStreams = inputStreams.stream().map(StreamSource::new).collect(Collectors.toList());

    SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    Source[] sources = sourceStreams.toArray(new Source[0]);
    try {
      return factory.newSchema(sources);
    } catch (SAXException e) {
      String msg = String.format("Could not read XSD files %s", String.join(",", xsdResources));

      throw new IllegalArgumentException(msg, e);
    } finally {
      // Streams are closed whether or not the schema was built, and an IllegalStateException
      // thrown here replaces any exception already leaving the try block.
      inputStreams.forEach(i -> {
        try {
          i.close();
        } catch (IOException e) {
          throw new IllegalStateException("Could not close XSD input stream", e);
        }
      });
    }
  }

  public final JaxbLoader<T> getLoader() {
    return loader;
  }

  public final JaxbPersister<T> getPersister() {
    return jaxbPersister;
  }

}
