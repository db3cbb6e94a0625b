package ch.wsl.batscope4.callsview.eventbus.events.refresh;

/**
 * Invalidates the whole calls cache.
 */
public class InvalidateCallCacheEvent {

}
