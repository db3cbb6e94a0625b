/*
 * Hands out process task objects by asking the Spring ApplicationContext for a bean of each
 * concrete task class. Every method is a single getBean call, and the factory keeps no state
 * beyond the stored context. Whether a call yields a fresh object or a shared one depends on the
 * scope the task class is registered with, which these methods do not control. A task class with
 * no matching bean, or with more than one, makes getBean throw a BeansException subtype instead of
 * returning null.
 */
package ch.wsl.batscope4.sequencesview.processes;

import ch.wsl.batscope4.sequencesview.processes.action.AudiofileActionProcessTask;
import ch.wsl.batscope4.sequencesview.processes.categories.AddCategoryProcessTask;
import ch.wsl.batscope4.sequencesview.processes.categories.DeleteCategoriesProcessTask;
import ch.wsl.batscope4.sequencesview.processes.classifier.classify.tasks.ClassifyProcessTask;
import ch.wsl.batscope4.sequencesview.processes.classifier.clear.tasks.ClearClassificationsProcessTask;
import ch.wsl.batscope4.sequencesview.processes.cutter.tasks.CutterProcessTask;
import ch.wsl.batscope4.sequencesview.processes.file.DeleteSequencesProcessTask;
import ch.wsl.batscope4.sequencesview.processes.inspector.tasks.InspectorProcessTask;
import ch.wsl.batscope4.sequencesview.processes.notes.SetNotesProcessTask;
import ch.wsl.batscope4.sequencesview.processes.raven.OpenSequenceInRavenProcessTask;
import ch.wsl.batscope4.sequencesview.processes.status.disable.DisableSequencesProcessTask;
import ch.wsl.batscope4.sequencesview.processes.status.enable.EnableSequencesProcessTask;
import ch.wsl.batscope4.sequencesview.processes.uploader.tasks.UploaderProcessTask;
import ch.wsl.batscope4.sequencesview.processes.verifications.delete.DeleteAutoVerificationsProcessTask;
import ch.wsl.batscope4.sequencesview.processes.verifications.delete.DeleteVerificationsProcessTask;
import ch.wsl.batscope4.sequencesview.processes.verifications.verify.first.VerifyFirstLocationPassProcessTask;
import ch.wsl.batscope4.sequencesview.processes.verifications.verify.first.VerifyFirstProcessTask;
import ch.wsl.batscope4.sequencesview.processes.verifications.verify.reverify.ReverifyProcessTask;
import ch.wsl.batscope4.sequencesview.processes.verifications.verify.second.VerifyFirstSecondProcessTask;
import ch.wsl.batscope4.sequencesview.processes.verifications.verify.taxon.VerifyAsTaxonProcessTask;
import ch.wsl.batscope4.sequencesview.processes.verifications.verify.topn.VerifyTopNProcessTask;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

/**
 * Factory class for Sequence Process tasks
 */
public final class SequenceProcessTaskFactory {

	/**
	 * Context injected at construction; every lookup goes through it, and it is never replaced.
	 */
	private final ApplicationContext context;

	public SequenceProcessTaskFactory(@Nonnull final ApplicationContext context) {
		this.context = context;
	}

	/**
	 * Lookup by type requires a single matching bean, so registering a second
	 * DisableSequencesProcessTask bean would make this call throw.
	 */
	public DisableSequencesProcessTask newDisableSequencesProcessTask() {
		return context.getBean(DisableSequencesProcessTask.class);
	}

	public CutterProcessTask newCutterProcessTask() {
		return context.getBean(CutterProcessTask.class);
	}

	public EnableSequencesProcessTask newEnableSequencesProcessTask() {
		return context.getBean(EnableSequencesProcessTask.class);
	}

	public InspectorProcessTask newInspectorProcessTask() {
		return context.getBean(InspectorProcessTask.class);
	}

	public AddCategoryProcessTask newAddCategoryProcessTask() {
		return context.getBean(AddCategoryProcessTask.class);
	}

	/**
	 * The method name says note, but it returns the SetNotesProcessTask bean; callers reach that
	 * task under this name.
	 */
	public SetNotesProcessTask newAddNoteProcessTask() {
		return context.getBean(SetNotesProcessTask.class);
	}

	public DeleteCategoriesProcessTask newDeleteCategoriesProcessTask() {
		return context.getBean(DeleteCategoriesProcessTask.class);
	}

	public DeleteSequencesProcessTask newDeleteSequencesProcessTask() {
		return context.getBean(DeleteSequencesProcessTask.class);
	}

	/**
	 * Returns the ClassifyProcessTask bean despite the classifier wording in the method name.
	 */
	public ClassifyProcessTask newClassifierProcessTask() {
		return context.getBean(ClassifyProcessTask.class);
	}

	/**
	 * The method name is singular, while the returned DeleteAutoVerificationsProcessTask type is
	 * plural.
	 */
	public DeleteAutoVerificationsProcessTask newDeleteAutoVerificationProcessTask() {
		return context.getBean(DeleteAutoVerificationsProcessTask.class);
	}

	public DeleteVerificationsProcessTask newDeleteVerificationProcessTask() {
		return context.getBean(DeleteVerificationsProcessTask.class);
	}

	/**
	 * getBean by class also matches subclasses, so a bean of any subtype of VerifyFirstProcessTask
	 * would satisfy this lookup as well and could make it ambiguous.
	 */
	public VerifyFirstProcessTask newVerifyFirstProcessTask() {
		return context.getBean(VerifyFirstProcessTask.class);
	}

	public VerifyFirstSecondProcessTask newVerifyFirstSecondProcessTask() {
		return context.getBean(VerifyFirstSecondProcessTask.class);
	}

	public VerifyFirstLocationPassProcessTask newVerifyFirstLocationPassProcessTask() {
		return context.getBean(VerifyFirstLocationPassProcessTask.class);
	}

	public VerifyTopNProcessTask newVerifyTopNProcessTask() {
		return context.getBean(VerifyTopNProcessTask.class);
	}

	public VerifyAsTaxonProcessTask newVerifyAsTaxonProcessTask() {
		return context.getBean(VerifyAsTaxonProcessTask.class);
	}

	public ReverifyProcessTask newReverifyProcessTask() {
		return context.getBean(ReverifyProcessTask.class);
	}

	public OpenSequenceInRavenProcessTask newOpenSequenceInRavenProcessTask() {
		return context.getBean(OpenSequenceInRavenProcessTask.class);
	}

	/**
	 * Returns the ClearClassificationsProcessTask bean, named here as clearing the classifier.
	 */
	public ClearClassificationsProcessTask newClearClassifierProcessTask() { return context.getBean(ClearClassificationsProcessTask.class); }

	/**
	 * Like the others, this is a pure type lookup that throws if the UploaderProcessTask bean is
	 * absent.
	 */
	public UploaderProcessTask newUploaderProcessTask() { return context.getBean(UploaderProcessTask.class); }

	/**
	 * Same pattern again: one getBean call on the shared context per task class.
	 */
	public AudiofileActionProcessTask newAudiofileActionProcessTask() {return context.getBean(AudiofileActionProcessTask.class);}
}
