package ch.wsl.batscope4.sequencesview.processes.classifier;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Configurations to bootstrap dependency injection into; Call classification process.
 */
@Import({ch.wsl.batscope4.sequencesview.processes.classifier.classify.Config.class,
        ch.wsl.batscope4.sequencesview.processes.classifier.clear.Config.class})
@Configuration
public class Config {

}
