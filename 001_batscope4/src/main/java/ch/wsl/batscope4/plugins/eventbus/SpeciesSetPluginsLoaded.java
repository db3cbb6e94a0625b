/*
 * Empty class without fields or methods; an instance carries only its type.
 */
package ch.wsl.batscope4.plugins.eventbus;

public class SpeciesSetPluginsLoaded {
}
