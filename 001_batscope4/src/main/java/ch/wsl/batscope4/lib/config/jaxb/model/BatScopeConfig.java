/*
 * Root of the configuration tree that is read from and written to the batScopeConfig XML element.
 * Each field holds one section object: window, detail pane, tables, dividers, user, import,
 * export, species set, credentials and workspaces. Callers get a section through its getter and
 * change it in place, so the object passed to persist carries those edits. The version attribute
 * is kept alongside the sections as a string.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * When written, child elements appear in this propOrder sequence, so a new section field must also
 * be added to this list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "windowConfig",
    "detailPaneConfig",
    "tableConfigs",
    "dividerConfigs",
    "userConfig",
    "importConfig",
    "exportConfig",
    "speciesSetConfig",
    "credentials",
    "workspaces"
})
@XmlRootElement(name = "batScopeConfig")
public class BatScopeConfig {

    // required = true marks the element as mandatory in the schema mapping; an instance built in
    // code still starts with every section null until a setter fills it.
    @XmlElement(required = true)
    protected WindowConfig windowConfig;
    @XmlElement(required = true)
    protected DetailPaneConfig detailPaneConfig;
    @XmlElement(required = true)
    protected TableConfigs tableConfigs;
    @XmlElement(required = true)
    protected DividerConfigs dividerConfigs;
    @XmlElement(required = true)
    protected UserConfig userConfig;
    @XmlElement(required = true)
    protected ImportConfig importConfig;
    @XmlElement(required = true)
    protected ExportConfig exportConfig;
    @XmlElement(required = true)
    protected SpeciesSetConfig speciesSetConfig;
    @XmlElement(required = true)
    protected Credentials credentials;
    @XmlElement(required = true)
    protected Workspaces workspaces;
    // The version is a required attribute stored as text; nothing here compares or parses it.
    @XmlAttribute(name = "version", required = true)
    protected String version;

    // Getters return the stored section objects themselves, not copies, so changes made through
    // them show up in the next persist.
    public WindowConfig getWindowConfig() {
        return windowConfig;
    }

    public void setWindowConfig(WindowConfig value) {
        this.windowConfig = value;
    }

    public DetailPaneConfig getDetailPaneConfig() {
        return detailPaneConfig;
    }

    public void setDetailPaneConfig(DetailPaneConfig value) {
        this.detailPaneConfig = value;
    }

    public TableConfigs getTableConfigs() {
        return tableConfigs;
    }

    public void setTableConfigs(TableConfigs value) {
        this.tableConfigs = value;
    }

    public DividerConfigs getDividerConfigs() {
        return dividerConfigs;
    }

    public void setDividerConfigs(DividerConfigs value) {
        this.dividerConfigs = value;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(UserConfig value) {
        this.userConfig = value;
    }

    public ImportConfig getImportConfig() {
        return importConfig;
    }

    public void setImportConfig(ImportConfig value) {
        this.importConfig = value;
    }

    public ExportConfig getExportConfig() {
        return exportConfig;
    }

    public void setExportConfig(ExportConfig value) {
        this.exportConfig = value;
    }

    public SpeciesSetConfig getSpeciesSetConfig() {
        return speciesSetConfig;
    }

    public void setSpeciesSetConfig(SpeciesSetConfig value) {
        this.speciesSetConfig = value;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials value) {
        this.credentials = value;
    }

    public Workspaces getWorkspaces() {
        return workspaces;
    }

    public void setWorkspaces(Workspaces value) {
        this.workspaces = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
