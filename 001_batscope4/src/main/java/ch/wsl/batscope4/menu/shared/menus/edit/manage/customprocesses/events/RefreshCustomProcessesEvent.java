/*
 * Has no fields or methods; only its type carries meaning.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.events;

public final class RefreshCustomProcessesEvent {
}
