/*
 * Spring configuration that registers one shared AudioPlayer and one shared
 * AudioResamplingStrategyFactory for injection elsewhere in the application.
 */
package ch.wsl.batscope4.util.audio;

import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategyFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class AudioConfig {

    /**
     * Singleton scope gives every injection point the same player, and therefore the same per-line
     * thread map.
     */
    @Bean
    @Scope("singleton")
    AudioPlayer audioPlayer(){
        return new AudioPlayer();
    }

    @Bean
    @Scope("singleton")
	AudioResamplingStrategyFactory audioResamplingStrategyFactory() {
    	return new AudioResamplingStrategyFactory();
	}
	
}
