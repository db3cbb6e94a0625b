/*
 * Keeps a pool of live R processes driven through RCaller, each prepared with the same working
 * directory, libraries, data files and source files before a session receives it. The pool factory
 * starts a process, runs the setup code in it online and hands it to the pool. A message saver
 * watching R's error stream interrupts the creating thread on the first line containing "Error".
 * About 250 ms later the collected messages become an ExecutionException. The three lists are read
 * only when a new process is created, so processes created before a later addition do not have it.
 */
package ch.wsl.batscope4.lib.rserve;

import com.github.rcaller.MessageSaver;
import com.github.rcaller.TempFileService;
import com.github.rcaller.exception.ExecutionException;
import com.github.rcaller.rstuff.RCaller;
import com.github.rcaller.rstuff.RCallerOptions;
import com.github.rcaller.rstuff.RCode;
import com.github.rcaller.rstuff.ROutputParser;
import com.github.rcaller.rstuff.RProcessStartUpOptions;
import com.github.rcaller.rstuff.RStreamHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericObjectPool;

public class RPool implements AutoCloseable {
    /**
     * The positional %1$s lets one argument fill both the require test and install.packages, so a
     * binary package is installed only when loading it fails.
     */
    private static final String installRLibFmt = "if (!require('%1$s')) { install.packages('%1$s', repos='https://cloud.r-project.org', type='binary')}";

    /**
     * Fallback working directory shared by every pool: a fresh temporary directory, or the user's
     * home directory if that cannot be created.
     */
    private static final Path tmpDir;
    private static final long RCaller_MESSAGE_WAIT_TIME = 250L;
    private static final long RCaller_WAIT_TIME_DEFAULT = 100L;
    /**
     * Static but assigned by every constructor, and each factory reads it when it creates a
     * process, so the most recently constructed pool's wait time applies to all pools.
     */
    private static long RCaller_WAIT_TIME = RCaller_WAIT_TIME_DEFAULT;

    private List<String> libraries;
    private List<String> dataFiles;
    private List<String> sourceFiles;

    private GenericObjectPool<RCaller> rCallerPool;

    static {
        Path tmp;
        try {
            tmp = Files.createTempDirectory(null);
        } catch (IOException e) {
            tmp = Paths.get(System.getProperty("user.home"));
        }
        tmpDir = tmp;
    }

    public RPool() {
        this(null);
    }

    public RPool(Path WorkingDir) {
        // A maximum of -1 leaves the commons-pool2 pool without a limit on the number of
        // processes.
        this(WorkingDir, -1, RCaller_WAIT_TIME_DEFAULT);
    }

    public RPool(Path WorkingDir, int MaxInstances) {
        this(WorkingDir, MaxInstances, RCaller_WAIT_TIME_DEFAULT);
    }

