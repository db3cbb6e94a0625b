/*
 * Runs one logical transaction across many project directories. startTransaction only sets a flag.
 * Each read, write or delete then canonicalises the project directory, lazily creates and starts a
 * FileResourceManager for it, and opens one sub-transaction per directory. commit or rollback
 * applies to every sub-transaction that was opened, then stops all managers and clears both maps,
 * so the next transaction builds fresh managers. All public methods are synchronized or call
 * synchronized helpers, and library exceptions are turned into IllegalStateException.
 */
package ch.wsl.batscope4.filesystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.PreDestroy;

import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.file.ResourceManager;
import org.apache.commons.transaction.file.ResourceManagerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages transaction working across many files in many directories.
 * <p>
 * Enforces that all IO will be done through synchronised methods that
 * ensure that we only have one active transaction at a time.
 * </p>
 * <p>
 * This wraps the instances of FileResourceManager instances to provide
 * transparent handling of work on many directories.
 * </p>
 */
public final class ProjectFilesTransactionManager {

    private static final Logger logger = LoggerFactory.getLogger(ProjectFilesTransactionManager.class);

    /**
     * This maps each canonical project directory to its manager. registerWorkDir fills it, and
     * endTransaction and reset empty it.
     */
    private final Map<File, FileResourceManager> workDirToFileResourceManagerMap;
    /**
     * This maps each canonical project directory to its sub-transaction id. A key is present only
     * for directories touched in the current transaction.
     */
    private final Map<File, String> workDirToTransactionsMap;
    private boolean inTransaction;

    public ProjectFilesTransactionManager() {
        this.workDirToFileResourceManagerMap = new ConcurrentHashMap<>();
        this.workDirToTransactionsMap = new ConcurrentHashMap<>();
    }

    /**
     * A failed start, such as failed crash recovery, is only logged. The caller still registers
     * and uses the manager.
     */
    private static void startUpFileResourceManager(@Nonnull final ResourceManager fileResourceManager) {
        try {
            // Start the file resource manager
            fileResourceManager.start();
        }
        catch (ResourceManagerException ex) {
            logger.error("Could not recover transactions from crash.", ex);
        }
    }

    /**
     * IOException and ResourceManagerException become IllegalStateException, and a status of 5001
     * gets the "File does not exist" message. Any other unchecked exception, such as a
     * NullPointerException, passes through unchanged.
     */
    private static <T> T wrapException(final ResourceManagerExceptionWrapper<T> wrapper) {
        try {
            return wrapper.wrapResourceManagerException();
        }
        catch (IOException ex) {
            throw new IllegalStateException("Error determining full path of project directory, it may not exist yet.", ex);
        }
        catch (ResourceManagerException ex) {
            switch (ex.getStatus()) {
                case 5001:
                    throw new IllegalStateException("File does not exist", ex);
                default:
                    throw new IllegalStateException("Error when reading/writing project file data", ex);
            }
        }
    }

    /**
     * Each call creates a fresh transaction id on the given manager and starts that transaction
     * before returning the id.
     */
    private synchronized String makeNewSubTransaction(final FileResourceManager fileResourceManager) {
        return wrapException(() -> {
            String txid = fileResourceManager.generatedUniqueTxId();
            fileResourceManager.startTransaction(txid);
            fileResourceManager.setIsolationLevel(txid, 50);
            return txid;
        });
    }

    /**
     * The directory must already be registered, or the manager lookup yields null.
     * getFileResourceManagerInTransaction ensures this by registering first.
     */
    private synchronized void startSubTransaction(final File workDir) {
        FileResourceManager fileResourceManager = this.workDirToFileResourceManagerMap.get(workDir);
        this.workDirToTransactionsMap.put(workDir, makeNewSubTransaction(fileResourceManager));
    }

    /**
     * Calling this more than once for the same directory is harmless. The first call creates the
     * manager with its transactions folder under the project directory and starts it.
     */
    private synchronized void registerWorkDir(final File workDir) {
        if (this.workDirToFileResourceManagerMap.containsKey(workDir)) {
            return;
        }

        FileResourceManager fileResourceManager = FileResourceManagerFactory.newFileResourceManager(workDir);

        startUpFileResourceManager(fileResourceManager);

        this.workDirToFileResourceManagerMap.put(workDir, fileResourceManager);
    }

    private synchronized String getTransaction(final ProjectResourceFile file) throws IOException {
        // This returns null if no sub-transaction exists yet, so callers must go through
        // getFileResourceManagerInTransaction first.
        return this.workDirToTransactionsMap.get(file.getProjectFile().getFile().getCanonicalFile());
    }

    private synchronized FileResourceManager getFileResourceManager(final ProjectFile projectFile) throws IOException {
        // Canonicalising the path makes different spellings of the same directory, such as
        // "p/../p" and "p", share one manager and one sub-transaction.
        File canonicalProjectFile = projectFile.getFile().getCanonicalFile();
        registerWorkDir(canonicalProjectFile);
        return this.workDirToFileResourceManagerMap.get(canonicalProjectFile);
    }

    @SuppressWarnings("PMD.PreserveStackTrace")
    private synchronized void transactionCheck() {
        if (!this.inTransaction) {
            throw new IllegalStateException("All operations on ProjectFiles need to be done inside a  ProjectFilesTransaction");
        }
    }

