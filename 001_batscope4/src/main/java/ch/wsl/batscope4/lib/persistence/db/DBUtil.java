/*
 * Static helpers that manage a local PostgreSQL installation by running its bundled command-line
 * tools as child processes. A typical run creates a data directory with initdb (or refreshes an
 * existing postgresql.conf with updateConfig), launches the server with startPostgres and polls
 * its port until it accepts connections. After that, createAndUpgradeDatabase creates the
 * database, loads the schema on first use and applies upgrade.sql through psql. Tuning values
 * start as class-level defaults that loadDBInitialProperties may override, so methods reading them
 * depend on it having run. Every binary path is chosen per PostgreSQL version, and
 * binDirForVersion rejects any version outside SUPPORTED_POSTGRES_VERSIONS.
 */
package ch.wsl.batscope4.lib.persistence.db;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.main.BeanCounter;

import com.google.common.io.ByteStreams;
import com.google.common.io.Resources;
import com.sun.javafx.PlatformUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBUtil {

    private static final Logger logger = LoggerFactory.getLogger(DBUtil.class);

    public static final String POSTGRES_CONF = "postgresql.conf";
    public static final String POSTGRES_NEWEST_VERSION = "10";
    /**
     * These are the versions accepted by binDirForVersion and getPgVersionFromDataDir. Each is
     * also used as a folder name under postgres/ and under the conf/ resources.
     */
    public static final List<String> SUPPORTED_POSTGRES_VERSIONS = Arrays.asList("9.6", POSTGRES_NEWEST_VERSION, "15");

    /**
     * Defaults written into postgresql.conf. loadDBInitialProperties can replace the values but
     * never the setting names.
     */
    private static String maxWalSizeVar = "max_wal_size";
    private static String maxWalSize = "10GB";
    private static String sharedBuffersVar = "shared_buffers";
    private static String sharedBuffers = "256MB";
    private static int dbOpenTimeoutSeconds = 120;
    private static final String userTempVar = "unix_socket_directories";
    /**
     * Per-user socket directory, /tmp/bs4pg_ followed by the user.name system property. It is used
     * only on macOS, and only when the temp options ask for it.
     */
    private static final String userTemp = "/tmp/bs4pg_" +System.getProperty("user.name");
    /**
     * Lowercased option string whose substrings decide whether the socket directory is created
     * (create or crea) and whether updateConfig writes it (upda).
     */
    private static String userTempOptions = "";

    public static Path binDirForVersion(final String version) {

        if(!SUPPORTED_POSTGRES_VERSIONS.contains(version)){
            throw new RuntimeException(String.format("Postgres version %s is not supported",version));
        }

        // Resolves relative to the working directory, e.g. version 10 gives postgres/10/bin. An
        // unsupported version throws before any path is built.
        return Paths.get("").resolve("postgres").resolve(version).resolve("bin");
    }

    public static String getJdbcUrl(final ConnectionCredentials Credentials) {
        return String.format("jdbc:postgresql://%s:%d/%s", Credentials.host, Credentials.port, Credentials.database);
    }

    public static String getPsqlUrl(final ConnectionCredentials c) {
        return String.format("postgresql://%s:%s@%s:%d/%s", c.user, c.pass, c.host, c.port, c.database);
    }

    public static String addVariable(final String VariableName, final String Variable){
        // e.g. ("max_wal_size", "10GB") gives "max_wal_size = 10GB", one postgresql.conf line.
        return VariableName + " = " + Variable;
    }

    /**
     * Overrides the defaults with any initial property that is set, and absent ones keep their
     * current value. Temp options are lowercased so the substring checks ignore case, and a
     * non-numeric timeout makes Integer.parseInt throw NumberFormatException.
     */
    private static void loadDBInitialProperties(){
        String found1 = PlatformUtils.getInitialProperty(PlatformUtils.InitialProperties.DatabaseMaxWalSize);
        if(found1 != null) maxWalSize = found1;
        String found2 = PlatformUtils.getInitialProperty(PlatformUtils.InitialProperties.DatabaseSharedBuffers);
        if(found2 != null) sharedBuffers = found2;
        String found3 = PlatformUtils.getInitialProperty(PlatformUtils.InitialProperties.DatabaseTempOptions);
        if(found3 != null) userTempOptions = found3.toLowerCase();
        String found4 = PlatformUtils.getInitialProperty(PlatformUtils.InitialProperties.DatabaseOpenTimeout);
        if(found4 != null) dbOpenTimeoutSeconds = Integer.parseInt(found4);
    }

    public static void initdb(Path DataDir, final String PGVersion) throws InterruptedException {

        loadDBInitialProperties();

        Path binDir = binDirForVersion(PGVersion);

        try {
            // The cluster's superuser is postgres, with UTF8 encoding and C locale. On a non-zero
            // exit, the whole stderr is read (the \\A delimiter) into the exception message.
            Process initdb = new ProcessBuilder(binDir.resolve("initdb").toString(), "-D", DataDir.toString(), "-U", "postgres", "--encoding=UTF8", "--locale=C").start();
            if (initdb.waitFor() != 0)
                throw new RuntimeException("initdb: " + new Scanner(initdb.getErrorStream()).useDelimiter("\\A").next());

            // Appends the bundled per-version postgresql.conf to the one initdb generated. Because
            // PostgreSQL applies the last occurrence of a setting, these lines and those appended
            // below take precedence.
            Files.write(DataDir.resolve(POSTGRES_CONF), Resources.toByteArray(DataSourceFactory.class
                    .getResource(String.format("conf/%s/postgresql.conf", PGVersion))), StandardOpenOption.APPEND);

            String optional = "";
            // Only on macOS with a create option is the socket directory made and the
            // unix_socket_directories line added.
            if (userTempOptions.contains("create") && PlatformUtil.isMac()) {
                File theDir = new File(userTemp);
                if (!theDir.exists()) {
                    theDir.mkdirs();
                }
                optional = addVariable(userTempVar,userTemp)+ System.lineSeparator();
            }

            // The leading separator keeps the first added line from joining the last line of the
            // bundled file when that file has no trailing newline.
            String added =
                    (System.lineSeparator()
                    + optional
                    + addVariable(maxWalSizeVar,maxWalSize) + System.lineSeparator()
                    + addVariable(sharedBuffersVar,sharedBuffers) + System.lineSeparator());
            Files.write(DataDir.resolve(POSTGRES_CONF), added.getBytes(), StandardOpenOption.APPEND);

            // No open option is given, so pg_hba.conf is replaced rather than appended to.
            Files.write(DataDir.resolve("pg_hba.conf"), Resources.toByteArray(DataSourceFactory.class
                    .getResource(String.format("conf/%s/pg_hba.conf", PGVersion))));
        } catch (IOException e) {
            throw new RuntimeException("Exception while initializing data directory", e);
        }
    }

    /**
     * Makes an existing postgresql.conf end with max_wal_size, shared_buffers and, with the update
     * option, unix_socket_directories, unless a line at or after a CUSTOM CONF marker already sets
     * that name.
     */
    public static void updateConfig(Path PostgresqlConfig) throws IOException {

        logger.info("updateConfig {}",PostgresqlConfig.toString());

        loadDBInitialProperties();

        // Here a shorter match (crea or upda) suffices, so either option creates the socket
        // directory on macOS, even though only upda adds it to the file.
        if((userTempOptions.contains("crea") || userTempOptions.contains("upda")) && PlatformUtil.isMac())
        {
            File theDir = new File(userTemp);
            if (!theDir.exists()) {
                theDir.mkdirs();
            }
        }

        boolean customConfiguration_Found = false;

        try {
            List<String> lines = Files.readAllLines(PostgresqlConfig);

            List<String> updated = new ArrayList<>();

            boolean custom_Max_wal_size = false;
            boolean custom_Shared_buffers = false;
            // The socket directory is only added when the "update" option is set
            boolean custom_userTemp = !userTempOptions.contains("upda");

            // Every line is kept. Only lines from the marker line onward are scanned, after
            // trimming whitespace, for ones that begin with one of the three names.
            for(String line : lines)
            {
                updated.add(line);
                if(line.contains("CUSTOM CONF")) {
                    customConfiguration_Found = true;
                }

                if(customConfiguration_Found)
                {
                    String cmd = StringUtils.trim(line);
                    if(StringUtils.startsWith(cmd, maxWalSizeVar))
                    {
                        custom_Max_wal_size = true;
                        logger.info("PostgresqlConfig custom {}: {}",maxWalSizeVar,line);
                    }
                    else if(StringUtils.startsWith(cmd, sharedBuffersVar))
                    {
                        custom_Shared_buffers = true;
                        logger.info("PostgresqlConfig custom {}: {}",sharedBuffersVar,line);
                    }
                    else if(StringUtils.startsWith(cmd, userTempVar))
                    {
                        custom_userTemp = true;
                        logger.info("PostgresqlConfig custom {}: {}",userTempVar,line);
                    }
                }
            }

            // Appended lines are not preceded by a CUSTOM CONF marker, so on a later run they
            // count as custom only if the file already has a marker above them.
            if(!custom_Max_wal_size || !custom_Shared_buffers || !custom_userTemp)
            {
                updated.add("");
                if(!custom_Max_wal_size)
                    updated.add(addVariable(maxWalSizeVar,maxWalSize));
                if(!custom_Shared_buffers)
                    updated.add(addVariable(sharedBuffersVar,sharedBuffers));
                if(!custom_userTemp)
                    updated.add(addVariable(userTempVar,userTemp));

                String combined = String.join(System.lineSeparator(), updated);
                // Opened with WRITE only, the file is overwritten from its start rather than
                // truncated first.
                Files.write(PostgresqlConfig,combined.getBytes(), StandardOpenOption.WRITE);
            }
        } catch (IOException e) {
            throw new RuntimeException("Exception while updating "+PostgresqlConfig, e);
        }
    }

    public static Process startPostgres(Path DataDir, Path LogDir, ConnectionCredentials Credentials,final String PGVersion) throws InterruptedException {
        Process dbProcess = null;

        Path binDir = binDirForVersion(PGVersion);

        try {
            // Logging settings are passed with -c so they apply without editing the config, and
            // the port comes from the credentials.
            dbProcess = new ProcessBuilder(binDir.resolve("postgres").toString(),
                    "-D", DataDir.toString(),
                    "-p", "" + Credentials.port,
                    "-c", "logging_collector=true",
                    "-c", "log_directory=" + LogDir,
                    "-c", "log_file_mode=0666")
                    .start();
            // Polls every 500 ms until the port accepts a connection. It fails early, reporting
            // stderr, if the process has exited, and gives up once the iteration count exceeds
            // dbOpenTimeoutSeconds. That value is overridable only through
            // loadDBInitialProperties, which this method does not call.
            for (int i = 0; !isPostgresRunning(Credentials); i++) {
                logger.info("Waiting for Postgres ("+i+"/60) for command '"+binDir.resolve("postgres").toString()+"' with '"+DataDir.toString()+"'");
                BeanCounter.setMessage("Waiting for Postgres ("+(i/2)+"/60)");
                if (!dbProcess.isAlive()) throw new RuntimeException("postgres: " + new Scanner(dbProcess.getErrorStream()).useDelimiter("\\A").next());
                if(i>dbOpenTimeoutSeconds){
                    throw new RuntimeException(String.format("Timeout after %d seconds.",dbOpenTimeoutSeconds));
                }
                Thread.sleep(500);
            }
        } catch (IOException e) {
            throw new RuntimeException("Exception while starting Postgres", e);
        }
        return dbProcess;
    }


    public static void createAndUpgradeDatabase(final ConnectionCredentials Credentials, final String PGVersion) throws InterruptedException {

        // Called only to reject an unsupported version before the retry loop starts.
        binDirForVersion(PGVersion);

        // Retries without limit while the server reports it is starting up, sleeping one second
        // per try. Any other failure ends the loop with an exception.
        for (int i = 0; ; i++) {
            try {
                createDatabase(Credentials, PGVersion);
                try (Connection c = DriverManager.getConnection(getJdbcUrl(Credentials), Credentials.user, Credentials.pass);
                     Statement s = c.createStatement();) {
                    // The postbat schema's presence decides first-time setup: initSchema runs only
                    // when it is missing, while upgradeSchema below runs on every call.
                    boolean schemaExists = s.executeQuery("SELECT NULL FROM information_schema.schemata WHERE schema_name = 'postbat'").next();
                    if (!schemaExists)
                        initSchema(Credentials, PGVersion);
                }
                BeanCounter.setMessage("Upgrading database schema");
                upgradeSchema(Credentials, PGVersion);
                return;
            } catch (Exception e) {
                if (e.getMessage().contains("is starting up")) {
                    logger.info("Connecting to Postgres (" + i + ")");
                    BeanCounter.setMessage("Connecting to Postgres (" + i + ")");
                    Thread.sleep(1000);
                } else {
                    throw new RuntimeException("Exception while connecting to Postgres", e);
                }
            }
        }
    }

    public static void createDatabase(final ConnectionCredentials Credentials, final String PGVersion) throws Exception {

        Path binDir = binDirForVersion(PGVersion);

        ProcessBuilder pb = new ProcessBuilder(binDir.resolve("createdb").toString(), "-h", "" + Credentials.host, "-p", "" + Credentials.port, "-U", "" + Credentials.user, Credentials.database);
        // The password goes through PGPASSWORD because createdb is given no password argument.
        pb.environment().put("PGPASSWORD", Credentials.pass);
        Process createdb = pb.start();

        if (createdb.waitFor() != 0) {
            String error = new Scanner(createdb.getErrorStream()).useDelimiter("\\A").next();
            // An existing database or a permission-denied error is tolerated, so repeated calls
            // succeed once the database exists.
            if (!error.contains("already exists") && !error.contains("permission denied"))
                throw new Exception("createdb: " + error);
        }
    }

    public static void initSchema(final ConnectionCredentials Credentials, final String PGVersion) throws Exception {

        Path binDir = binDirForVersion(PGVersion);

        BeanCounter.setMessage("Initializing database schema");
        // psql's stdout goes to this process's stdout, and the scripts are fed through its stdin.
        Process psql = new ProcessBuilder(binDir.resolve("psql").toString(), getPsqlUrl(Credentials))
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();

        try (OutputStream os = psql.getOutputStream()) {
            // The files are streamed in this order into one psql session: schema first, then
            // functions, then data.
            for (String file : new String[]{
                    "sql/schema/schema.sql",
                    "sql/schema/comments.sql",
                    "sql/functions/call-stats.sql",
                    "sql/functions/sequence.sql",
                    "sql/functions/sequence-stats.sql",
                    "sql/functions/estimate.sql",
                    "sql/data/communities_ch.sql",
                    "sql/data/communities_world_minus_ch.sql"
            })
                try (InputStream is = DataSourceFactory.class.getResourceAsStream(file)) {
                    ByteStreams.copy(is, os);
                }
        }

        // Closing stdin above ends psql's input, which lets it finish so this wait can return.
        psql.waitFor();
    }

    public static boolean isPostgresRunning(ConnectionCredentials Credentials) {
        try {
            // Connects to localhost whatever host the credentials name, and any failure, such as a
            // refused connection, counts as not running.
            new Socket("localhost", Credentials.port).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void upgradeSchema(final ConnectionCredentials Credentials, final String PGVersion) throws Exception {

        Path binDir = binDirForVersion(PGVersion);

        // Unlike initSchema, psql's output is not redirected here.
        Process psql = new ProcessBuilder(binDir.resolve("psql").toString(), getPsqlUrl(Credentials)).start();

        try (OutputStream os = psql.getOutputStream();
             InputStream is = DataSourceFactory.class.getResourceAsStream("sql/upgrade/upgrade.sql")
        ) {
            ByteStreams.copy(is, os);
        }

        psql.waitFor();
    }

    public static int getFreePort(int defaultPort) {

        try {
            // Binding and immediately closing a socket on the default port shows it is free. For
            // example, if 5432 is taken, the fallback binds port 0 and returns the port the OS
            // assigned.
            try (ServerSocket ss = new ServerSocket(defaultPort, 0, InetAddress.getByName("localhost"))) {
                return defaultPort;
            }
        } catch (Exception ee) {
            try (ServerSocket portFinder = new ServerSocket(0, 0, InetAddress.getByName("localhost"))) {
                return portFinder.getLocalPort();
            } catch (Exception e) {
                throw new RuntimeException("Exception while searching for port", e);
            }
        }
    }

    public static String getPgVersionFromDataDir(Path DataDir) {
        try {

            // PG_VERSION holds the major version written by initdb, e.g. "10" plus a newline,
            // which is trimmed to "10".
            String version = new String(Files.readAllBytes(DataDir.resolve("PG_VERSION"))).trim();

            if(!SUPPORTED_POSTGRES_VERSIONS.contains(version)){
                throw new RuntimeException(String.format("Unsupported postgres version (%s)",version));
            }

            return version;

        } catch (IOException e) {
            throw new RuntimeException("Can not establish PostgreSQL version of the database. Does PG_VERSION exist?",e);
        }
    }

}
