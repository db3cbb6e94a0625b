package ch.wsl.batscope4.lib.processes;

import ch.wsl.batscope4.lib.processes.view.Process;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationContext;

/***
 * A generic process factory for mapping process identifiers to classes and creating the correspondent instances.
 *
 * @param <T> The process type
 */
public abstract class ProcessFactory<T extends Process> {
  protected final ApplicationContext context;
  /**
   * Holds classes, not instances. Every lookup asks the Spring context for a bean, so the bean's
   * scope decides whether a fresh instance is returned.
   */
  private final Map<String, Class<? extends T>> processMapping = new HashMap<>();

  protected ProcessFactory(@Nonnull final ApplicationContext context) {
    this.context = context;
  }

  /**
   * Gets a list of the registered {@link Process}.
   *
   * @return List of {@link Process}
   */
  public final List<T> getProcesses() {
    // The list follows HashMap iteration order, not registration order. Callers get a read-only
    // view.
    List<T> tmp = processMapping.values().stream().map(((BeanFactory) context)::getBean).collect(Collectors.toList());
    return Collections.unmodifiableList(tmp);
  }

  /***
   * Creates an instance of a registered {@link Process} based on the provided identifier.
   *
   * @param identifier The process identifier
   * @return An instance of the process class mapped to the identifier
   */
  public final T createProcess(@Nonnull final String identifier) {
    // An unknown identifier fails with IllegalArgumentException and never returns null.
    if (processMapping.containsKey(identifier)) {
      return context.getBean(processMapping.get(identifier));
    }
    throw new IllegalArgumentException("Provided process identifier not mapped. Identifier: " + identifier);
  }

  /***
   * Maps a process identifier to a process class.
   *
   * @param name The process identifier
   * @param processClass The class implementing the process
   */
  public final void register(@Nonnull final String name, @Nonnull final Class<? extends T> processClass) {
    // Duplicate names are rejected and the first mapping stays in place, so a name always resolves
    // to one class.
    if (processMapping.containsKey(name)) {
      String msg = String.format("Process mapping already contains a process for this name. " +
          "Name: %s, Class: %s", name, processClass);
      throw new IllegalArgumentException(msg);
    }

    processMapping.put(name, processClass);
  }
}
