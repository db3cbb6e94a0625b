// Stand-in for the uploader plug-ins: instead of sending a sequence to the upload server, stores its
// audio in a local folder.
package ch.wsl.batscope4.standin;

import ch.wsl.batscope4.api.upload.Uploader;
import ch.wsl.batscope4.api.util.PlatformUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.pf4j.Extension;

/**
 * Writes &lt;folder&gt;/&lt;sequence id&gt;.wav, the folder being the {@link StandInPlugin#setting}
 * "upload.folder" (default: the "uploads" folder in PlatformUtils.getUserConfigDir()). The program
 * passes the registered user's name, e-mail and key in the three middle arguments; a server would
 * check them, the stand-in ignores them.
 */
@Extension
public class LocalFolderUploader implements Uploader {

    @Override
    public boolean performUpload(long sequenceId, AudioInputStream audio, String sequenceName, String sequenceDirName,
                                 int projectsId, Connection connection) throws Exception {
        Path folder = Path.of(StandInPlugin.setting("upload.folder", PlatformUtils.getUserConfigDir() + "uploads"));
        Files.createDirectories(folder);
        AudioSystem.write(audio, AudioFileFormat.Type.WAVE, folder.resolve(sequenceId + ".wav").toFile());
        return true;
    }

    @Override
    public String getName() {
        return "Local Folder Uploader";
    }

    @Override
    public String getAuthor() {
        return StandInPlugin.AUTHOR;
    }

    @Override
    public String getVersion() {
        return StandInPlugin.VERSION;
    }
}
