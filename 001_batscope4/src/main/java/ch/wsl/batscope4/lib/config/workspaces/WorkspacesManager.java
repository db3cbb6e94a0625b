/*
 * Manages BatScope 4 workspaces, each either a local directory or an encoded remote database
 * connection. A local workspace holds a database data directory and a projects folder. The static
 * methods inspect and rearrange that data directory: an upgrade swaps a prepared copy in and keeps
 * the old one as backup, and a restore swaps the backup back. An instance keeps the list of known
 * workspace paths, which WorkspacesConfigFactory converts to and from the config model. Remote is
 * a nested value type that packs connection details into a six-part path.
 */
package ch.wsl.batscope4.lib.config.workspaces;

import ch.wsl.batscope4.lib.persistence.db.DBUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Workspaces manager. Holds a list of known workspaces.
 *
 */
public final class WorkspacesManager {
    private static final Logger logger = LoggerFactory.getLogger(WorkspacesManager.class);
    public static final String extension = ".bs4ws";
    public static final String displayName = "BatScope 4 Workspace";
    /**
     * Directory names inside a workspace root: postbat is the live data directory, postbat_new a
     * prepared upgrade, postbat_backup the previous data after upgradeWorkspace, and postbat_tmp a
     * transient name used only during restoreBackup.
     */
    public static final String pbBck = "postbat_backup";
    public static final String pbCur = "postbat";
    public static final String pbNew = "postbat_new";
    public static final String pbTmp = "postbat_tmp";
    public static final String pbUpg = "postbat_upgrade";
    public static final String prjn = "projects";

    /**
     * Files looked for inside the data directory; when the pid file is present the version label
     * is read straight away.
     */
    public final static String kPGFilePID = "postmaster.pid";
    public final static String kPGFileVersion = "PG_VERSION";

    public final static String kDBStateAlreadyOpen = "ATTENTION: ALREADY OPEN";
    public final static String kDBStateCreated = "CREATED";
    public final static String kDBStateReopen = "FORGET AND OPEN AGAIN";




    /**
     * Remote paths are accepted without touching the file system; a local path needs the root,
     * postbat and projects to all exist.
     */
    public static boolean validateWorkspace(Path path) {
        if (path == null) {
            return false;
        }
        return    isRemote(path)
                || (Files.exists(path)
                && Files.exists(path.resolve(pbCur))
                && Files.exists(path.resolve(prjn)));
    }

    /**
     * An upgrade counts as ready only when postbat_new holds the upgrade_success marker;
     * hasFailedUpgradeDirectory is the case where postbat_new exists without it.
     */
    public static boolean hasUpgradeDirectory(Path path) {
        if(isRemote(path)){
            return false;
        }
        return Files.exists(path.resolve(WorkspacesManager.pbNew)) && Files.exists(path.resolve(WorkspacesManager.pbNew).resolve("upgrade_success"));
    }

    public static boolean hasFailedUpgradeDirectory(Path path) {
        if(isRemote(path)){
            return false;
        }
        return Files.exists(path.resolve(WorkspacesManager.pbNew)) && Files.notExists(path.resolve(WorkspacesManager.pbNew).resolve("upgrade_success"));
    }

    public static boolean hasBackupDirectory(Path path) {
        if(isRemote(path)){
            return false;
        }
        return Files.exists(path.resolve(WorkspacesManager.pbBck));
    }


    /**
     * Order matters: postbat is moved to postbat_backup first so its name is free for postbat_new.
     * Without a replace option, Files.move throws if postbat_backup already exists.
     */
    public static void upgradeWorkspace(Path path) throws IOException {
        if(isRemote(path)){
            return;
        }
        if (!hasUpgradeDirectory(path)) {
            return;
        }
        Files.move(path.resolve(WorkspacesManager.pbCur), path.resolve(WorkspacesManager.pbBck));
        Files.move(path.resolve(WorkspacesManager.pbNew), path.resolve(WorkspacesManager.pbCur));
    }

    public static void removeUpgradeFolder(Path path) throws IOException {
        if(isRemote(path)){
            return;
        }
        FileUtils.deleteDirectory(path.resolve(WorkspacesManager.pbNew).toFile());
    }

