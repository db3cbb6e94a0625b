/*
 * Imports the filter factory, persistence and view Spring configurations, so importing this one
 * class registers the beans of all three.
 */
package ch.wsl.batscope4.lib.filter;

import ch.wsl.batscope4.lib.filter.factory.Config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import(
    {
        Config.class,
        ch.wsl.batscope4.lib.filter.persistence.Config.class,
        ch.wsl.batscope4.lib.filter.view.Config.class
    }
    )
@Configuration
public class FilterConfig
{

}
