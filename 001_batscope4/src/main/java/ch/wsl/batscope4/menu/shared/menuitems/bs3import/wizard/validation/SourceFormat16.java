/*
 * Reads the classification info plist from the fixed ClassificationData folder of a 3.1.6 bundle
 * and builds a model name from it. validate parses the file and, only if that succeeds, builds the
 * name from the keys Model, ModelVersion and ModelStamp. For example, Model "A", ModelVersion "2"
 * and ModelStamp "2016_Mar_15" give "A_2_2016-03-15". Parse failures become messages in
 * validationErrors. getModelName stays null until validate has built a name.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.validation;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public final class SourceFormat16 implements ModelFormat {

    /**
     * MMM takes an abbreviated English month name, whatever the default locale. For example,
     * "2016_Mar_15" becomes 2016-03-15.
     */
    private static final SimpleDateFormat MODELSTAMP_SOURCE_FORMAT_16 = new SimpleDateFormat("yyyy_MMM_dd", Locale.ENGLISH);

    /**
     * Resolved against the bundle root, not the working directory.
     */
    private static final String RELPATH_CLASSINFO_16 = "Contents/Resources/BatScope/Tools/" +
            "cutInspectClassify/ClassificationData/classificationInfo.plist";

    private static final Logger logger = LoggerFactory.getLogger(SourceFormat16.class);

    private final Path batScope3AppPath;

    /**
     * Returned only as an unmodifiable view from validate.
     */
    private final Set<String> validationErrors = new HashSet<>();

    private String modelName;


    SourceFormat16(@Nonnull final Path batScope3AppPath) {
        this.batScope3AppPath = batScope3AppPath;
    }

    @Override
    public Set<String> validate() {
        final Path modelPath = batScope3AppPath.resolve(RELPATH_CLASSINFO_16);
        final NSDictionary plist = extractModelDictionary(modelPath);
        // Without a parsed dictionary no name is built, and the message from the parse step stands
        // alone.
        if (plist != null) validateModel(plist);

        return Collections.unmodifiableSet(validationErrors);
    }

    @Override
    public String getModelName() {
        return modelName;
    }

    private NSDictionary extractModelDictionary(@Nonnull final Path modelPath) {
        try {
            // A non-dictionary root gives a ClassCastException, which is logged by the generic
            // catch without adding a message.
            return (NSDictionary) PropertyListParser.parse(modelPath.toFile());
        }
        catch (ParseException | IOException | PropertyListFormatException | ParserConfigurationException | SAXException e) {
            logger.info("Known exception while validating BatScope 3 source format 16.", e);
            validationErrors.add(String.format("BatScope 3 application error: could not parse model from file (%s).",
                    modelPath.toString()));
            return null;
        }
        catch (Exception e) {
            logger.error("Unknown exception while validating BatScope 3 source format 16.", e);
            return null;
        }
    }

    private void validateModel(@Nonnull final Map<String, NSObject> modelDict) {
        try {
            // If ModelStamp is absent, toString throws NullPointerException. The generic catch
            // only logs it, so modelName stays null and no message is added. A ModelStamp that
            // does not match the source pattern gives ParseException and the "could not parse
            // model" message.
            modelName = modelDict.get("Model") + "_" +
                    modelDict.get("ModelVersion") + "_" +
                    MODELSTAMP_TARGET_FORMAT.format(MODELSTAMP_SOURCE_FORMAT_16.parse(modelDict.get("ModelStamp").toString()));
        }
        catch (ParseException e) {
            logger.info("Known exception while validating BatScope 3 source format 16.", e);
            validationErrors.add("BatScope 3 application error: could not parse model.");
        }
        catch (Exception e) {
            logger.error("Unknown exception while validating BatScope 3 source format 16.", e);
        }
    }
}
