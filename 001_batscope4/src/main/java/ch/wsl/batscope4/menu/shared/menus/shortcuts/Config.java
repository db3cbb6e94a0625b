/*
 * Registers the shortcuts menu controller as a Spring bean and hands it the shared EventBus that
 * its menu actions post to.
 */
package ch.wsl.batscope4.menu.shared.menus.shortcuts;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config
{
    @Bean
    public ShortcutsMenuController shortcutsMenuController(@Nonnull final EventBus eventBus)
    {
        return new ShortcutsMenuController(eventBus);
    }
}
