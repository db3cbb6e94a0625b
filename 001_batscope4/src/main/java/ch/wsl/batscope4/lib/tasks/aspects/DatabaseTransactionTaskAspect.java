package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.BatScopeTaskException;
import ch.wsl.batscope4.lib.tasks.context.TaskContext;

import java.sql.Connection;
import java.sql.SQLException;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A {@link TaskAspect} which establishes a database transaction and
 * starts processing, ensuring that the transaction will be rolled back
 * in case of an uncaught exception.</br>
 * In case there is a runnable connection assigner set by the caller
 * via {@link #setConnectionAssigner(ConnectionAssigner)} the runnable
 * gets called with a connection reference that transactively provided
 * by the primary jdbc datasource.<br>
 * Without a connection assigner (default setup) the underlying JPA or JDBC
 * repositories get the connection directly from the datasource within the transactional
 * context (eager mode) , so it's no need to deliberately pass a connection.<br>
 *
 */
public final class DatabaseTransactionTaskAspect extends TaskAspect {

    private static final Logger logger = LoggerFactory.getLogger(DatabaseTransactionTaskAspect.class);

    private final DataSource dataSource;
    private final TransactionTemplate transactionTemplate;
    private ConnectionAssigner connectionAssigner;
    /**
     * Set inside the transaction callback and read after it returns, so the failure is rethrown
     * outside the transactional context.
     */
    private Throwable failureException;

    public DatabaseTransactionTaskAspect(@Nonnull final TransactionTemplate transactionTemplate, @Nonnull final DataSource dataSource) {
        this.transactionTemplate = transactionTemplate;
        this.dataSource = dataSource;
    }

    /**
     * Optionally sets an assigner which will get called with a connection reference that transactively provided
     * by the primary jdbc datasource.
     *
     * @param connectionAssigner Gets called with a connection reference.
     */
    public void setConnectionAssigner(final ConnectionAssigner connectionAssigner) {
        this.connectionAssigner = connectionAssigner;
    }

    private boolean useRawConnection() {
        return connectionAssigner != null;
    }

    @Override
    public void run(final TaskContext taskContext) throws SQLException {
        // The whole rest of the aspect chain runs inside this transaction.
        transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(@Nonnull TransactionStatus status) {
                Connection connection = null;
                boolean commit = false;
                try {
                    // DataSourceUtils hands out the connection bound to the active transaction.
                    // Work done through the assigner therefore commits or rolls back together with
                    // the task.
                    if (useRawConnection()) {
                        connection = DataSourceUtils.getConnection(dataSource);
                        connectionAssigner.assignConnection(connection);
                    }
                    nextAspect(taskContext);
                    // Commit happens only after this wait returns, even when the chain finished
                    // earlier.
                    taskContext.waitForTransactionCommitLatch();
                    // A cancelled task is rolled back even if the chain completed.
                    commit = !taskContext.getTask().isCancelled();
                } catch (Exception e) {
                    // Failures of cancelled tasks are neither logged nor rethrown; they just roll
                    // back.
                    if (!taskContext.getTask().isCancelled()) {
                        taskContext.logger().error("Transaction rolled back", e);
                        logger.error("Exception within transaction of task: {} ", taskContext.getTitle(), e);
                        failureException = e;
                    }
                } finally {
                    // Marking rollback in finally covers every path that did not reach commit,
                    // including errors not caught above.
                    if (!commit) {
                        status.setRollbackOnly();
                    }
                    if (connection != null) {
                        // The connection is released only when one was obtained for the assigner.
                        DataSourceUtils.releaseConnection(connection, dataSource);
                    }
                }
            }
        });

        // rethrow exception aside the transactional context
        if (failureException != null) {
            // Thrown only after the template has finished the rollback, so the template does not
            // handle this exception.
            throw new BatScopeTaskException(String.format("Exception within transaction of task %s, rollback", taskContext.getTitle()), failureException);
        }
    }

    /**
     * An interface to assign a connection to runnable code
     */
    @FunctionalInterface
    public interface ConnectionAssigner {

        /**
         * This method provides an open connection pulled from the datasource.
         * The connection is released after the transactional processing of the task.
         *
         * @param connection an open connection
         */
        void assignConnection(final Connection connection);
    }
}
