/*
 * Provides a file-backed transactional resource manager whose reads happen only inside a
 * transaction and return streams that support mark and reset. The read path locks the resource for
 * the transaction, resolves its path, and opens a FileInputStream. It registers that stream with
 * the transaction context and wraps it in MarkableFileInputStreamWrapper. On close, the wrapper
 * releases the transaction's lock on the resource if it is still a plain read lock, so other
 * transactions need not wait for commit or rollback. Library log calls go through an adapter to
 * SLF4J.
 */
package ch.wsl.batscope4.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.file.ResourceManagerException;
import org.apache.commons.transaction.file.ResourceManagerSystemException;
import org.apache.commons.transaction.util.LoggerFacade;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomFileResourceManager extends FileResourceManager {

    private static final Logger log = LoggerFactory.getLogger(CustomFileResourceManager.class);

    CustomFileResourceManager(final String storeDir, final String workDir) {
        // The store directory holds the committed files and the work directory holds
        // per-transaction copies. Logging goes through the SLF4J adapter below.
        super(storeDir, workDir, null, new Slf4JLoggerFacade(log), false);
    }

    @Override
    public InputStream readResource(final Object resourceId) {
        // Reads without a transaction id are refused, because the returned wrapper needs a
        // transaction whose lock it can release on close.
        throw new UnsupportedOperationException("readResource() is only supported inside a transaction, use readResource(Object, Object)");
    }

    @Override
    public InputStream readResource(final Object txId, final Object resourceId) throws ResourceManagerException {
        if (logger.isFineEnabled()) {
            logger.logFine(txId + " reading " + resourceId);
        }
        // The lock is taken before the path is resolved, so the path reflects what this
        // transaction may see under that lock.
        lockResource(resourceId, txId, true);

        String resourcePath = getPathForRead(txId, resourceId);
        // getPathForRead yields null when the resource exists neither in the transaction's work
        // copy nor in the store.
        if (resourcePath == null) {
            throw new ResourceManagerException("No such resource at '" + resourceId + "'",
                                                          4002, txId);
        }

        try {
            File file = new File(resourcePath);
            FileInputStream stream = new FileInputStream(file);
            // Registering the stream lets the transaction context keep track of it as an open
            // resource of this transaction.
            getContext(txId).registerResource(stream);
            return new MarkableFileInputStreamWrapper(stream, txId, resourceId);
        }
        catch (FileNotFoundException e) {
            throw new ResourceManagerSystemException("File '" + resourcePath + "' does not exist",
                                                             1, txId);
        }
    }

    /**
     * Adapts the library's logging levels onto SLF4J: info, fine and finer all map to debug,
     * finest maps to trace, warning to warn, and severe to error.
     */
    private static class Slf4JLoggerFacade implements LoggerFacade {

        private final Logger logger;

        private Slf4JLoggerFacade(final Logger logger) {
            this.logger = logger;
        }

        @Override
        public LoggerFacade createLogger(final String s) {
            return new Slf4JLoggerFacade(LoggerFactory.getLogger(s));
        }

        @Override
        public void logInfo(final String s) {
            logger.debug(s);
        }

        @Override
        public void logFine(final String s) {
            logger.debug(s);
        }

        @Override
        public boolean isFineEnabled() {
            return logger.isDebugEnabled();
        }

        @Override
        public void logFiner(final String s) {
            logger.debug(s);
        }

        @Override
        public boolean isFinerEnabled() {
            return logger.isDebugEnabled();
        }

        @Override
        public void logFinest(final String s) {
            logger.trace(s);
        }

        @Override
        public boolean isFinestEnabled() {
            return logger.isTraceEnabled();
        }

        @Override
        public void logWarning(final String s) {
            logger.warn(s);
        }

        @Override
        public void logWarning(final String s, final Throwable throwable) {
            logger.warn(s, throwable);
        }

        @Override
        public void logSevere(final String s) {
            logger.error(s);
        }

        @Override
        public void logSevere(final String s, final Throwable throwable) {
            logger.error(s, throwable);
        }
    }

    /**
     * This is an inner class rather than static, so close() can reach the enclosing manager's
     * globalTransactions, getContext and lockManager.
     */
    public class MarkableFileInputStreamWrapper extends FilterInputStream {

        private final FileChannel fileChannel;
        private final FileInputStream fis;
        private final Object resourceId;
        private final Object txId;
        /**
         * -1 means no mark is set, so reset() refuses to move.
         */
        private long mark = -1;

        public MarkableFileInputStreamWrapper(final FileInputStream fis, final Object txId, final Object resourceId) {
            super(fis);
            this.fis = fis;
            this.txId = txId;
            this.resourceId = resourceId;
            this.fileChannel = fis.getChannel();
        }

        @Override
        public void close() throws IOException {
            try {
                // The file is closed first, and the lock is released in finally, so a failing
                // close still releases the read lock.
                fis.close();
            }
            finally {
                TransactionContext context;

                synchronized (globalTransactions) {
                    context = getContext(txId);

                    if (context == null) {
                        // The transaction is already gone, so there is no lock left to release.
                        return;
                    }
                }

                synchronized (context) {
                    // level 1 is a plain read access lock
                    if (lockManager.getLevel(txId, resourceId) == 1) {
                        if (logger.isFinerEnabled()) {
                            logger.logFiner("Upon close of resource releasing access lock for tx " + txId + " on resource at " + resourceId);
                        }
                        lockManager.release(txId, resourceId);
                    }
                }
            }
        }

        @Override
        public synchronized void mark(final int readlimit) {
            try {
                // The mark is the channel's byte position, and readlimit is ignored. For example,
                // after 100 bytes are read, mark stores 100; after 50 more, reset moves the
                // position back to 100.
                mark = fileChannel.position();
            }
            catch (IOException ex) {
                // If the position cannot be read, the mark is cleared, so a later reset() throws
                // instead of jumping to a stale offset.
                mark = -1;
            }
        }

        @Override
        public synchronized void reset() throws IOException {
            if (mark == -1) {
                throw new IOException("not marked");
            }

            // The FileInputStream reads from this same channel, so moving the channel's position
            // makes the next read resume at the mark.
            fileChannel.position(mark);
        }

        @Override
        public boolean markSupported() {
            return true;
        }


    }


}
