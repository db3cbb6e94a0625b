/*
 * Checks that a chosen application bundle is a supported BatScope 3 install and finds its
 * classification model. execute reads Contents/Info.plist, checks that CFBundleName starts with
 * "BatScope" and reads CFBundleVersion. It then picks a ModelFormat by exact version string and
 * adds that format's errors to its own. All problems end up as messages in one set. Callers run
 * execute first, then read getValidationErrors, and call getModelName only after execute has
 * chosen a format.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.validation;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public final class BatScope3ApplicationValidator {

    private static final Logger logger = LoggerFactory.getLogger(BatScope3ApplicationValidator.class);

    private final Path batScope3AppFile;

    /**
     * A HashSet keeps each message once, even if it is added again by repeated execute calls or by
     * both this class and a format.
     */
    private final Set<String> validationErrors = new HashSet<>();

    /**
     * Stays null until execute meets a supported version.
     */
    private ModelFormat format;


    public BatScope3ApplicationValidator(@Nonnull final Path batScope3AppFile) {
        this.batScope3AppFile = batScope3AppFile;
    }

    private static boolean isBatScopeProduct(@Nonnull final Map<String, NSObject> plist) {
        final String productName = plist.get("CFBundleName").toString();
        // A prefix test, so "BatScope" and "BatScope 3" both pass.
        return productName.startsWith("BatScope");
    }

    private NSDictionary extractInfoPlist(@Nonnull final Path batScope3App) {
        final Path plistPath = batScope3App.resolve("Contents/Info.plist");
        try {
            // A plist whose root is not a dictionary throws ClassCastException here, which falls
            // into the generic catch below.
            return (NSDictionary) PropertyListParser.parse(plistPath.toFile());
        }
        catch (ParseException | IOException | PropertyListFormatException | ParserConfigurationException | SAXException e) {
            logger.info("Known exception while validating BatScope 3 application", e);
            validationErrors.add("BatScope 3 application error: could not read Info.plist file.");
            return null;
        }
        catch (Exception e) {
            // Unexpected exceptions are only logged, so execute then stops without any message
            // being added to the set.
            logger.error("Unknown exception while validating BatScope 3 application.", e);
            return null;
        }
    }

    private String extractProductVersion(@Nonnull final Map<String, NSObject> plist) {
        // The product check only records a message. Reading the version goes on whatever its
        // result.
        validateBatScopeProduct(plist);
        final NSObject versionObject = plist.get("CFBundleVersion");
        final String version = versionObject == null ? null : versionObject.toString();
        if (version == null) validationErrors.add("BatScope 3 application error: no BatScope 3 version provided.");
        return version;
    }

    private void validateBatScopeProduct(@Nonnull final Map<String, NSObject> plist) {
        if (!isBatScopeProduct(plist)) {
            validationErrors.add("BatScope 3 application error: the selected product is not BatScope 3.");
        }
    }

    public void execute() {
        final NSDictionary plist = extractInfoPlist(batScope3AppFile);

        if (plist != null) {
            final String version = extractProductVersion(plist);

            if (version != null) {
                // Versions must match exactly. "3.1.9" and "3.2.0" share the newer format, and
                // anything else, such as "3.1.7", is reported as unsupported.
                switch (version) {
                    case "3.1.6":
                        format = new SourceFormat16(batScope3AppFile);
                        validationErrors.addAll(format.validate());
                        break;
                    case "3.1.9":
                        /* fall-through */
                    case "3.2.0":
                        format = new SourceFormat20(batScope3AppFile);
                        validationErrors.addAll(format.validate());
                        break;
                    default:
                        validationErrors.add("BatScope 3 application error: the selected product version is not supported.");
                }
            }
        }
    }

    public Set<String> getValidationErrors() {
        // A read-only view of the live set, so it also shows errors added by a later execute.
        return Collections.unmodifiableSet(validationErrors);
    }

    public String getModelName() {
        return format.getModelName();
    }
}
