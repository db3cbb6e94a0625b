/*
 * Marks a method as the target of a keyboard shortcut. The annotation is kept at run time so it
 * can be read by reflection: description is the text shown for it, code is the key, and the five
 * modifier elements say which modifier states must hold.
 */
package ch.wsl.batscope4.keyboard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Shortcut {

    String description();

    KeyCode code();

    /**
     * UP means the modifier must be released for a match, and the other four modifiers use the
     * same default.
     */
    KeyCombination.ModifierValue shift() default KeyCombination.ModifierValue.UP;

    KeyCombination.ModifierValue control() default KeyCombination.ModifierValue.UP;

    KeyCombination.ModifierValue alt() default KeyCombination.ModifierValue.UP;

    KeyCombination.ModifierValue meta() default KeyCombination.ModifierValue.UP;

    KeyCombination.ModifierValue shortcut() default KeyCombination.ModifierValue.UP;

}
