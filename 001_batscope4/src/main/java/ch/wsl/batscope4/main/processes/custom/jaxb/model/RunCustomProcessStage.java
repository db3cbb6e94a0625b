package ch.wsl.batscope4.main.processes.custom.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Stage that only has another ACTIVE custom process, that should be part of the current
 * process as well. It is NOT allowed to refer to another process here as previously has been
 * defined. But we can refer to an already active process -- either one we created or one that
 * has been loaded into the application.
 *
 *
 * <p>Java class for runCustomProcessStage complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="runCustomProcessStage">
 *   &lt;complexContent>
 *     &lt;extension base="{http://batscope4.wsl.ch/processes-custom-persistence}stage">
 *       &lt;sequence>
 *       &lt;/sequence>
 *       &lt;attribute name="savedProcessName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "runCustomProcessStage")
public class RunCustomProcessStage extends Stage {

    /**
     * An optional attribute, so it may be null. This stage has no child elements; apart from this
     * name it only carries the stageType inherited from Stage.
     */
    @XmlAttribute(name = "savedProcessName")
    protected String savedProcessName;

    /**
     * Gets the value of the savedProcessName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSavedProcessName() {
        return savedProcessName;
    }

    /**
     * Sets the value of the savedProcessName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSavedProcessName(String value) {
        this.savedProcessName = value;
    }

}
