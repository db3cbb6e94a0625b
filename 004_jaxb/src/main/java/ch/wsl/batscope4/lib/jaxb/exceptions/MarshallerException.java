/*
 * Unchecked exception for a failed marshalling run, and its constructors accept only a JAXB or an
 * I/O cause.
 */
package ch.wsl.batscope4.lib.jaxb.exceptions;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.xml.bind.JAXBException;

public final class MarshallerException extends RuntimeException {

  public MarshallerException(@Nonnull String msg, @Nonnull JAXBException e) {
    super(msg, e);
  }

  public MarshallerException(@Nonnull String msg, @Nonnull IOException e) {
    super(msg, e);
  }
}
