/*
 * Grid pane whose whole content comes from its FXML file, loaded with this pane as root.
 */
package ch.wsl.batscope4.taxonomyview.detail.tabs.acoustics;

import javafx.scene.layout.GridPane;

import org.drombler.commons.fx.fxml.FXMLLoaders;

class LiteratureViewHeaders extends GridPane {
    LiteratureViewHeaders() {
        FXMLLoaders.loadRoot(this);
    }
}
