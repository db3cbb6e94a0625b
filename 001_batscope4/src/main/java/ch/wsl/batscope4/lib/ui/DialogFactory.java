/*
 * Hands out dialog and wizard objects by looking each type up in the Spring ApplicationContext
 * given at construction. Every method calls getBean with the class it returns, then passes the
 * result through Class.cast, which only repeats the type check that getBean(Class) already makes.
 * Despite the "new" prefixes, this class does not decide whether a call yields a fresh instance or
 * a shared one. That depends on how each bean is scoped in the context.
 */
package ch.wsl.batscope4.lib.ui;

import ch.wsl.batscope4.lib.filter.persistence.save.SaveFilterDialog;
import ch.wsl.batscope4.menu.shared.menuitems.about.AboutDialog;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.BatScope3ImportWizard;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.ExportWizard;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizard;
import ch.wsl.batscope4.menu.shared.menuitems.usersettings.UserSettingsDialog;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.categories.ManageCategoriesDialog;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.ManageCustomProcessesDialog;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.tablecolumns.ManageTableColumnsDialog;
import ch.wsl.batscope4.menu.shared.menus.speciesset.SpeciesSetChangedDialog;
import ch.wsl.batscope4.projectsview.bar.newproject.NewProjectDialog;
import ch.wsl.batscope4.workspaces.WorkspacesDialog;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class DialogFactory {
    /**
     * This is the only state, and all lookups go through it. If a type has no bean, or more than
     * one, getBean throws a Spring BeansException subtype instead of returning null.
     */
    private final ApplicationContext context;

    public DialogFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    public WorkspacesDialog newWorkspacesDialog() {
        return WorkspacesDialog.class.cast(context.getBean(WorkspacesDialog.class));
    }

    public SaveFilterDialog newSaveFilterDialog() {
        return SaveFilterDialog.class.cast(context.getBean(SaveFilterDialog.class));
    }

    public AboutDialog newAboutDialog() {
        return AboutDialog.class.cast(context.getBean(AboutDialog.class));
    }

    /**
     * The method name is shorter than the type, but this returns the UserSettingsDialog bean.
     */
    public UserSettingsDialog newSettingsDialog() {
        return UserSettingsDialog.class.cast(context.getBean(UserSettingsDialog.class));
    }

    public ManageCategoriesDialog newManageCategoriesDialog() {
        return ManageCategoriesDialog.class.cast(context.getBean(ManageCategoriesDialog.class));
    }

    public ManageTableColumnsDialog newManageTableColumnsDialog() {
        return ManageTableColumnsDialog.class.cast(context.getBean(ManageTableColumnsDialog.class));
    }

    /**
     * The method name drops "Manage", but the bean looked up is ManageCustomProcessesDialog.
     */
    public ManageCustomProcessesDialog newCustomProcessesDialog() {
        return ManageCustomProcessesDialog.class.cast(context.getBean(ManageCustomProcessesDialog.class));
    }

    public BatScope3ImportWizard newBatScope3ImportWizard() {
        return BatScope3ImportWizard.class.cast(context.getBean(BatScope3ImportWizard.class));
    }

    public ExportWizard newExportWizard() {
        return ExportWizard.class.cast(context.getBean(ExportWizard.class));
    }

    public ImportWizard newImportWizard() {
        return ImportWizard.class.cast(context.getBean(ImportWizard.class));
    }

    public NewProjectDialog newNewProjectDialog() {
        return NewProjectDialog.class.cast(context.getBean(NewProjectDialog.class));
    }

    public SpeciesSetChangedDialog newSpeciesSetChangedDialog() {
        return SpeciesSetChangedDialog.class.cast(context.getBean(SpeciesSetChangedDialog.class));
    }
}
