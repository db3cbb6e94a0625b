/*
 * Choice pane for a single province. Its items come from a ProvinceRepositoryFacade wrapped around
 * the given community repository, and ProvinceStringConverter supplies their labels; the selection
 * becomes an equality condition with an optional NOT.
 */
package ch.wsl.batscope4.lib.filter.view.detail.choice;

import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityRepository;
import ch.wsl.batscope4.sequencesview.detail.map.province.ProvinceRepositoryFacade;
import ch.wsl.batscope4.sequencesview.detail.map.province.ProvinceStringConverter;

import javax.annotation.Nonnull;

public final class ProvinceFilterDetailPane extends ChoiceBoxFilterDetailPane<ProvinceRepositoryFacade.Province> {

    public ProvinceFilterDetailPane(@Nonnull final CommunityRepository communityRepository) {
        super(new ProvinceRepositoryFacade(communityRepository), new ProvinceStringConverter());
    }

    @Override
    public void setCondition(@Nonnull final Operator operator, @Nonnull final Object value, final boolean notValue) {
        // Only a Province value is accepted and the operator argument is ignored; once the
        // selection and the NOT flag change, the listener is notified.
        if(value instanceof ProvinceRepositoryFacade.Province) {
            comboBox.getSelectionModel().select((ProvinceRepositoryFacade.Province) value);
            notChkBx.selectedProperty().set(notValue);
            notifyListener();
        } else {
            throw new IllegalArgumentException("Assigned a non-Province value to a ProvinceFilterDetailPane");
        }
    }
}
