/*
 * Empty JAXB registry for this package; it creates no objects itself.
 */
package ch.wsl.batscope4.main.filter.common.jaxb.model;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    // empty class
}
