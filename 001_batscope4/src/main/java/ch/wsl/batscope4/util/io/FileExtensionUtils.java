/*
 * Picks a file-name pattern by operating system: "*.app" on macOS, "*.exe" on Windows, and "*"
 * everywhere else.
 */
package ch.wsl.batscope4.util.io;

import com.sun.javafx.PlatformUtil;

/**
 * Determines OS dependant file extensions
 */
public abstract class FileExtensionUtils {
    public static String determineFileExtension(){
        String fileExtension;
        if(PlatformUtil.isMac()){
            fileExtension = "*.app";
        }else if(PlatformUtil.isWindows()) {
            fileExtension = "*.exe";
        }else{
            fileExtension = "*";
        }
        return fileExtension;
    }
}
