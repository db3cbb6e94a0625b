/*
 * Turns a CustomStage model into its editor view. Double dispatch through CustomStageVisitor picks
 * the controller class for the stage's concrete type, and the instance is fetched from the Spring
 * ApplicationContext. newStageViewController then attaches the stage and loads the FXML, in that
 * order. Sequence, call and nested-process stages map to SequenceStageViewController,
 * CallStageViewController and CallCustomProcessViewController.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage;

import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CallStageViewController;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CustomCallStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.nested.CallCustomProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.nested.CallCustomProcessViewController;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.CustomSequenceProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.SequenceStageViewController;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

final class StageViewControllerFactory {

    private final ApplicationContext context;


    StageViewControllerFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }


    StageViewController newStageViewController(@Nonnull final CustomStage customStage) {
        // accept calls back the visit method for the stage's own type, so no instanceof chain is
        // needed here.
        final StageViewController stageViewController = customStage.accept(new StageViewControllerCreatorVisitor());
        // Setting the stage before loadFXML matters. CallCustomProcessViewController.initialize
        // runs inside loadFXML and casts getCustomStage(), so swapping these lines would hand it a
        // null stage.
        stageViewController.setCustomStage(customStage);
        stageViewController.loadFXML();
        return stageViewController;
    }

    /**
     * Inner, non-static class, so it can use the enclosing factory's context. Each visit method
     * ignores its stage argument and only chooses which bean class to request.
     */
    class StageViewControllerCreatorVisitor implements CustomStageVisitor<StageViewController> {
        @Override
        public StageViewController visitSequenceStage(@Nonnull final CustomSequenceProcessStage customSequenceProcessStage) {
            return SequenceStageViewController.class.cast(context.getBean(SequenceStageViewController.class));
        }

        @Override
        public StageViewController visitCallStage(@Nonnull final CustomCallStage customCallProcessStage) {
            return CallStageViewController.class.cast(context.getBean(CallStageViewController.class));
        }

        @Override
        public StageViewController visitCustomProcessStage(@Nonnull final CallCustomProcessStage nestedCallProcessStage) {
            return CallCustomProcessViewController.class.cast(context.getBean(CallCustomProcessViewController.class));
        }
    }

}
