/*
 * Reads the classification info plist of a 3.1.9 or 3.2.0 bundle and builds a model name from it.
 * The CH data folder is used when it exists, otherwise the LA folder. validate resolves that path,
 * parses the file and, only if that succeeds, builds the name from the keys ModelName,
 * ModelVersion and ModelDefined. For example, ModelName "A", ModelVersion "2" and ModelDefined
 * "2019_04_02" give "A_2_2019-04-02". Failures collect in validationErrors, and getModelName stays
 * null until a name is built.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.validation;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public final class SourceFormat20 implements ModelFormat {

    /**
     * The month is numeric here, so no locale is needed, unlike the month-name pattern of the
     * 3.1.6 format.
     */
    private static final SimpleDateFormat MODELSTAMP_SOURCE_FORMAT_20 = new SimpleDateFormat("yyyy_MM_dd");

    private static final String RELPATH_CLASSINFO_20_CH = "Contents/Resources/BatScope/Tools/" +
            "cutInspectClassify/ClassificationData_CH/classificationInfo.plist";

    private static final String RELPATH_CLASSINFO_20_LA = "Contents/Resources/BatScope/Tools/" +
            "cutInspectClassify/ClassificationData_LA/classificationInfo.plist";

    private static final Logger logger = LoggerFactory.getLogger(SourceFormat20.class);

    private final Path batScope3AppPath;

    private final Set<String> validationErrors = new HashSet<>();

    private String modelName;


    SourceFormat20(@Nonnull final Path batScope3AppPath) {
        this.batScope3AppPath = batScope3AppPath;
    }

    private NSDictionary extractModelDictionary(@Nonnull final Path modelPath) {
        try {
            // A root that is not a dictionary throws ClassCastException, which only the generic
            // catch logs.
            return (NSDictionary) PropertyListParser.parse(modelPath.toFile());
        }
        catch (IOException | PropertyListFormatException | ParserConfigurationException | ParseException | SAXException e) {
            logger.info("Known exception while validating BatScope 3 source format 20.", e);
            validationErrors.add(String.format("BatScope 3 application error: could not parse model from file (%s).",
                    modelPath.toString()));
            return null;
        }
        catch (Exception e) {
            logger.error("Unknown exception while validating BatScope 3 source format 20.", e);
            return null;
        }
    }

    private void validateModel(@Nonnull final Map<String, NSObject> modelDict) {
        try {
            // The '_' char is appended to a String that is already built, so it adds the same
            // underscore as "_".
            modelName = modelDict.get("ModelName") + "_" +
                    modelDict.get("ModelVersion") + '_' +
                    MODELSTAMP_TARGET_FORMAT.format(MODELSTAMP_SOURCE_FORMAT_20.parse(modelDict.get("ModelDefined").toString()));
        }
        catch (ParseException e) {
            logger.info("Known exception while validating BatScope 3 source format 20.", e);
            validationErrors.add("BatScope 3 application error: could not parse model.");
        }
        catch (Exception e) {
            logger.error("Unknown exception while validating BatScope 3 source format 20.", e);
        }
    }

    @Override
    public Set<String> validate() {
        // When neither folder exists, the LA path is parsed, fails, and is the path named in the
        // error message.
        final Path modelPath = resolveModelPath(batScope3AppPath);
        final NSDictionary plist = extractModelDictionary(modelPath);
        if (plist != null) validateModel(plist);

        return Collections.unmodifiableSet(validationErrors);
    }

    @Override
    public String getModelName() {
        return modelName;
    }

    // Uses the CH classification data if present, otherwise the LA one.
    private Path resolveModelPath(@Nonnull final Path path) {
        final Path modelPath = path.resolve(RELPATH_CLASSINFO_20_CH);

        // Only the CH file's existence is checked. The LA path is returned unchecked and fails
        // later during parsing.
        return !Files.exists(modelPath) ? path.resolve(RELPATH_CLASSINFO_20_LA) : modelPath;
    }
}
