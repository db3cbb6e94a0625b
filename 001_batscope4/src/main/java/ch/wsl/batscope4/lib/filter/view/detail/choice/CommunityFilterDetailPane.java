/*
 * Choice pane for a single Community, fed by a SetCollectible of communities and labelled through
 * CommunityStringConverter; the selection becomes an equality condition with an optional NOT.
 */
package ch.wsl.batscope4.lib.filter.view.detail.choice;

import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.sequencesview.detail.map.community.Community;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityStringConverter;
import ch.wsl.batscope4.sequencesview.detail.map.community.SetCollectible;

import javax.annotation.Nonnull;

public final class CommunityFilterDetailPane extends ChoiceBoxFilterDetailPane<Community> {

    public CommunityFilterDetailPane(@Nonnull final SetCollectible<Community> communityRepository) {
        super(communityRepository, new CommunityStringConverter());
    }

    @Override
    public void setCondition(@Nonnull final Operator operator, @Nonnull final Object value, final boolean notValue) {
        // The operator is ignored and a non-Community value is rejected; otherwise the selection
        // and the NOT flag are set and the listener is told at once.
        if(value instanceof Community) {
            comboBox.getSelectionModel().select((Community) value);
            notChkBx.selectedProperty().set(notValue);
            notifyListener();
        } else {
            throw new IllegalArgumentException("Assigned a non-Community value to a CommunityFilterDetailPane");
        }
    }
}
