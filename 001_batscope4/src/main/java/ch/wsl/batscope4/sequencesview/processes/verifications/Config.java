/*
 * Spring configuration that imports the delete and verify sub-configurations, so that importing
 * this one class registers both groups of beans.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
        ch.wsl.batscope4.sequencesview.processes.verifications.delete.Config.class,
        ch.wsl.batscope4.sequencesview.processes.verifications.verify.Config.class
})
public class Config {
}
