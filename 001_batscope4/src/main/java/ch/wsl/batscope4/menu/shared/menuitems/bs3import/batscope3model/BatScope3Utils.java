/*
 * Turns BatScope 3 classifier and classification-system names into short labels. The static map is
 * filled once when the class loads, and both public methods read it. The combined label has the
 * form "<system>-<classifier>".
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class BatScope3Utils {
    private static final Map<String, String> classifierTranslator = new HashMap<>(3);

    static {
        classifierTranslator.put("Support Vector Machine","SVM");
        classifierTranslator.put("K Nearest Neighbors","KNN");
        classifierTranslator.put("Quadratic Discriminant Analysis","QDA");
    }

    private BatScope3Utils() {
    }

    /**
     * Names that start with "cutInspectClassify" keep only their second space-separated word, so
     * "cutInspectClassify X" gives "CIC-X". Such a name needs at least one space, or fields[1]
     * throws. An underscore name with exactly three parts keeps its first part, so "A_B_C" gives
     * "A". Any other name is returned unchanged.
     */
    private static String translateClassificationSystemName(@Nonnull final String classificationSystem) {

        if (classificationSystem.startsWith("cutInspectClassify")){
            String[] fields = classificationSystem.split(" ");
            return "CIC-" + fields[1];
        }

        String[] fields = classificationSystem.split("_");
        if (fields.length == 3){
            return fields[0];
        }
        return classificationSystem;
    }

    public static String translateClassificationSystemWithClassifier(@Nonnull final String classificationSystem,
                                                                     @Nonnull final String classifierName) {
        // An unknown classifier name maps to null, and String.format writes it as "null", so
        // "A_B_C" with an unknown classifier gives "A-null".
        String translatedClassifierName = classifierTranslator.get(classifierName);
        String translatedClassificationSystem = translateClassificationSystemName(classificationSystem);
        return String.format("%s-%s",translatedClassificationSystem,translatedClassifierName);
    }

    public static String translateClassifierToShortName(@Nonnull final String classifierName) {
        // Returns null for any name that is not one of the three keys.
        return classifierTranslator.get(classifierName);
    }
}
