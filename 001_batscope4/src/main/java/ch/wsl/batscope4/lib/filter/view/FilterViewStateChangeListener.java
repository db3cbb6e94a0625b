/*
 * Callbacks a filter view fires when a filter is created or deleted.
 */
package ch.wsl.batscope4.lib.filter.view;

import javafx.scene.Node;

public interface FilterViewStateChangeListener {

    void filterCreatedAction();

    void deleteAction(Node origin);

}
