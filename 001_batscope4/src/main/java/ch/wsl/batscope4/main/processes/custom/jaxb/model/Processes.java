/*
 * JAXB model of a processes element holding zero or more process children in document order,
 * mapped through the field.
 */
package ch.wsl.batscope4.main.processes.custom.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The processes of a {@link CommonStage}, in the order they run.
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="process" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "process" })
@XmlRootElement(name = "processes")
public class Processes {

    // Stays null until JAXB fills it or the getter first runs.
    protected List<Process> process;

    /**
     * Gets the value of the process property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot, so there is no
     * <CODE>set</CODE> method. For example, to add a new item: <code>getProcess().add(newItem);</code>
     * 
     */
    public List<Process> getProcess() {
        // Because the list is created on first access, callers never get null. An element with no
        // process children yields an empty, modifiable list of size 0.
        if (process == null) {
            process = new ArrayList<>();
        }
        return this.process;
    }

}
