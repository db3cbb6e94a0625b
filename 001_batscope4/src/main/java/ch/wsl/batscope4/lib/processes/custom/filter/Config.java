/*
 * Declares the Spring beans for custom process filtering: one StageFilterFactory built on the
 * application context, and a CustomProcessFilterRunner that Spring wires with that factory and the
 * sequence and call DAOs.
 */
package ch.wsl.batscope4.lib.processes.custom.filter;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

/***
 * Custom process filter configuration.
 */
@Configuration
public class Config {

  /**
   * Prototype scope gives each lookup a new runner, which matters because a runner holds the
   * filtered IDs of one run as mutable state.
   */
  @Bean
  @Scope("prototype")
  CustomProcessFilterRunner customProcessFilterRunner(@Nonnull final StageFilterFactory stageFilterFactory,
                                                      @Nonnull final SequenceDao sequenceDao,
                                                      @Nonnull final CallDao callDao) {
    return new CustomProcessFilterRunner(stageFilterFactory, sequenceDao, callDao);
  }

  @Bean
  StageFilterFactory stageFilterFactory(@Nonnull final ApplicationContext applicationContext) {
    return new StageFilterFactory(applicationContext);
  }
}
