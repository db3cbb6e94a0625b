/*
 * Reads the two property lists of a BatScope 3 call bundle, features.plist and batsndinfo.plist,
 * from its Contents/Resources folder. Both are parsed eagerly in the constructor, and the getters
 * then read values from the parsed dictionaries. Any read or parse failure is rethrown as
 * IllegalArgumentException during construction. A constructed object therefore always holds both
 * dictionaries.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.call;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public final class BatScope3CallFile {
    private final Path batCallResourcesPath;
    private final NSDictionary nsDictBatSndInfo;
    private final NSDictionary nsDictFeatures;

    /**
     * Features are parsed first, so a broken features.plist is reported even when batsndinfo.plist
     * is also bad.
     */
    public BatScope3CallFile(@Nonnull final Path batCallFilePath) {
        this.batCallResourcesPath = batCallFilePath.resolve("Contents").resolve("Resources");
        this.nsDictFeatures = parseFeaturePList();
        this.nsDictBatSndInfo = parseBatsNdInfoPList();
    }

    private NSDictionary parseBatsNdInfoPList() {
        Path batsNdInfoFilePath = batCallResourcesPath.resolve("batsndinfo.plist");
        return parsePListFile(batsNdInfoFilePath);
    }

    private NSDictionary parseFeaturePList() {
        Path batsFeaturePListFilePath = batCallResourcesPath.resolve("features.plist");
        return parsePListFile(batsFeaturePListFilePath);
    }

    private NSDictionary parsePListFile(@Nonnull final Path plistFilePath) {
        try {
            // The cast assumes the root of the plist is a dictionary. Any other root type throws
            // ClassCastException, which this catch does not convert.
            return (NSDictionary) PropertyListParser.parse(plistFilePath.toFile());
        } catch (IOException | PropertyListFormatException | ParseException | SAXException | ParserConfigurationException e) {
            String msg = String.format("Could not read %s at %s", plistFilePath, batCallResourcesPath);
            throw new IllegalArgumentException(msg, e);
        }
    }

    public int getBatCutterSequenceOffset() {
        // This expects "BatCutterSequenceOffset" to hold a number, and a fractional value is
        // truncated by intValue.
        return ((NSNumber) nsDictBatSndInfo.objectForKey("BatCutterSequenceOffset")).intValue();
    }

    public Map<String, Double> getCallFeatures() {
        // Reads the "specFeatures" sub-dictionary. Every value in it must be a number, or the cast
        // in the loop throws. The result is a new map of Doubles, wrapped so callers cannot change
        // it.
        NSDictionary featuresDir = (NSDictionary) nsDictFeatures.objectForKey("specFeatures");
        Map<String, NSObject> featuresMap = featuresDir.getHashMap();
        Map<String, Double> callFeatures = new HashMap<>(featuresMap.size());
        featuresMap.forEach((key, value) -> {
            Double d = callFeatures.put(key, ((NSNumber) value).doubleValue());

        });
        return Collections.unmodifiableMap(callFeatures);
    }
}