    public RPool(Path WorkingDir, int MaxInstances, long MaxInitialWaitTime) {
        libraries = new ArrayList<>();
        dataFiles = new ArrayList<>();
        sourceFiles = new ArrayList<>();
        RCaller_WAIT_TIME = MaxInitialWaitTime;
        rCallerPool = new GenericObjectPool<>(new BasePooledObjectFactory<RCaller>() {
            @Override
            public RCaller create() {
                // Captured so the saver can interrupt the thread that is blocked running the setup
                // code.
                Thread rThread = Thread.currentThread();
                // Completed by the timer with R's messages, for the creating thread to fail with.
                CompletableFuture<String> rErrors = new CompletableFuture<>();

                // On the first R error, interrupt the creating thread and fail after collecting further messages
                MessageSaver errorMessageSaver = new MessageSaver() {
                    // Ensures only one interrupt and one timer per process, however many error
                    // lines arrive.
                    private boolean scheduled = false;

                    @Override
                    public void messageReceived(String senderName, String msg) {
                        // After the first "Error" line every further message is saved, so the
                        // messages handed over 250 ms later carry the follow-up lines too.
                        if (scheduled || msg.contains("Error")) {
                            super.messageReceived(senderName, msg);
                            if (!scheduled) {
                                scheduled = true;
                                rThread.interrupt();
                                // Daemon timer, so a pending delivery does not keep the JVM alive.
                                new Timer(true).schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        rErrors.complete(getMessage());
                                    }
                                }, RCaller_MESSAGE_WAIT_TIME);
                            }
                        }
                    }
                };

                RProcessStartUpOptions startRCallerOptions = RProcessStartUpOptions.create();
                startRCallerOptions.setNoInitFile(false);
                // The executables are relative paths, so they resolve against the JVM's working
                // directory. The result wait is effectively unbounded.
                RCaller rCaller = new RCaller(RCode.create(), new ROutputParser(),
                        new RStreamHandler(null, "Output"),
                        new RStreamHandler(null, "Error"),
                        errorMessageSaver, new TempFileService(),
                        RCallerOptions.create("R/bin/Rscript", "R/bin/R --no-init-file", null, Long.MAX_VALUE, RCaller_WAIT_TIME, startRCallerOptions)) {
                    @Override
                    public void StopRCallerOnline() {
                        try {
                            super.StopRCallerOnline();
                        } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
                            // do nothing
                        }
                    }
                };
                RCode setup = rCaller.getRCode();
                try {
                    // Backslashes are escapes in R string literals, so a path such as C:\tmp\run
                    // becomes C:/tmp/run before it is embedded.
                    setup.addRCode(String.format("setwd('%s')", (WorkingDir != null ? WorkingDir : tmpDir).toString().replace('\\', '/')));
                    for (String library : libraries) {
                        setup.addRCode(String.format("library('%s')", library));
                    }
                    for (String dataFile : dataFiles) {
                        setup.addRCode(String.format("load('%s')", dataFile));
                    }
                    for (String sourceFile : sourceFiles) {
                        setup.R_source(sourceFile);
                    }
                    // A dummy result variable gives runAndReturnResultOnline something to return
                    // once the setup code has run in the live process.
                    setup.addString("rCallerResult", "ok");
                    rCaller.runAndReturnResultOnline("rCallerResult");
                    // Clears the setup code so it is not sent again with the first code of a
                    // session.
                    setup.clearOnline();
                } catch (RuntimeException e) {
                    // After an R error line, wait for its messages and consume the interrupt that
                    // ended the run, then fail with those messages.
                    final String rErrorMessages = errorMessageSaver.getMessage().isEmpty() ? null : rErrors.join();
                    // Stops the process before failing so the half-initialised R instance does not
                    // linger.
                    rCaller.StopRCallerOnline();
                    if (rErrorMessages != null) {
                        // Clears the interrupt flag the saver set, so the borrowing thread is not
                        // left interrupted.
                        Thread.interrupted();
                        throw new ExecutionException(rErrorMessages);
                    }
                    throw e;
                }
                return rCaller;
            }

            @Override
            public PooledObject<RCaller> wrap(RCaller obj) {
                return new DefaultPooledObject<>(obj);
            }

            @Override
            public void destroyObject(PooledObject<RCaller> p) {
                // Called when the pool discards a process, for example on clear or close.
                p.getObject().StopRCallerOnline();
            }
        });
        rCallerPool.setMaxTotal(MaxInstances);
    }

    /**
     * Installation runs synchronously on the calling thread in a separate R run. The names are
     * loaded only by processes created afterwards.
     */
    public RPool withLibraries(final String... libraries) {
        this.libraries.addAll(Arrays.asList(libraries));
        installLibraries(libraries);
        return this;
    }

    public RPool withSourceFiles(final String... files) {
        this.sourceFiles.addAll(Arrays.asList(files));
        return this;
    }

    public RPool withDataFiles(final String... files){
        this.dataFiles.addAll(Arrays.asList(files));
        return this;
    }

    private void installLibraries(final String[] libraries) {
        RProcessStartUpOptions startRCallerOptions = RProcessStartUpOptions.create();
        startRCallerOptions.setNoInitFile(false);
        // A one-off RCaller outside the pool: runOnly executes the install script once and does
        // not keep a process.
        RCaller rca = RCaller.create(RCallerOptions.create("R/bin/Rscript", "R/bin/R", null, Long.MAX_VALUE, RCaller_WAIT_TIME, startRCallerOptions));

        rca.getRCode().addRCode(String.format("setwd('%s')", tmpDir.toString().replace('\\', '/')));
        for (String library : libraries) {
            rca.getRCode().addRCode(String.format(installRLibFmt, library));
        }
        rca.runOnly();
    }


    /**
     * Each call borrows a process; the session must be closed to give it back.
     */
    public RSession getSession() {
        return new RSession(rCallerPool);
    }

    /**
     * Destroys the idle processes, so the next borrow creates a new one with the current libraries
     * and files.
     */
    public void clear() {
        rCallerPool.clear();
    }

    @Override
    public void close() {
        rCallerPool.close();
    }
}
