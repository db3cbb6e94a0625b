/*
 * An empty marker event; its type alone is the message, since it carries no data.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories.events;

public final class RefreshCategoriesEvent {
}
