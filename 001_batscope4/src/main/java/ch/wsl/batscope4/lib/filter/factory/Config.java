/*
 * Registers the filter menu factory and the filter view factory as Spring beans. The view factory
 * gets the application context so it can look up view beans on request.
 */
package ch.wsl.batscope4.lib.filter.factory;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config
{

    @Bean
    FilterFactory filterConfigurationFactory()
    {
        return new FilterFactory();
    }

    @Bean
    FilterViewFactory filterViewFactory(@Nonnull final ApplicationContext appContext)
    {
        return new FilterViewFactory(appContext);
    }

}
