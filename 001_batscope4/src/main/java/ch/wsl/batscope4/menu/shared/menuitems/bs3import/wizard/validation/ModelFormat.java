/*
 * Contract for the per-version model readers: validate returns error messages, and getModelName
 * returns the name it built.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.validation;

import java.text.SimpleDateFormat;
import java.util.Set;

public interface ModelFormat {

    SimpleDateFormat MODELSTAMP_TARGET_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    Set<String> validate();

    String getModelName();
}
