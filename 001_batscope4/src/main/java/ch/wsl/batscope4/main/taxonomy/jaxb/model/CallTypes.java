/*
 * JAXB binding for an element that wraps a sequence of callType elements, bound field by field.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "callTypes"
})
public class CallTypes {

    @XmlElement(name = "callType", required = true)
    protected List<CallType> callTypes;

    // Creates the list lazily, so the result is never null. Callers can add to the returned live
    // list directly.
    public List<CallType> getCallTypes() {
        if (callTypes == null) {
            callTypes = new ArrayList<>();
        }
        return this.callTypes;
    }

}
