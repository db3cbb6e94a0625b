package ch.wsl.batscope4.main.processes.custom.jaxb.model;

import ch.wsl.batscope4.main.processes.custom.StageType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for stage complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="stage">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="stageType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stage")
@XmlSeeAlso({ CommonStage.class, RunCustomProcessStage.class })
public abstract class Stage {

    // This is set separately from the concrete subclass. With no enum mapping given, the attribute
    // holds the constant name, for example stageType="SEQUENCE", so renaming a StageType constant
    // changes the XML.
    @XmlAttribute(name = "stageType")
    protected StageType stageType;

    /**
     * Gets the value of the stageType property.
     * 
     * @return possible object is {@link StageType }
     * 
     */
    public StageType getStageType() {
        return stageType;
    }

    /**
     * Sets the value of the stageType property.
     * 
     * @param value allowed object is {@link StageType }
     * 
     */
    public void setStageType(StageType value) {
        this.stageType = value;
    }

}
