package ch.wsl.batscope4.lib.config.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Workspaces complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "workspace"
})
public class Workspaces {

    // With FIELD access and no annotation, this list maps to repeated workspace elements in the
    // package namespace.
    protected List<Workspace> workspace;

    /**
     * Gets the value of the workspace property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the workspace property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWorkspace().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Workspace }
     */
    public List<Workspace> getWorkspace() {
        // Created lazily so callers always get a mutable, non-null list, even when the document
        // had no workspace elements.
        if (workspace == null) {
            workspace = new ArrayList<Workspace>();
        }
        return this.workspace;
    }

}
