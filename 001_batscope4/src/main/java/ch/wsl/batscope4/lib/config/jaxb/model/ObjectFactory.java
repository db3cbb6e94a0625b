/*
 * Factory that JAXB uses to build every element class of the configuration model. Each method
 * returns a new instance with default field values, so nothing is shared between calls and the
 * caller fills the fields. The list also covers types such as WindowConfig, Credentials,
 * Workspaces, Workspace, Verifier and Size.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * The no-argument constructor keeps the factory instantiable by reflection.
     */
    public ObjectFactory() {
    }

    /**
     * A new root object has all its sections null, so each one has to be created and set before
     * the tree is complete.
     */
    public BatScopeConfig createBatScopeConfig() {
        return new BatScopeConfig();
    }

    public WindowConfig createWindowConfig() {
        return new WindowConfig();
    }

    public DetailPaneConfig createDetailPaneConfig() {
        return new DetailPaneConfig();
    }

    public TableConfigs createTableConfigs() {
        return new TableConfigs();
    }

    public DividerConfigs createDividerConfigs() {
        return new DividerConfigs();
    }

    public UserConfig createUserConfig() {
        return new UserConfig();
    }

    public ImportConfig createImportConfig() {
        return new ImportConfig();
    }

    public ExportConfig createExportConfig() {
        return new ExportConfig();
    }

    public SpeciesSetConfig createSpeciesSetConfig() {
        return new SpeciesSetConfig();
    }

    public Credentials createCredentials() {
        return new Credentials();
    }

    public Workspaces createWorkspaces() {
        return new Workspaces();
    }

    public Workspace createWorkspace() {
        return new Workspace();
    }

    public BatScope3 createBatScope3() {
        return new BatScope3();
    }

    public BatScope4 createBatScope4() {
        return new BatScope4();
    }

    public Raven createRaven() {
        return new Raven();
    }

    public Confidence createConfidence() {
        return new Confidence();
    }

    public Verifier createVerifier() {
        return new Verifier();
    }

    public Channel createChannel() {
        return new Channel();
    }

    public MapDialect createMapDialect() {
        return new MapDialect();
    }

    public SequencePlaying createSequencePlaying() {
        return new SequencePlaying();
    }

    public DividerConfig createDividerConfig() {
        return new DividerConfig();
    }

    public TableConfig createTableConfig() {
        return new TableConfig();
    }

    public ColumnConfig createColumnConfig() {
        return new ColumnConfig();
    }

    /**
     * Size has only required width and height attributes; the new object starts with both null.
     */
    public Size createSize() {
        return new Size();
    }

}
