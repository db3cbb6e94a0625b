/*
 * Immutable holder for the host, user, password, database name and port used to reach a PostgreSQL
 * server.
 */
package ch.wsl.batscope4.lib.persistence.db;

public class ConnectionCredentials {
    public final String host;
    public final String user;
    public final String pass;
    public final String database;
    public final int port;

    public ConnectionCredentials(String Host, String User, String Pass, String Database, int Port) {
        this.host = Host;
        this.user = User;
        this.pass = Pass;
        this.database = Database;
        this.port = Port;
    }

    /**
     * Returns a copy with only the port replaced, and the original is left unchanged.
     */
    public ConnectionCredentials withPort(int Port) {
        return new ConnectionCredentials(this.host, this.user, this.pass, this.database, Port);
    }
}
