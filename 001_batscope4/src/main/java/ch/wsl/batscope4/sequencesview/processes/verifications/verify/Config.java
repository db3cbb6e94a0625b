/*
 * Spring configuration that imports five verify sub-configurations. VerifyTopNConfig is imported
 * by its simple name. The others are written fully qualified because each of them is a class named
 * Config, and those names would clash with this class and with each other.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify;

import ch.wsl.batscope4.sequencesview.processes.verifications.verify.topn.VerifyTopNConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
        ch.wsl.batscope4.sequencesview.processes.verifications.verify.reverify.Config.class,
        ch.wsl.batscope4.sequencesview.processes.verifications.verify.taxon.Config.class,
        ch.wsl.batscope4.sequencesview.processes.verifications.verify.first.Config.class,
        ch.wsl.batscope4.sequencesview.processes.verifications.verify.second.Config.class,
        VerifyTopNConfig.class
})
public class Config {
}
