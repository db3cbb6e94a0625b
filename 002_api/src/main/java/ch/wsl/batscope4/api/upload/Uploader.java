/*
 * Plugin contract for sending one sequence's audio, names and project id, with a caller-supplied
 * database connection, reporting success as a boolean.
 */
package ch.wsl.batscope4.api.upload;

import ch.wsl.batscope4.api.PluginExtension;

import java.sql.Connection;

import javax.sound.sampled.AudioInputStream;

public interface Uploader extends PluginExtension {
    boolean performUpload(long sequenceId, AudioInputStream audio, String sequenceName, String sequenceDirName, int projectsId, Connection connection) throws Exception;
}
