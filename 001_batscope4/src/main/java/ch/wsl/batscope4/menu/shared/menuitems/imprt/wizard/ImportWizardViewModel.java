/*
 * Holds the state the import wizard pages share: the available importers, the project list and
 * selected project, the import path, and the import collections found there along with how many
 * are selected. validateImportPath runs the selected importer over a path and streams its progress
 * into a label property. On the FX thread, it then sets the path-valid flag and rebuilds the
 * selectable collection list through refreshCollections. refreshCollections recounts the selected
 * collections and attaches a listener to each one, which keeps the count in step as boxes are
 * toggled. The owning wizard reads the selected importer, collections and project back after the
 * user finishes.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard;

import ch.wsl.batscope4.api.exportimport.importer.ImportCollection;
import ch.wsl.batscope4.api.exportimport.importer.Importer;
import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.importers.SelectableImporter;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.importers.SelectableSequenceImporter;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.SelectableImportCollection;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.HostServices;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.mutable.MutableLong;
import org.apache.commons.lang3.mutable.MutableObject;

public class ImportWizardViewModel {
  private final HostServices                                       hostServices;
  /**
   * Filled once by loadImporters in the constructor, and exposed to pages only as a read-only
   * view.
   */
  private final List<SelectableImporter>                           importers                                  = new ArrayList<>(
      10 );
  /**
   * Reset by refreshCollections, then moved up or down by one through the per-collection
   * listeners.
   */
  private final IntegerProperty                                    numberOfSelectedImportCollectionsProperty  = new SimpleIntegerProperty(
      0 );
  /**
   * Exposed through its accessor; nothing in this class sets it.
   */
  private final StringProperty                                     outOfRecommendedFrequencyRangeWarningMessage
                                                                                                              = new SimpleStringProperty();
  private final BooleanProperty                                    pathValidProperty                          = new SimpleBooleanProperty(
      false );
  private final ObservableList<Project>                            projects                                   = FXCollections
      .observableArrayList();
  private final ObservableList<SelectableImportCollection>         selectableImportCollections                = FXCollections
      .observableArrayList();
  private final ObjectProperty<Project>                            selectedProjectProperty                    = new SimpleObjectProperty<>();
  private final StringProperty                                     validLabelProperty                         = new SimpleStringProperty();
  private       Path batscope4ImportPath;
  /**
   * Raw results of the last validateImportPath run. Each run replaces this collection rather than
   * adding to it.
   */
  private Collection<ImportCollection> importCollections = new ArrayList<>( 50 );

  public ImportWizardViewModel( @Nonnull final HostServices hostServices, @Nonnull final PluginRepository pluginRepository,
                                @Nonnull final ProjectRepository projectRepository,
                                @Nonnull final Path batscope4ImportPath, @Nullable final Integer batscope4ImportProjectId ) {

    this.hostServices = hostServices;
    this.batscope4ImportPath = batscope4ImportPath;

    // Projects are loaded, then kept in their natural sort order; addProject re-sorts as well.
    this.projects.setAll( projectRepository.collect() );
    this.sortProjects();

    this.loadImporters( pluginRepository );

    // When no id was stored, the selected project stays null until a page sets it.
    if ( batscope4ImportProjectId != null ) {
      Project p = projectRepository.getProject( batscope4ImportProjectId );
      this.selectedProjectProperty.set( p );
    }
  }

  /**
   * One predicate is shared by the counter and the selected-list getter so both agree on what
   * counts as selected.
   */
  private static Predicate<SelectableImportCollection> filterSelectedSelectableImportCollection() {
    return e -> e.selectedProperty().getValue();
  }

  /**
   * Only sequence importers are offered. Each is wrapped and sorted by name before being added to
   * the list.
   */
  private void loadImporters( @Nonnull final PluginRepository pluginRepository ) {
    final List<SelectableImporter> selectableImporters = new ArrayList<>( 10 );
    final List<Importer> sequenceImporters = pluginRepository.collectSequenceImporters();
    selectableImporters.addAll( sequenceImporters.stream().map( SelectableSequenceImporter::new ).collect( Collectors.toList() ) );
    selectableImporters.sort( Comparator.comparing( SelectableImporter::getName ) );
    this.importers.addAll( selectableImporters );
  }

  private void sortProjects() {
    FXCollections.sort( this.projects );
  }

  public final List<SelectableImporter> getSelectableImporters() {
    return Collections.unmodifiableList( this.importers );
  }

  public final boolean hasNoImporter() {
    return this.importers.isEmpty();
  }

  public final Path getBatScope4ImportPath() {
    return this.batscope4ImportPath;
  }

  public final void setBatScope4ImportPath( @Nonnull final Path newBatScope4ImportPath ) {
    this.batscope4ImportPath = newBatScope4ImportPath;
  }

  /**
   * Builds new wrappers from the raw collections, sorted by name, so any selection state held by
   * the old wrappers is discarded. Listeners are attached only to the new wrappers.
   */
  public final void refreshCollections() {
    this.selectableImportCollections
        .setAll( this.importCollections.stream()
                     .map( SelectableImportCollection::new )
                     .sorted( Comparator.comparing( SelectableImportCollection::getName ) )
                     .collect( Collectors.toList() ) );

    // The count is set from scratch before any listener exists, giving later toggles a correct
    // base. For example, 3 of 5 selected gives 3, and unticking one then gives 2.
    this.initNumberOfSelectedImportCandidatesProperty();
    this.selectableImportCollections.forEach( this::addSelectedForImportListener );
  }

  /**
   * The importer scan runs on the calling thread, while every property change is posted to the FX
   * thread. A selected importer must exist, since getSelectedImporter is used directly.
   */
  public final void validateImportPath( @Nonnull final Path sourcePath ) {
    // The wizard's buttons follow this property, so it changes on the FX thread only.
    PlatformUtils.runOnFxApplicationThread( () -> this.pathValidProperty.set( false ) );

    // Starting at 0 means the first progress message always passes the throttle, because the
    // current time is far more than 20 ms past 0.
    final MutableLong lastProgressRefresh = new MutableLong( 0L );

    final MutableObject<String> progressText = new MutableObject<>( "" );
    this.importCollections = this.getSelectedImporter().getImportCollection( sourcePath, p -> {
      progressText.setValue( p );

      // throttle label updates on the FX thread
      long time = System.currentTimeMillis();
      // Messages within 20 ms of the last shown one are only kept in progressText. For example,
      // messages at 1000 ms and 1010 ms show only the first.
      if ( ( time - lastProgressRefresh.getValue() ) > 20 ) {
        lastProgressRefresh.setValue( time );
        PlatformUtils.runOnFxApplicationThread( () -> this.validLabelProperty.set( p ) );
      }
    } );


    // Posts the final message, so the label ends on the last text even when the throttle dropped
    // it.
    PlatformUtils.runOnFxApplicationThread( () -> this.validLabelProperty.set( progressText.getValue() ) );
    PlatformUtils.runOnFxApplicationThread( () -> {
      // The path counts as valid only when at least one collection was found. Because
      // refreshCollections runs in the same FX task, the flag and the list change together.
      this.pathValidProperty.set( !this.importCollections.isEmpty() );

      this.refreshCollections();
    } );
  }

  public void showImportCollectionDirectory( @Nonnull final ImportCollection collection ) {
    // The collection's path is turned into a URI and handed to the host services to open.
    this.hostServices.showDocument( collection.getPath().toUri().toString() );
  }

  /**
   * Returns the first importer whose selected property is true, or null when none is selected.
   */
  public final SelectableImporter getSelectedImporter() {
    return this.importers.stream()
        .filter( m -> m.selectedProperty().getValue() )
        .findFirst()
        .orElse( null );
  }

  private void initNumberOfSelectedImportCandidatesProperty() {
    this.numberOfSelectedImportCollectionsProperty
        .setValue( this.selectableImportCollections.stream()
                       .filter( filterSelectedSelectableImportCollection() )
                       .count() );
  }

  public final void generateMetaData() {
    // Runs on every raw collection from the last validation, not only the selected ones.
    this.importCollections.forEach( ImportCollection::generateMetadata );
  }

  public final BooleanProperty importPathValidationProperty() {
    return this.pathValidProperty;
  }

  public final StringProperty validLabel() {
    return this.validLabelProperty;
  }

  public final ObservableList<SelectableImportCollection> getSelectableImportCollections() {
    return this.selectableImportCollections;
  }

  /**
   * Returns a read-only snapshot in the list's sorted order; later toggles do not change it.
   */
  final List<SelectableImportCollection> getSelectedSelectableImportCollections() {
    return Collections.unmodifiableList( this.selectableImportCollections.stream()
                                             .filter( filterSelectedSelectableImportCollection() )
                                             .collect( Collectors.toList() )
    );
  }

  public IntegerProperty numberOfSelectedImportCandidatesProperty() {
    return this.numberOfSelectedImportCollectionsProperty;
  }

  public StringProperty outOfRecommendedFrequencyRangeWarningMessageProperty() {
    return this.outOfRecommendedFrequencyRangeWarningMessage;
  }

  private void addSelectedForImportListener( final SelectableImportCollection importCollection ) {
    // A JavaFX change listener fires only when the value actually changes, so setting the same
    // value twice does not count twice.
    importCollection.selectedProperty().addListener( ( observable, oldValue, newValue ) -> {
      int counter = this.numberOfSelectedImportCollectionsProperty.getValue();
      if ( newValue ) {
        counter++;
      }
      else {
        counter--;
      }
      this.numberOfSelectedImportCollectionsProperty.setValue( counter );
    } );
  }

  public final ObservableList<Project> getProjects() {
    return this.projects;
  }

  public final ObjectProperty<Project> selectedProjectProperty() {
    return this.selectedProjectProperty;
  }

  /**
   * The list is re-sorted after each add so it stays ordered for the pages.
   */
  public final void addProject( @Nonnull final Project p ) {
    this.projects.add( p );
    this.sortProjects();
  }

  /**
   * Reads the id from the selected project, so a project must be selected when this is called.
   */
  final int getBatScope4ImportProjectId() {
    return this.selectedProjectProperty.get().getId();
  }
}
