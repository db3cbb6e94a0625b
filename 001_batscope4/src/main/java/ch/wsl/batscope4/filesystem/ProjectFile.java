package ch.wsl.batscope4.filesystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;

import javax.annotation.Nonnull;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstraction of a single project file.
 * <p>
 * Returns File instances that are within the physical project directory.
 * <p>
 */
public final class ProjectFile {

    /**
     * Resolved relative to the project directory.
     */
    private static final String DETACH_DIR_SUB_PATH = "Contents/Resources/Detach";
    private static final Logger logger = LoggerFactory.getLogger(ProjectFile.class);

    private final File detachDirectory;
    private final File file;

    /**
     * Build a project file abstraction around a base file.
     *
     * @param f a non-null directory to represent the project
     */
    public ProjectFile(@Nonnull final File f) {
        this.file = f;
        // Only the path is computed here; nothing is created until init or
        // prepareDetachDumpDirectory.
        this.detachDirectory = new File(file, DETACH_DIR_SUB_PATH);
    }

    /**
     * Actual directory that this represents on the disk.
     * <p>
     * This is used by the transaction manager to create write transactions.
     *
     * @return directory used to store project files
     */
    public File getFile() {
        return this.file;

    }

    /**
     * Creating the detach directories first also creates Contents, which must exist before PkgInfo
     * can be written; any failure becomes an IllegalStateException.
     */
    public void init() {
        try {
            createDirectories();
            createPackageInfoFile();
        }
        catch (IOException e) {
            throw new IllegalStateException("Could not initialize project file", e);
        }

    }

    private void createDirectories() throws IOException {
        Files.createDirectories(this.detachDirectory.toPath());
    }

    private void createPackageInfoFile() throws FileNotFoundException {
        // Overwrites an existing PkgInfo with the fixed content.
        try (PrintWriter pw = new PrintWriter(new File(file, "Contents/PkgInfo"))) {
            pw.print("bpsnBatI");
        }
    }

    /**
     * The directory that detached data will be dumped to.
     *
     * @return dir to write detaches to
     */
    public File getDetachDumpDirectory() {
        return this.detachDirectory;
    }

    public void prepareDetachDumpDirectory() {
        // A missing directory is created; an existing one, such as that of an earlier dump, is
        // checked and cleaned the same way.
        if (!detachDirectory.exists()) {
            if (!detachDirectory.mkdirs()) {
                throw new IllegalStateException(String.format("Could not create directory: %s.", detachDirectory.getAbsolutePath()));
            }
        }
        if (!detachDirectory.isDirectory()) {
            throw new IllegalStateException(String.format("Data detach directory is not a directory: %s.", detachDirectory.getAbsolutePath()));
        }
        if (!detachDirectory.canWrite()) {
            throw new IllegalStateException(String.format("Data detach directory is not writable: %s.", detachDirectory.getAbsolutePath()));
        }

        cleanDetachDirectory();
    }

    /**
     * Failures are logged, not thrown, so callers continue with whatever the directory holds.
     */
    public void cleanDetachDirectory() {
        try {
            FileUtils.cleanDirectory(detachDirectory);
        }
        catch (IOException | IllegalArgumentException ex) {
            logger.warn("Could not clean the detach directory {}", detachDirectory, ex);
        }
    }

    /**
     * Deletes the project directory.
     *
     * @throws IOException if any contents cannot be deleted
     */
    public void delete() throws IOException {
        // Removes the whole project tree, including the detach and transaction directories.
        FileUtils.deleteDirectory(this.file);
    }

    @Override
    public String toString() {
        return String.format("[ProjectFile: file=%s, exists=%b]", this.file.getAbsolutePath(), this.file.exists());
    }
}
