package ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter;

import ch.wsl.batscope4.sequencesview.detail.sequence.processing.SystemItem;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.fxml.FXML;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;

/**
 * FXML controller class for the {@link CutterSystemDialogView}.
 */
public final class CutterSystemDialogViewController {

    @FXML
    private PropertySheet cutterSystemPropertySheet;

    /**
     * Sets the specified {@link CutterSystem} as the view model.
     *
     * @param viewModel The {@link CutterSystem} which represents the view model.
     */
    public void setViewModel(@Nonnull final CutterSystem viewModel) {

        final Map<String, String> tmp = new HashMap<String, String>(viewModel.getParameters());
        final Set<Map.Entry<String, String>> parameters = tmp.entrySet();

        // Sorted by parameter name so the row order does not depend on HashMap iteration. For
        // example, "gain" comes before "threshold".
        final List<PropertySheet.Item> items = parameters.stream()
                .map(p -> new SystemItem(p.getKey(), p.getValue()))
                .sorted(Comparator.comparing(PropertySheet.Item::getName))
                .collect(Collectors.toList());

        // setAll replaces the earlier items, so reopening for another system shows only that
        // system's parameters.
        cutterSystemPropertySheet.getItems().setAll(items);
    }

}
