/*
 * Static helpers shared by the application, with four jobs. They run work on the JavaFX
 * application thread, with or without waiting or a result. They open a platform file browser on a
 * file. They find the per-user configuration directory and read keys from the generic and initial
 * properties files kept there, opening the file anew on every lookup. For CPU limits, getCPULimit
 * reads a generic property, parses it and clamps it through validateCPULimit. The non-final static
 * fields are process-wide settings that any code may overwrite.
 */
package ch.wsl.batscope4.api.util;

import com.sun.javafx.PlatformUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PlatformUtils {
    private static final Logger logger = LoggerFactory.getLogger(PlatformUtils.class);

    // Named properties in the generic.properties file
    public enum GenericProperties {
        /**
         * Each constant carries the key string that getGenericProperty looks up in
         * generic.properties through label().
         */
        Action("action"),
        AudioReadMinDataSamples("audio.read.min.samples"),
        AudioSaveBits("audio.save.bits"),
        AudioSavedLittleEndian("audio.save.endian.little"),
        AudioSavedSigned("audio.save.signed"),
        AudioSplitMaxSequences("audio.split.max.sequences"),
        AudioSplitDurationSecs("audio.split.duration.secs"),
        DatabasePort("db.port"),
        ExportDelimiter("export.delimiter"),
        MaxCPU_Database("maxcpu.db"),
        MaxCPU_Project("maxcpu.project"),
        MaxCPU_Tasks("maxcpu.task"),
        MinConfidence("confidence.min"),
        RavenLite20Prefix("raven.lite20.prefix"),
        RavenLite20Postfix("raven.lite20.postfix"),
        Remote("remote"),
        ShowAudio("show.audio"),
        Verbose("verbose"),
        Website("website");

        private final String theLabel;
        GenericProperties(final String name) {
            theLabel = name;
        }
        public final String label() {
            return theLabel;
        }
    }
    /**
     * Keys read from initial.properties through getInitialProperty; each lookup uses label(), not
     * the constant name.
     */
    public enum InitialProperties {
        DatabaseMaxWalSize("db.max.wal.size"),
        DatabaseOpenTimeout("db.open.timeout"),
        DatabaseSharedBuffers("db.shared.buffers"),
        DatabaseTempOptions("db.tmp.unique");

        private final String theLabel;
        InitialProperties(final String name) {
            theLabel = name;
        }
        public final String label() {
            return theLabel;
        }
    }

    /**
     * Plain file and folder names; callers join them to getUserConfigDir(), which already ends
     * with a separator.
     */
    public static final String metadataFile = "metadata.csv";
    public static final String initialPropertiesFile = "initial.properties";
    public static final String genericPropertiesFile = "generic.properties";
    public static final String sharedSpeciesSetFolder = "shared";

    public static final String mapDialectName = "leaflet";

    public static final String website = "https://www.product-site.example";
    public static final String batscopeVersionFile = "https://static.vendor.example/app/version.txt";
    public static final String emailContact = "contact@vendor.example";

    /**
     * Start at the JVM's processor count when the class loads. As public mutable statics, any
     * change is seen by every user of the class.
     */
    public static int maxCPU_Database          = Runtime.getRuntime().availableProcessors();
    public static int maxCPU_Project           = Runtime.getRuntime().availableProcessors();
    public static int maxCPU_Tasks             = Runtime.getRuntime().availableProcessors();
    public static int maxCPU_TasksTerminationSeconds = 3;
    public static double minConfidence = 0.01;

    public static final int minCPU_Database = 1;
    public static final int minDataSamples  = 8192;

    /**
     * Runs inline when already on the FX thread; otherwise it queues the work and returns at once,
     * so the caller cannot assume it has run.
     */
    public static void runOnFxApplicationThread(Runnable runnable) {
        if (Platform.isFxApplicationThread()) {
            runnable.run();
        } else {
            Platform.runLater(runnable);
        }
    }

    /**
     * Blocks the caller until the runnable has finished. On the FX thread it runs inline, because
     * queuing to itself and then waiting would never complete.
     */
    public static void runOnFxApplicationThreadAndWait(final Runnable runnable) {
        if (Platform.isFxApplicationThread()) {
            runnable.run();
        }
        else {
            // The semaphore starts with zero permits, so acquire() blocks until the queued lambda
            // releases one.
            final Semaphore s = new Semaphore(0);
            Platform.runLater(() -> {
                try {
                    runnable.run();
                } finally {
                    s.release();
                }
            });
            try {
                s.acquire();
            } catch (InterruptedException e) {
                // Restores the interrupt flag before converting to an unchecked exception, so
                // callers further up can still see the interruption.
                Thread.currentThread().interrupt();
                throw new RuntimeException("Interrupted");
            }
        }
    }

    /**
     * task.get() blocks until the FX thread has run the callable. A failure inside it arrives as
     * an ExecutionException and is wrapped by the generic catch, as is any exception from a direct
     * call on the FX thread.
     */
    public static <T> T runOnFxApplicationThreadWithResult(final Callable<T> callable) {
        try {
            if (Platform.isFxApplicationThread()) {
                return callable.call();
            }

            FutureTask<T> task = new FutureTask<>(callable);
            Platform.runLater(task);
            return task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException("Interrupted");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds strong references to every observable passed to uiBind so they and their listeners
     * stay reachable. Entries are never removed here, so the list grows with each call.
     */
    private static Collection<ObservableValue> referenceHolder = new ArrayList<>();
    /**
     * Delivers the current value once, then every later change, always on the FX thread. Because
     * the first delivery may be queued, a change can arrive before or after it.
     */
    public static <T> void uiBind(ObservableValue<T> observableValue, Consumer<T> valueListener){
        runOnFxApplicationThread(()->valueListener.accept(observableValue.getValue()));
        observableValue.addListener((obs, old, cur)->
                runOnFxApplicationThread(()->valueListener.accept(cur))
        );
        referenceHolder.add(observableValue);
    }

    /**
     * Builds an argument array and appends the file path as the last element. A path containing
     * spaces therefore stays one argument, since exec receives the array rather than one string.
     */
    public static void revealFile(final File anyFile, final String alternateShowCommand) {
        ArrayList<String> cmd = new ArrayList<>();
        if (alternateShowCommand != null) {
            // A split on single spaces: two spaces in a row yield an empty argument, and quotes
            // are not honoured.
            String[] tokens = alternateShowCommand.split(" ");
            // Use the caller's command, split on spaces
            for (String t : tokens) {
                cmd.add(t);
            }
        }
        else if (PlatformUtil.isMac()) {
           cmd.add("open");
           cmd.add("-R");    // Reveal, not open
        } else if (PlatformUtil.isWindows()) {
            cmd.add("explorer.exe");
            cmd.add("/select,");
        }
        else {
            // Default to opening the file on Linux too
            cmd.add("open");
        }
        cmd.add(anyFile.toString());
        try {
            Process p = java.lang.Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            String line;
            // Only the first line of stderr is read, and any output there counts as failure.
            // readLine blocks until the process writes a line or closes stderr; the process is not
            // otherwise waited for.
            if ((line = err.readLine()) != null) {
                logger.info("RevealFile err: " + line);
                throw new RuntimeException("Failed to show file: " + line);
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to show file", e);
        }
    }

    // Get the platform specific location for configuration and data files
    public static String getUserConfigDir()
    {
        // Every branch ends with a separator so that file names such as initialPropertiesFile can
        // be appended directly.
        String userHome = System.getProperty("user.home");

        String dir;
        if (PlatformUtil.isMac())
        {
            // Mac
            dir = userHome + "/Library/Application Support/Batscope4/";
        }
        else if (PlatformUtil.isWindows()) {
            // Windows
            dir = userHome + "\\AppData\\Roaming\\Batscope 4\\";
        }
        else {
            // Default to Linux and Docker
            dir = userHome + "/Documents/Batscope4/";
        }
        return dir;
    }

    /**
     * Returns null if the file or key is missing. A non-numeric value throws NumberFormatException
     * from parseInt, which is not caught here.
     */
    public static Integer getCPULimit(GenericProperties cpuProperty) {
        String found = getGenericProperty(cpuProperty);
        if (found == null) {
            return null;
        }

        return validateCPULimit(Integer.parseInt(found));
    }

    /**
     * With 8 processors: 4 gives 4, 12 is capped to 8, -2 gives 6, -10 gives -2 and is raised to
     * 1, and 0 keeps 8.
     */
    public static Integer validateCPULimit(Integer cpuCount) {
        final int maxCPU = java.lang.Runtime.getRuntime().availableProcessors();
        int useCPU = maxCPU;
        if(cpuCount > 0) {
            // + values as CPU count
            useCPU = cpuCount;
        } else if (cpuCount < 0) {
            // - values as offset from CPU count
            useCPU = maxCPU + cpuCount;
        }
        if (useCPU > maxCPU) {
            useCPU = maxCPU;
        }
        if (useCPU < 1) {
            useCPU = 1;
        }
        return useCPU;
    }

    public static String getInitialProperties(){
        return getUserConfigDir() + initialPropertiesFile;
    }
    public static String getInitialProperty(InitialProperties property)
    {
        try {
            Properties initialProps = new Properties();
            // Any failure, such as a missing or unreadable file, falls into the catch and returns
            // null, the same as an absent key.
            initialProps.load(new FileInputStream(getInitialProperties()));

            if (!initialProps.containsKey(property.label())) {
                return null;
            }
            else {
                return initialProps.getProperty(property.label());
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String getGenericProperties(){
        return PlatformUtils.getUserConfigDir() + genericPropertiesFile;
    }
    /**
     * Same pattern as getInitialProperty, applied to generic.properties. Nothing is cached, so
     * edits to the file are seen on the next call.
     */
    public static String getGenericProperty(GenericProperties property) {
        try {
            Properties genericProps = new Properties();
            genericProps.load(new FileInputStream(PlatformUtils.getGenericProperties()));

            if (!genericProps.containsKey(property.label())) {
                return null;
            }
            else {
                return genericProps.getProperty(property.label());
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every occurrence of simpleName is replaced, so "a.b.Foo" with "Foo" yields the config dir
     * plus "a.b.properties".
     */
    public static String getPropertiesFile(String packageName, String simpleName){
        return getUserConfigDir() + packageName.replace(simpleName, "properties");
    }
    /**
     * Removes simpleName instead, so "a.b.Foo" with "Foo" yields the config dir plus "a.b.".
     */
    public static String getPackagePrefix(String packageName, String simpleName){
        return getUserConfigDir() + packageName.replace(simpleName, "");
    }
}
