package ch.wsl.batscope4.main.processes.custom.jaxb.model;

import ch.wsl.batscope4.main.filter.persistence.jaxb.model.FilterElement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Common Stage means a Stage type that has BOTH, common filter and a processes element. This is for a filter and multiple
 * classifiers that are used all are the same time. Contrast to custom processes. This other kind of processes is
 * calles a {@link RunCustomProcessStage}, which calls another already defined process to be part of a bigger chain.
 * 
 * <p>
 * Java class for commonStage complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="commonStage">
 *   &lt;complexContent>
 *     &lt;extension base="{http://batscope4.wsl.ch/processes-custom-persistence}stage">
 *       &lt;sequence>
 *         &lt;element ref="{http://batscope4.wsl.ch/filter-persistence}filter"/>
 *         &lt;element ref="{http://batscope4.wsl.ch/processes-custom-persistence}processes"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "commonStage", propOrder = { "filter", "processes" })
public class CommonStage extends Stage {

    // Both elements are required by the schema. The propOrder order, filter then processes, must
    // stay in step with the XSD sequence or written files will not match it.
    @XmlElement(required = true)
    protected FilterElement filter;
    @XmlElement(required = true)
    protected Processes processes;

    /**
     * Gets the value of the filter property.
     * 
     * @return possible object is {@link FilterElement }
     * 
     */
    public FilterElement getFilter() {
        // Null on an instance built in code until the setter is called.
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     * @param value allowed object is {@link FilterElement }
     * 
     */
    public void setFilter(FilterElement value) {
        this.filter = value;
    }

    /**
     * Gets the value of the processes property.
     * 
     * @return possible object is {@link Processes }
     * 
     */
    public Processes getProcesses() {
        return processes;
    }

    /**
     * Sets the value of the processes property.
     * 
     * @param value allowed object is {@link Processes }
     * 
     */
    public void setProcesses(Processes value) {
        this.processes = value;
    }

}
