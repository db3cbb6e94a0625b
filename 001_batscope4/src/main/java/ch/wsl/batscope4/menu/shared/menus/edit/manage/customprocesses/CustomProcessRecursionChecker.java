/*
 * Detects cycles in which custom processes call each other through nested-process stages.
 * recursionOnCheck walks the stages depth first and follows each nested stage to the repository
 * process of that name. Meanwhile RecursionResult keeps the stack of names on the current path. A
 * name seen twice on that path marks recursion and records the two names of the offending call,
 * and the walk stops at the first cycle found.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses;

import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CustomCallStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.nested.CallCustomProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.CustomSequenceProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public final class CustomProcessRecursionChecker {
    private final CustomProcessRepository customProcessRepository;

    CustomProcessRecursionChecker(@Nonnull final CustomProcessRepository customProcessRepository) {
        this.customProcessRepository = customProcessRepository;
    }

    /**
     * Checks for recursive execution of {@link CallCustomProcessStage}s.
     *
     * @param customProcess The custom process from where the recursive execution path starts.
     */
    public RecursionResult recursionOnCheck(@Nonnull final CustomProcess customProcess) {
        final RecursionResult recursionResult = new RecursionResult();
        checkRecursionOnImpl(customProcess, recursionResult);
        return recursionResult;
    }

    // Return boolean value, so we can abort at the first recursion detected.
    private boolean checkRecursionOnImpl(@Nonnull final CustomProcess customProcess, @Nonnull final RecursionResult recursionState) {
        return customProcess.getStages().stream().anyMatch(customStage -> customStage.accept(new CustomStageVisitor<>() {
            @Override
            public Boolean visitSequenceStage(@Nonnull final CustomSequenceProcessStage customSequenceProcessStage) {
                return false;
            }

            @Override
            public Boolean visitCallStage(@Nonnull final CustomCallStage customCallProcessStage) {
                return false;
            }

            @Override
            public Boolean visitCustomProcessStage(@Nonnull final CallCustomProcessStage callCustomProcessStage) {
                final String name = callCustomProcessStage.nameProperty().get();
                recursionState.pushFrame(name);
                try {
                    // Example: A has a stage calling B, and B has a stage calling A. Checking A
                    // pushes B (frames [B]) and recurses into B. It then pushes A (frames [B, A]),
                    // recurses into A and pushes B again. B is already present, so isRecursive is
                    // set with frameCalledTo B and frameCalledFrom A, and anyMatch stops. The
                    // starting process itself is never pushed, so a cycle shows up only when a
                    // called name repeats.
                    return recursionState.isRecursive() || checkRecursionOnImpl(customProcessRepository.getByName(name), recursionState);
                } finally {
                    // Popping in finally keeps the stack equal to the current path, so two sibling
                    // stages that both call B are not flagged.
                    recursionState.popFrame();
                }
            }
        }));
    }

    public static class RecursionResult {
        private final List<String> frames = new ArrayList<>();
        private String frameCalledFrom;
        private String frameCalledTo;
        private boolean isRecursive;

        private void pushFrame(final String frame) {
            if (frames.contains(frame)) {
                isRecursive = true;
                frameCalledTo = frame;
                frameCalledFrom = frames.get(frames.size() - 1);
            } else {
                frameCalledFrom = frame;
                frames.add(frame);
            }
        }

        /**
         * A recursive push adds no frame while its finally block still pops, so the empty check
         * keeps removal from failing.
         */
        private void popFrame() {
            if (!frames.isEmpty()) {
                frames.remove(frames.size() - 1);
            }
        }

        public boolean isRecursive() {
            return isRecursive;
        }

        public String getFrameCalledTo() {
            return frameCalledTo;
        }

        public String getFrameCalledFrom() {
            return frameCalledFrom;
        }
    }
}
