/*
 * Contract for listing, saving and deleting saved processes; the shown implementation keeps each
 * one as an XML file.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.dao;

import ch.wsl.batscope4.main.processes.custom.jaxb.model.SavedProcess;

import java.util.List;

import javax.annotation.Nonnull;

public interface SavedProcessDao {
    List<SavedProcess> getSavedProcesses();

    void save(@Nonnull final SavedProcess savedProcess);

    void delete(@Nonnull final SavedProcess savedProcess);
}