    public static void removeBackupFolder(Path path) throws IOException {
        if(isRemote(path)){
            return;
        }
        if (!hasBackupDirectory(path)) {
            return;
        }
        FileUtils.deleteDirectory(path.resolve(WorkspacesManager.pbBck).toFile());
    }

    /**
     * The current data is renamed to postbat_tmp so the backup can take the postbat name, and is
     * deleted only after both moves succeed.
     */
    public static void restoreBackup(Path path) throws IOException {
        if(isRemote(path)){
            return;
        }
        if (!hasBackupDirectory(path)) {
            return;
        }

        Files.move(path.resolve(WorkspacesManager.pbCur), path.resolve(WorkspacesManager.pbTmp));
        Files.move(path.resolve(WorkspacesManager.pbBck), path.resolve(WorkspacesManager.pbCur));
        FileUtils.deleteDirectory(path.resolve(WorkspacesManager.pbTmp).toFile());
    }


    /**
     * Returns an empty string when there is no data directory. Otherwise it builds a label such as
     * "A → B, C backed up", where A, B and C are the versions read from postbat, postbat_new and
     * postbat_backup.
     */
    public static String getWorkspacePostgresVersionLabel(Path path) {
        Path databaseDirectory =  path.resolve(WorkspacesManager.pbCur);
        if (Files.notExists(databaseDirectory)) {
            return "";
        }

        Path pbIDFile = databaseDirectory.resolve(WorkspacesManager.kPGFilePID);
        // With a pid file present the plain version is returned, without the upgrade or backup
        // suffixes.
        if (Files.exists(pbIDFile)) {
            return DBUtil.getPgVersionFromDataDir(databaseDirectory);
        }

        Path pbVersionFile = databaseDirectory.resolve(WorkspacesManager.kPGFileVersion);
        logger.debug("Workspace-Versionfile: {}", pbVersionFile);

        String dbLabel = WorkspacesManager.kDBStateCreated;
        if (Files.exists(pbVersionFile)) {
            dbLabel = WorkspacesManager.kDBStateReopen;
        }


        // Append postbat upgrade version, if available
        try {
            // A RuntimeException from any version read below is swallowed, so the label keeps
            // whatever value it held at that point.
            dbLabel = DBUtil.getPgVersionFromDataDir(databaseDirectory);


            if (hasUpgradeDirectory(path)) {
                dbLabel += " " + "\u2192" + " " + (DBUtil.getPgVersionFromDataDir(path.resolve(WorkspacesManager.pbNew)));
            }

            if (hasBackupDirectory(path)) {
                dbLabel += ", " + (DBUtil.getPgVersionFromDataDir(path.resolve(WorkspacesManager.pbBck))) +  " backed up";
            }

        }catch(RuntimeException ignored){}

        return dbLabel;
    }

    /**
     * A remote path has exactly six name elements, the first being "remote", as built by
     * Remote.getPath.
     */
    public static boolean isRemote(Path path){
        return (path != null && path.getNameCount() == 6 && path.getName(0).toString().equals("remote"));
    }

    /**
     * Removes every ".bs4ws" in the file name, so "survey.bs4ws" gives "survey".
     */
    public static String getWorkspaceName(Path path){
        return path.getFileName().toString().replace(extension,"");
    }

    /**
     * List of known workspace paths.
     */
    private final List<Path> workspacePaths = new ArrayList<>();

    /**
     * Creates and returns an unmodifiable list  of all workspaces paths.
     *
     * @return an unmodifiable list of all workspaces paths.
     */
    public List<Path> getWorkspaces() {
        // Sorts the backing list in place, case-insensitively by workspace name, which also
        // reorders what getWorkspacePaths returns. The returned view is read-only but still
        // reflects later changes.
        workspacePaths.sort((o1, o2) -> getWorkspaceName(o1).compareToIgnoreCase(getWorkspaceName(o2)));
        return Collections.unmodifiableList(workspacePaths);
    }

