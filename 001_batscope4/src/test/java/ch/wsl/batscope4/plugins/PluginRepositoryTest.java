/*
 * Checks that the plug-in repository holds exactly one extension of each of six kinds, taken from
 * the plugins folder of the active species set. After the active set identifier changes, the
 * repository signals an invalidation, and the test checks that the plug-in root now points to the
 * other set's folder and that the same six extensions are collected again. The active set is
 * switched back in a finally block.
 */
package ch.wsl.batscope4.plugins;

import ch.wsl.batscope4.api.PluginExtension;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.speciesset.SpeciesSetConfigManager;
import ch.wsl.batscope4.testutil.Program;
import javafx.beans.InvalidationListener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The built stand-in plug-in is loaded from the active species set's plugins folder,
 * one extension of each kind is collected, and all are collected again after a species set change.
 */
class PluginRepositoryTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    private static List<String> collected(PluginRepository plugins) {
        // Produces one string per kind, always in the same six-slot order, with names joined by
        // commas and an empty string for a kind that has no extension. A missing or extra
        // extension therefore changes one slot and fails the comparison.
        return Stream.of(plugins.collectSequenceImporters(), plugins.collectPostbatExporters(), plugins.collectCutters(),
                        plugins.collectInspectors(), plugins.collectClassifiers(), plugins.collectUploaders())
                .map(list -> list.stream().map(PluginExtension::getName).reduce((a, b) -> a + "," + b).orElse(""))
                .toList();
    }

    @Test
    void collectsEachKindFromTheActiveSpeciesSetAndAgainAfterASwitch() throws Exception {
        PluginRepository plugins = Program.bean(PluginRepository.class);
        BatScope4PluginManager manager = Program.bean(BatScope4PluginManager.class);
        List<String> expected = List.of("WAV Folder Importer", "Sequences CSV Exporter", "Energy Threshold Cutter",
                "Spectrogram Quantile Inspector", "Frequency Band Classifier", "Local Folder Uploader");
        assertEquals(expected, collected(plugins));
        // Only the first plug-in root is checked; both sides are made absolute so that relative
        // and absolute forms compare as equal.
        assertEquals(Path.of("species-sets/example.bats.europe/plugins").toAbsolutePath(), manager.getPluginsRoots().get(0).toAbsolutePath());

        AtomicInteger reloads = new AtomicInteger();
        // Counts invalidations of the repository, which is how the reload after the species set
        // switch becomes visible to the test.
        InvalidationListener listener = o -> reloads.incrementAndGet();
        plugins.addListener(listener);
        SpeciesSetConfigManager settings = Program.bean(BatScopeConfigManager.class).getSpeciesSetConfigManager();
        try {
            // The property is set on the FX thread; the reload follows asynchronously, which is
            // why the next line polls.
            Program.onFx(() -> { settings.activeSpeciesSetIdentifierProperty().set("example.bats.alps"); return null; });
            Program.waitFor(() -> reloads.get() > 0);
            assertEquals(Path.of("species-sets/example.bats.alps/plugins").toAbsolutePath(), manager.getPluginsRoots().get(0).toAbsolutePath());
            assertEquals(expected, collected(plugins));
        } finally {
            plugins.removeListener(listener);
            Program.onFx(() -> { settings.activeSpeciesSetIdentifierProperty().set("example.bats.europe"); return null; });
        }
    }
}
