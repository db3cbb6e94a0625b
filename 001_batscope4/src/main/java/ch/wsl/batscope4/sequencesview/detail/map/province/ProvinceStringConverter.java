/*
 * Gives JavaFX controls the display text for a province, which is the province's name, so choice
 * lists show names instead of object strings.
 */
package ch.wsl.batscope4.sequencesview.detail.map.province;

import javafx.util.StringConverter;

public final class ProvinceStringConverter extends StringConverter<ProvinceRepositoryFacade.Province> {

    @Override
    public String toString(final ProvinceRepositoryFacade.Province object) {
        return object.getName();
    }

    @Override
    public ProvinceRepositoryFacade.Province fromString(final String string) {
        return null;
    }
}