    /**
     * Returns the workspaces mutable list instance itself.
     *
     * @return workspaces mutable list instance.
     */
    List<Path> getWorkspacePaths() {
        // Package-private so that WorkspacesConfigFactory can fill the list directly; those adds
        // skip the duplicate check in openWorkspace.
        return workspacePaths;
    }

    /**
     * Creates the workspace structure at the given path.
     * Create the following new files/subfolders:
     *      <path>/postbat - batscope4 database
     *      <path>/projects - subfolder for imported files (raw and normalized)
     * Call openWorkspace()
     * @param path Path Path of the new workspace to be created.
     */
    public void createWorkspace(final Path path) {
        try {
            // The subfolders are created only when the path does not exist at all; an existing
            // path is opened as it is.
            if (Files.notExists(path)) {
                // Define paths
                Path postbat = path.resolve(WorkspacesManager.pbCur);
                Path projects = path.resolve(WorkspacesManager.prjn);


                Files.createDirectories(postbat);
                Files.createDirectories(projects);
            }
        } catch (IOException e) {
            throw new RuntimeException("Error creating new workspace", e);
        }
        // Runs after the try block, so the path is registered only if creation did not throw.
        this.openWorkspace(path);
    }

    /**
     * Opens (adds) the workspace at the supplied path, when still not exists. Adds
     * the workspace path to the workspace paths list.
     *
     * @param path Workspace path to be opened.
     */
    public void openWorkspace(final Path path) {
        // Duplicates are detected with Path.equals, which compares paths as written, not resolved
        // files.
        if (!workspacePaths.contains(path)) {
            workspacePaths.add(path);
        }
    }

    /**
     * Removes the workspace with the given path.
     *
     * @param path Path Path of the workspace to be removed.
     */
    public void forgetWorkspace(final Path path) {
        // Removes the first equal entry; an unknown path leaves the list unchanged.
        workspacePaths.remove(path);
    }

    /**
     * Connection details for a remote workspace. Each field is stored as one path segment, encoded
     * as URL-safe Base64 of its UTF-8 bytes; that alphabet has no slash, so each field stays a
     * single path segment.
     */
    public static class Remote {
        private static final Charset charset = Charset.forName("UTF-8");
        private static final Base64.Encoder encoder = Base64.getUrlEncoder();
        private static final Base64.Decoder decoder = Base64.getUrlDecoder();

        public final String host;
        public final String user;
        public final String pass;
        public final String database;
        public final int port;

        /**
         * Throws IllegalArgumentException for a non-remote path; a port segment that does not
         * decode to an integer makes parseInt throw NumberFormatException.
         */
        public Remote(Path path){
            if(!WorkspacesManager.isRemote(path)){
                throw new IllegalArgumentException("Invalid remote path");
            }
            this.host = decode(path.getName(1).toString());
            this.port = Integer.parseInt(decode(path.getName(2).toString()));
            this.user = decode(path.getName(3).toString());
            this.pass = decode(path.getName(4).toString());
            this.database = decode(path.getName(5).toString());
        }

        public Remote(String Host, int Port, String User, String Pass, String Database){
            this.host = Host;
            this.port = Port;
            this.user = User;
            this.pass = Pass;
            this.database = Database;
        }

        /**
         * Builds remote/host/port/user/pass/database with each part encoded, so new
         * Remote(getPath()) gives back the same values; port 5432 is encoded as the text "5432".
         */
        public Path getPath(){
            return Paths.get(
                    "remote",
                    encode(this.host),
                    encode(this.port+""),
                    encode(this.user),
                    encode(this.pass),
                    encode(this.database)
            );
        }

        /**
         * An empty string would encode to an empty segment, so "=" is used instead. Any nonempty
         * input encodes to at least two characters, so "=" alone cannot clash with one.
         */
        private String encode(String in){
            if(in.isEmpty()){
                return "=";
            }
            return encoder.encodeToString(in.getBytes(charset));
        }
        /**
         * Reverses encode: "=" maps back to the empty string, and anything else is Base64-decoded
         * as UTF-8.
         */
        private String decode(String in){
            if(in.equals("=")){
                return "";
            }
            return new String(decoder.decode(in), charset);
        }
    }
}
