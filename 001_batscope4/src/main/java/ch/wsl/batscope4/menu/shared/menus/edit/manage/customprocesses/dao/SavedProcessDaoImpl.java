/*
 * Stores saved processes as XML files in the processes directory supplied by the configuration
 * manager, and reads and writes them through a JAXB-based persistence helper. Each process maps to
 * one file whose name is derived from its process name, so save overwrites that file and delete
 * removes it. The directory path is read again, and the directory created if missing, both when
 * the object is built and each time the processes are listed.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.dao;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.main.processes.custom.jaxb.CustomProcessPersistenceJaxb;
import ch.wsl.batscope4.main.processes.custom.jaxb.model.SavedProcess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SavedProcessDaoImpl implements SavedProcessDao {
    /**
     * Every character other than an ASCII letter, digit, underscore or hyphen is escaped in file
     * names.
     */
    private static final Pattern DISALLOWED_CHARS_PATTERN = Pattern.compile("[^A-Za-z0-9_\\-]");

    private final static Logger logger = LoggerFactory.getLogger(SavedProcessDaoImpl.class);

    private final BatScopeConfigManager batScopeConfigManager;

    private final CustomProcessPersistenceJaxb jaxb = new CustomProcessPersistenceJaxb();

    private Path savedProcessesPath;

    public SavedProcessDaoImpl(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        this.batScopeConfigManager = batScopeConfigManager;
        refreshSavedProcessBasePath();
    }

    private void refreshSavedProcessBasePath() {
        savedProcessesPath = batScopeConfigManager.processesPath();
        try {
            // forceMkdir also creates missing parent directories. A failure is rethrown as
            // IllegalStateException, so construction fails if the directory cannot be made.
            FileUtils.forceMkdir(savedProcessesPath.toFile());
        } catch (IOException ex) {
            throw new IllegalStateException(String.format("Could not create processes directory '%s'", savedProcessesPath.toString()), ex);
        }
    }

    @Override
    public List<SavedProcess> getSavedProcesses() {
        // Loads every .xml file found, in the order File.listFiles returns, which is not
        // guaranteed.
        return getSavedProcessesFiles().stream().map(jaxb::loadSavedProcess).collect(Collectors.toList());
    }

    @Override
    public void save(@Nonnull final SavedProcess savedProcess) {
        jaxb.persistSavedProcess(savedProcess, getSavePath(savedProcess));
    }

    @Override
    public void delete(@Nonnull final SavedProcess savedProcess) {
        // File.delete returns false if the file is missing or cannot be removed, and that result
        // is only logged.
        boolean delete = getSavePath(savedProcess).toFile().delete();
        logger.debug("Is SavedProcess file deleted? " + delete);
    }

    private List<Path> getSavedProcessesFiles() {
        refreshSavedProcessBasePath();

        File tmp = savedProcessesPath.toFile();
        File[] files = tmp.listFiles(file -> {
            return file.isFile() && file.getName().endsWith(".xml");
        });

        // listFiles yields null when the path is not a directory or cannot be read, and that case
        // gives an empty list.
        if (files != null) {
            return Arrays.stream(files).map(File::toPath).collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    private Path getSavePath(@Nonnull final SavedProcess savedProcess) {
        StringBuffer filenameBuffer = new StringBuffer(20);
        Matcher matcher = DISALLOWED_CHARS_PATTERN.matcher(savedProcess.getName());
        // Each disallowed character becomes '%' plus its lowercase hex code. For example, the name
        // "My Proc!" gives "My%20Proc%21.xml". The replacement holds no '$' or '\', so
        // appendReplacement copies it literally.
        while (matcher.find()) {
            matcher.appendReplacement(filenameBuffer, '%' + Integer.toHexString(matcher.group(0).charAt(0)));
        }
        matcher.appendTail(filenameBuffer);
        filenameBuffer.append(".xml");
        return savedProcessesPath.resolve(filenameBuffer.toString());
    }

}
