package ch.wsl.batscope4.filesystem;

import java.io.File;

import org.apache.commons.transaction.file.FileResourceManager;

final class FileResourceManagerFactory {

    private FileResourceManagerFactory() {
    }

    /**
     * Build a FileResourceManager instance.
     *
     * @param workDir directory that file transactions will take place in
     * @return a FileResourceManager instance setup for transactions
     */
    static FileResourceManager newFileResourceManager(final File workDir) {
        // The work dir lies inside the project dir, e.g. /p/X gives the store "/p/X" and the work
        // dir "/p/X/Contents/Resources/Transactions".
        final String transactionsDir = new File(workDir, "Contents/Resources/Transactions").toString();
        FileResourceManager fileResourceManager = new CustomFileResourceManager(workDir.toString(), transactionsDir);

        // Currently dont want the transaction handler to time out.
        fileResourceManager.setDefaultTransactionTimeout(0x07ffffffffffffffL);

        return fileResourceManager;
    }

}
