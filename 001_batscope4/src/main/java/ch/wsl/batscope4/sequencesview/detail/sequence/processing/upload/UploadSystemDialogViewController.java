/*
 * Lists the parameters of an upload system in the FXML-injected property sheet, one item per
 * entry, sorted by key.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload;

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

public final class UploadSystemDialogViewController {
    @FXML
    private PropertySheet uploadSystemPropertySheet;

    public void setViewModel(@Nonnull final UploadSystem viewModel) {
        // The parameters are copied into a fresh map, so the stream works on a snapshot of the
        // view model's map.
        Map<String, String> tmp = new HashMap<>(viewModel.getParameters());
        Set<Map.Entry<String, String>> parameters = tmp.entrySet();
        List<PropertySheet.Item> items = parameters.stream()
                .map(p -> new SystemItem(p.getKey(), p.getValue()))
                .sorted(Comparator.comparing(PropertySheet.Item::getName))
                .collect(Collectors.toList());

        // setAll discards the previous items, so reopening the dialog for another system shows
        // only that system's entries.
        uploadSystemPropertySheet.getItems().setAll(items);
    }
}
