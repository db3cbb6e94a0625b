/*
 * Holds two independent on/off flags for the detail pane, one for the sequences view and one for
 * the calls view.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class DetailPaneConfig {

    /**
     * Both flags are required primitive booleans and start as false on a fresh instance; both can
     * be true at once.
     */
    @XmlAttribute(name = "sequencesView", required = true)
    protected boolean sequencesView;
    @XmlAttribute(name = "callsView", required = true)
    protected boolean callsView;

    public boolean isSequencesView() {
        return sequencesView;
    }

    public void setSequencesView(boolean value) {
        this.sequencesView = value;
    }

    public boolean isCallsView() {
        return callsView;
    }

    public void setCallsView(boolean value) {
        this.callsView = value;
    }

}
