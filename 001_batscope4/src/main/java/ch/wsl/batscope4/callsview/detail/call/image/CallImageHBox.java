/*
 * Shows three views of a call side by side: the original spectrogram in child slot 0, the filtered
 * spectrogram in slot 1 and the binned features grid in slot 2. The box loads its own FXML;
 * initialize then styles the three grid views, binds them to the grid checkbox and starts
 * listening to the call property. Each new non-null call refreshes the shared axis legends and
 * fills every slot with an image or a placeholder. Each placeholder shown lowers a counter, and
 * the grid checkbox is disabled once it reaches zero. Slots are replaced with set(index), so the
 * FXML must give the box at least three children.
 */
package ch.wsl.batscope4.callsview.detail.call.image;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.AudioData;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.GridLegendAxisProperties;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.GridLegendProperties;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.sequencesview.util.FileNotFoundPlaceholder;
import ch.wsl.batscope4.sequencesview.util.SpectrogramNotFoundPlaceholder;
import ch.wsl.batscope4.util.gui.spectrogram.BinnedFeaturesGridView;
import ch.wsl.batscope4.util.gui.spectrogram.ImageGridView;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;

import java.util.Collections;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class CallImageHBox extends HBox implements FxmlLoadable {

    /**
     * Grid spacing passed to all three views, x then y.
     */
    private static final int X_SPACING = 60;

    private static final int Y_SPACING = 30;
    private final CallProperty callProperty;
    private final ProjectHashDirectory projectHashDirectory;
    private final SequenceDao sequenceDao;
    /**
     * One count per slot; reset to 3 on each call update.
     */
    private final IntegerProperty validImagesCounterProperty = new SimpleIntegerProperty(3);

    /**
     * The call whose original spectrogram was last requested. Callbacks for any other call are
     * ignored.
     */
    private Call requestedOriginalCall;

    @FXML
    private BinnedFeaturesGridView binnedCallFeaturesGridView;

    @FXML
    private ImageGridView filteredCallSpectrogramImageGridView;

    @FXML
    private ImageGridView originalCallSpectrogramImageGridView;

    @FXML
    private CheckBox showGridCheckBox;

    CallImageHBox(@Nonnull final CallProperty callProperty, @Nonnull final SequenceDao sequenceDao,
                  @Nonnull final ProjectHashDirectory projectHashDirectory, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.callProperty = callProperty;
        this.sequenceDao = sequenceDao;
        this.projectHashDirectory = projectHashDirectory;

        // Fields must be assigned before loading, because initialize runs during the load and
        // calls listen, which uses callProperty.
        load(fxmlLoaderFactory);
    }

    /**
     * Both axes start at zero. The x axis runs to the call's duration in ms at the sequence's
     * sample rate, and the y axis runs to the sequence's maximum frequency in kHz. One legend
     * object is shared by all three views.
     */
    private static GridLegendProperties createGridLegendProperties(@Nonnull final Call call, @Nonnull final Sequence sequence) {
        final AudioData audioData = sequence.getAudioData();
        final int sampleRate = audioData.getSampleRate();
        final double maxFrequencyInKiloHertz = audioData.getMaxFrequencyInKiloHertz();
        final double durationInMilliseconds = call.getDurationInMilliseconds(sampleRate); // msec

        final GridLegendAxisProperties xAxis = new GridLegendAxisProperties("ms", 0.0d, durationInMilliseconds);
        final GridLegendAxisProperties yAxis = new GridLegendAxisProperties("kHz", 0.0d, maxFrequencyInKiloHertz);

        return new GridLegendProperties(xAxis, yAxis);
    }

    @Override
    public void load(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        final FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, getClass());
    }

    @FXML
    private void initialize() {
        initFilteredCallSpectrogram();

        listen();
        bind();
    }

    private void bind() {
        showGridCheckBox.disableProperty().bind(validImagesCounterProperty.isEqualTo(0));
    }

    private void listen() {
        callProperty.addChangeListener((observable, oldValue, newValue) -> {
            // A null value, meaning no call, leaves the previous images in place.
            if (newValue != null) {
                updateImages(newValue);
            }
        });
    }

    private void updateImages(@Nonnull final Call call) {
        // Reset before any slot is updated, because each placeholder shown below subtracts one.
        // Example: while the original image is loading, with no filtered image and no bins, the
        // counter goes 3, 2, 1, 0 and the checkbox is disabled.
        validImagesCounterProperty.set(3);

        final long sequenceId = call.getSequenceId();
        // One lookup serves both the legends and the binned view.
        final Sequence sequence = sequenceDao.getSequence(sequenceId);

        updateGridLegends(call, sequence);

        // The original image loads asynchronously. The filtered image and the bins are set
        // synchronously, right after it.
        updateOriginalCallSpectrogramImage(call);
        updateFilteredCallSpectrogramImage(call);
        updateBinnedCallFeaturesGridView(call, sequence);
    }

    private void updateGridLegends(@Nonnull final Call call, @Nonnull final Sequence sequence) {
        final GridLegendProperties gridLegendProperties = createGridLegendProperties(call, sequence);
        originalCallSpectrogramImageGridView.setGridLegendProperties(gridLegendProperties);
        filteredCallSpectrogramImageGridView.setGridLegendProperties(gridLegendProperties);
        binnedCallFeaturesGridView.setGridLegendProperties(gridLegendProperties);
    }

    private void updateBinnedCallFeaturesGridView(@Nonnull final Call call, @Nonnull final Sequence sequence) {
        final Double trajectoryStartTime = call.getTrajectoryStartTime();
        final Double trajectoryDuration = call.getTrajectoryDuration();

        final AudioData audioData = sequence.getAudioData();
        final int sampleRate = audioData.getSampleRate();
        final double callDurationInMilliseconds = call.getDurationInMilliseconds(sampleRate); // msec
        final double maxFrequencyInKiloHertz = audioData.getMaxFrequencyInKiloHertz();

        // The grid view gets a read-only view of the bins.
        final List<Call.CallBin> bins = Collections.unmodifiableList(call.createBins());
        // Bins are created even when trajectory values are missing, but the grid is shown only if
        // both values are non-null and at least one bin exists.
        final boolean hasBins = trajectoryStartTime != null && trajectoryDuration != null && !bins.isEmpty();
        if (hasBins) {
            // The Double values are unboxed here only after the null check above, so a missing
            // value cannot throw.
            binnedCallFeaturesGridView.setBinnedProperties(callDurationInMilliseconds, maxFrequencyInKiloHertz, trajectoryStartTime, trajectoryDuration);
            binnedCallFeaturesGridView.setBins(bins);

            showImageForBinnedCall();
        } else {
            showPlaceholderImageForBinnedCall();
        }
    }

    private void showImageForBinnedCall() {
        getChildren().set(2, binnedCallFeaturesGridView);
    }

    private void showPlaceholderImageForBinnedCall() {
        final BinnedSpectrogramNotFoundPlaceholder placeholder = new BinnedSpectrogramNotFoundPlaceholder();
        showPlaceholderImage(2, placeholder);
    }

    private void updateOriginalCallSpectrogramImage(@Nonnull final Call call) {
        showLoadingImageForOriginalCall();
        // Recorded after showing the loading placeholder and before the request, so the callback's
        // identity check sees the newest call.
        requestedOriginalCall = call;

        projectHashDirectory.getCallSpectrogramImageASync(call, spectrogram -> {
            // Reference comparison drops results for earlier calls that arrive late, so they
            // cannot overwrite the newer call's slot.
            if (call != requestedOriginalCall) {
                return;
            }
            if (spectrogram != null) {
                originalCallSpectrogramImageGridView.setImage(spectrogram);
                showImageForOriginalCall();
            } else {
                showPlaceholderImageForOriginalCall();
            }
        });
    }

    private void showImageForOriginalCall() {
        getChildren().set(0, originalCallSpectrogramImageGridView);
    }

    private void showPlaceholderImageForOriginalCall() {
        final SpectrogramNotFoundPlaceholder spectrogramNotFoundPlaceholder = new SpectrogramNotFoundPlaceholder();
        showPlaceholderImage(0, spectrogramNotFoundPlaceholder);
    }

    private void showLoadingImageForOriginalCall() {
        showPlaceholderImage(0, new FileNotFoundPlaceholder(FontAwesomeIcon.IMAGE, "Loading..."));
    }

    /**
     * Shared by all three slots. It sizes the placeholder to a preferred 100 by 150 and lets it
     * grow horizontally like the image views. Each use lowers the valid-image counter.
     */
    private void showPlaceholderImage(final int position, @Nonnull final FileNotFoundPlaceholder fileNotFoundPlaceholder) {
        final VBox vBox = fileNotFoundPlaceholder.getVBox();
        vBox.setPrefHeight(150.0d);
        vBox.setPrefWidth(100.0d);
        HBox.setHgrow(vBox, Priority.ALWAYS);

        getChildren().set(position, vBox);
        validImagesCounterProperty.set(validImagesCounterProperty.get() - 1);
    }

    private void updateFilteredCallSpectrogramImage(@Nonnull final Call call) {
        // Loaded synchronously, unlike the original spectrogram; a null result means no filtered
        // image exists for the call.
        final Image filteredCallImage = projectHashDirectory.getCallFilteredSpectrogram(call);
        if (filteredCallImage != null) {
            filteredCallSpectrogramImageGridView.setImage(filteredCallImage);
            showImageForFilteredCall();
        } else {
            showPlaceholderImageForFilteredCall();
        }
    }

    private void showPlaceholderImageForFilteredCall() {
        final FilteredSpectrogramNotFoundPlaceholder placeholder = new FilteredSpectrogramNotFoundPlaceholder();
        showPlaceholderImage(1, placeholder);
    }

    private void showImageForFilteredCall() {
        getChildren().set(1, filteredCallSpectrogramImageGridView);
    }

    /**
     * Sets up all three grid views once, at initialization.
     */
    private void initFilteredCallSpectrogram() {
        initFilteredCallSpectrogramImageGridView();
        initOriginalCallSpectrogramImageGridView();
        initBinnedCallFeaturesGridView();
    }

    private void initBinnedCallFeaturesGridView() {
        // The binned and filtered views use white titles, legends and lines; the original view
        // keeps its default colors.
        binnedCallFeaturesGridView.useWhiteTitleColor();
        binnedCallFeaturesGridView.useWhiteLegendColor();
        binnedCallFeaturesGridView.useWhiteLineColor();

        binnedCallFeaturesGridView.setGridSpacing(X_SPACING, Y_SPACING);

        // Grid visibility follows the checkbox in all three views. Because the bindings are on the
        // view objects, they survive when views are swapped in and out of their slots.
        binnedCallFeaturesGridView.gridVisibleProperty.bind(showGridCheckBox.selectedProperty());
    }

    private void initOriginalCallSpectrogramImageGridView() {
        originalCallSpectrogramImageGridView.setGridSpacing(X_SPACING, Y_SPACING);

        originalCallSpectrogramImageGridView.gridVisibleProperty().bind(showGridCheckBox.selectedProperty());
    }

    private void initFilteredCallSpectrogramImageGridView() {
        filteredCallSpectrogramImageGridView.useWhiteTitleColor();
        filteredCallSpectrogramImageGridView.useWhiteLegendColor();
        filteredCallSpectrogramImageGridView.useWhiteLineColor();

        filteredCallSpectrogramImageGridView.setGridSpacing(X_SPACING, Y_SPACING);

        filteredCallSpectrogramImageGridView.gridVisibleProperty().bind(showGridCheckBox.selectedProperty());
    }
}