    /**
     * Nested transactions are rejected, and no manager is touched until the first file operation.
     */
    public synchronized void startTransaction() {
        if (this.inTransaction) {
            throw new IllegalStateException("Already inside a Transaction, Cannot Nest.");
        }
        this.inTransaction = true;
    }

    /**
     * Stopping and then clearing the managers means the next transaction registers and starts them
     * again, which reruns their startup recovery.
     */
    private synchronized void endTransaction() {
        // shutdown the file managers
        this.workDirToFileResourceManagerMap.values()
                                            .forEach(fileResourceManager -> {
                                                Boolean ignored = wrapException(() -> fileResourceManager.stop(0));
                                            });

        this.inTransaction = false;
        this.workDirToTransactionsMap.clear();
        this.workDirToFileResourceManagerMap.clear();
    }

    /**
     * Only directories that had a file operation in this transaction have an entry, so untouched
     * projects are left alone.
     */
    public synchronized void rollback() {
        transactionCheck();

        this.workDirToTransactionsMap.keySet()
                                     .forEach(file -> {
                                         final FileResourceManager fileResourceManager = this.workDirToFileResourceManagerMap.get(file);
                                         final String txid = this.workDirToTransactionsMap.get(file);
                                         wrapException(() -> {
                                             fileResourceManager.rollbackTransaction(txid);
                                             return null;
                                         });
                                     });

        endTransaction();
    }

    /**
     * Each directory's sub-transaction is committed separately, in map iteration order, and then
     * all managers are shut down.
     */
    public synchronized void commit() {
        transactionCheck();

        this.workDirToTransactionsMap.keySet()
                                     .forEach(file -> {
                                         final FileResourceManager fileResourceManager = this.workDirToFileResourceManagerMap.get(file);
                                         final String txid = this.workDirToTransactionsMap.get(file);
                                         wrapException(() -> {
                                             fileResourceManager.commitTransaction(txid);
                                             return null;
                                         });
                                     });

        endTransaction();
    }

    /**
     * The sub-transaction for a directory is opened at most once per transaction, on its first
     * read, write or delete.
     */
    private synchronized FileResourceManager getFileResourceManagerInTransaction(final ProjectResourceFile projectResourceFile) throws IOException {
        FileResourceManager fileResourceManager = getFileResourceManager(projectResourceFile.getProjectFile());
        File canonicalWorkDir = projectResourceFile.getProjectFile()
                                                   .getFile()
                                                   .getCanonicalFile();
        if (!this.workDirToTransactionsMap.containsKey(canonicalWorkDir)) {
            startSubTransaction(canonicalWorkDir);
        }
        return fileResourceManager;
    }

    /**
     * Write a file to disk.
     * <p>
     * When multiple files are being written to in a single transaction this file
     * will be started as a sub transaction of a larger parent transaction.
     * <p>
     * This will not take effect on the file until commit has been called.
     *
     * @param file instance of the file that this transaction is talking about
     * @return a file that is held open within a transaction
     */
    OutputStream write(@Nonnull final ProjectResourceFile file) {
        // The write goes to the transaction's work copy and reaches the project directory only on
        // commit.
        transactionCheck();
        return wrapException(() -> {
            FileResourceManager fileResourceManager = getFileResourceManagerInTransaction(file);
            // The resource is created before it is opened for writing, so writeResource has a
            // target for a new file as well as an existing one.
            fileResourceManager.createResource(getTransaction(file), file.getRelativeResourceFilePath(), true);
            return fileResourceManager.writeResource(getTransaction(file), file.getRelativeResourceFilePath());
        });
    }

    /**
     * read a file with a transaction wrapper.
     *
     * @param file instance of the file that this transaction is talking about
     * @return a read only file that has been put in a transaction
     */
    public InputStream read(@Nonnull final ProjectResourceFile file) {
        transactionCheck();
        // The manager here is a CustomFileResourceManager, so the stream supports mark and reset,
        // and closing it releases this transaction's read lock on the file.
        return wrapException(() -> getFileResourceManagerInTransaction(file).readResource(getTransaction(file), file.getRelativeResourceFilePath()));
    }

    public void delete(@Nonnull final ProjectResourceFile file) {
        transactionCheck();
        wrapException(() -> {
            // Like write, the deletion takes effect only when the whole transaction commits.
            getFileResourceManagerInTransaction(file).deleteResource(getTransaction(file), file.getRelativeResourceFilePath());
            return null;
        });
    }

    /**
     * This method does not check the transaction flag. If the directory has no manager yet, one is
     * registered and started before being reset and dropped from the map.
     */
    public synchronized void reset(final ProjectFile projectFile) throws IOException {
        FileResourceManager fileResourceManager = getFileResourceManager(projectFile);
        fileResourceManager.reset();
        this.workDirToFileResourceManagerMap.remove(projectFile.getFile().getCanonicalFile());
    }

    /**
     * Spring calls this on shutdown. It stops only managers still registered, meaning those not
     * already cleared by commit or rollback.
     */
    @PreDestroy
    public synchronized void stop() {
        this.workDirToFileResourceManagerMap.values()
                                            .forEach(fileResourceManager -> {
                                                Boolean ignored = wrapException(() -> fileResourceManager.stop(1));
                                            });
    }

    @FunctionalInterface
    interface ResourceManagerExceptionWrapper<T> {

        T wrapResourceManagerException() throws ResourceManagerException, IOException;
    }
}
