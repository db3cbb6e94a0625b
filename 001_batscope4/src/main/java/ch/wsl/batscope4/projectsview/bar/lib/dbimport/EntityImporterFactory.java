/*
 * Builds the EntityImporter objects that load tables from a dump directory over one shared JDBC
 * connection, and wires them to each other as foreign-key translators. addEntityImporters is the
 * only member not marked private. It adds the two taxon tables, then starts a chain at collections
 * that runs on to sequences and then to calls. Each step creates the importers its table refers to
 * and hands them to the constructor of the referring importer. Every importer is appended to the
 * caller's collection before any importer that receives it as a translator, so an
 * insertion-ordered collection lists referenced tables ahead of the tables that refer to them.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbimport;

import java.io.File;
import java.sql.Connection;
import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
final class EntityImporterFactory
{
    private EntityImporterFactory()
    {
    }

    /**
     * Appends seventeen importers in this order: taxons, taxons_ranges, collections,
     * classifier_systems, cutter_systems, inspection_systems, upload_systems, sequences,
     * sequences_auto_classifications, categories, sequences_categories, sequences_verifications,
     * calls, calls_statistics, calls_auto_classifications, calltypes, calls_raw_classifications.
     * Each call builds new importer objects, so calling it twice with the same collection adds
     * every table twice. The supplied translator is given only to the collections importer.
     */
    static void addEntityImporters(@Nonnull final Collection<EntityImporter> entityImporters,
                                   @Nonnull final Connection connection,
                                   @Nonnull final File dumpDirectory,
                                   @Nonnull final ForeignKeyTranslator projectTranslationMapProvider)
    {
        // The two taxon importers take no translators, so nothing in the collections chain
        // appended after them depends on them.
        addTaxonsImporter(entityImporters, connection, dumpDirectory);
        addTaxonsRangesImporter(entityImporters, connection, dumpDirectory);
        addCollectionsImporter(entityImporters, projectTranslationMapProvider, connection, dumpDirectory);
    }

    /**
     * Appends a calltypes importer keyed on calltypes_id and returns it, so the raw
     * classifications importer can take the same instance as a translator.
     */
    private static EntityImporter addCallTypeImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                      @Nonnull final Connection connection,
                                                      @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp = newKeyImporter("calltypes", "calltypes_id", connection, dumpDirectory);
        entityImporters.add(tmp);
        return tmp;
    }

    /**
     * taxons gets no primary key name and no translators. It maps taxons_ordpath to the PostgreSQL
     * ltree type and switches on insert-only-if-not-exist.
     */
    private static void addTaxonsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                          @Nonnull final Connection connection,
                                          @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp = new EntityImporter(dumpDirectory, "taxons", connection);
        tmp.addCustomType("taxons_ordpath", "ltree");
        tmp.setInsertOnlyIfNotExist();
        entityImporters.add(tmp);
    }

    /**
     * Configured like taxons, but it also declares polygon as a PostGIS geometry in SRID 4326 and
     * range_bases_id as a second ltree column.
     */
    private static void addTaxonsRangesImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                @Nonnull final Connection connection,
                                                @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp = new EntityImporter(dumpDirectory, "taxons_ranges", connection);
        tmp.addCustomType("taxons_ordpath", "ltree");
        tmp.addCustomType("polygon", "geometry(Geometry,4326)");
        tmp.addCustomType("range_bases_id", "ltree");
        tmp.setInsertOnlyIfNotExist();
        entityImporters.add(tmp);
    }

    /**
     * Configured exactly like the taxons importer, but for the confidence_intervals table.
     */
    private static void addConfidenceIntervalsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                       @Nonnull final Connection connection,
                                                       @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp = new EntityImporter(dumpDirectory, "confidence_intervals", connection);
        tmp.addCustomType("taxons_ordpath", "ltree");
        tmp.setInsertOnlyIfNotExist();
        entityImporters.add(tmp);
    }

    /**
     * Creates the importer without appending it. addSequencesImporter appends this one instance
     * and also passes it to sequences and to two calls child tables. Its key name,
     * classifier_systems_id, is the string SequenceEntityImporter uses to look up its translator.
     */
    private static EntityImporter newClassifierSystemsImporter(@Nonnull final Connection connection,
                                                               @Nonnull final File dumpDirectory)
    {
        return newSystemsImporter("classifier_systems", "classifier_systems_id", connection, dumpDirectory);
    }

    /**
     * Builds on a key importer by declaring a params column of hstore type. The classifier,
     * cutter, inspection and upload system tables all share this setup.
     */
    private static EntityImporter newSystemsImporter(@Nonnull final String tableName,
                                                     @Nonnull final String primaryKeyName,
                                                     @Nonnull final Connection connection,
                                                     @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp = newKeyImporter(tableName, primaryKeyName, connection, dumpDirectory);
        tmp.addCustomType("params", "hstore");
        return tmp;
    }

    /**
     * Common setup for tables that other tables reference: it sets the primary key name and turns
     * on insert-only-if-not-exist. It never appends to a collection, so each caller decides where
     * the importer lands in the order.
     */
    private static EntityImporter newKeyImporter(@Nonnull final String tableName,
                                                 @Nonnull final String primaryKeyName,
                                                 @Nonnull final Connection connection, @Nonnull final
                                                 File dumpDirectory)
    {
        final EntityImporter tmp = new EntityImporter(dumpDirectory, tableName, connection);
        tmp.setPrimaryKeyName(primaryKeyName);
        tmp.setInsertOnlyIfNotExist();
        return tmp;
    }

    /**
     * Runs while the SequenceEntityImporter constructor arguments are evaluated, so cutter_systems
     * is appended before sequences.
     */
    private static EntityImporter addCutterSystemsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                           @Nonnull final Connection connection,
                                                           @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp = newSystemsImporter("cutter_systems", "cutter_systems_id", connection, dumpDirectory);
        entityImporters.add(tmp);
        return tmp;
    }

    /**
     * Creates the categories importer without appending it. addSequencesCategoriesImporter appends
     * it just ahead of the join table that translates through it.
     */
    private static EntityImporter newCategoriesImporter(@Nonnull final Connection connection,
                                                        @Nonnull final File dumpDirectory)
    {
        return newKeyImporter("categories", "categories_id", connection, dumpDirectory);
    }

    /**
     * Appends and returns inspection_systems. It is evaluated after cutter_systems as the next
     * sequences constructor argument.
     */
    private static EntityImporter addInspectionSystemsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                               @Nonnull final Connection connection,
                                                               @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp =
                newSystemsImporter("inspection_systems", "inspection_systems_id", connection, dumpDirectory);
        entityImporters.add(tmp);
        return tmp;
    }

    /**
     * Appends and returns upload_systems, the last constructor argument evaluated before sequences
     * is built.
     */
    private static EntityImporter addUploadSystemsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                           @Nonnull final Connection connection,
                                                           @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp = newSystemsImporter("upload_systems", "upload_systems_id", connection, dumpDirectory);
        entityImporters.add(tmp);
        return tmp;
    }

    /**
     * Builds the sequences branch under the given collections importer. One classifier systems
     * importer is created here and shared by sequences, calls_auto_classifications and
     * calls_raw_classifications, so all three translate through the same instance.
     */
    private static void addSequencesImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                             @Nonnull final EntityImporter collectionsImporter,
                                             @Nonnull final Connection connection,
                                             @Nonnull final File dumpDirectory)
    {
        // Appended first, because the sequences and calls importers below receive it as a
        // translator.
        final EntityImporter classifierSystemImporter = newClassifierSystemsImporter(connection, dumpDirectory);
        entityImporters.add(classifierSystemImporter);
        final EntityImporter tmp = createSequenceEntityImporter(entityImporters,
                                                                collectionsImporter,
                                                                classifierSystemImporter,
                                                                connection,
                                                                dumpDirectory);
        // sequences must already be in the collection before the four importers that translate
        // through it are created below.
        entityImporters.add(tmp);
        addSequencesAutoClassificationsImporter(entityImporters, tmp, connection, dumpDirectory);
        addSequencesCategoriesImporter(entityImporters, tmp, connection, dumpDirectory);
        addSequenceVerificationsImporter(entityImporters, tmp, connection, dumpDirectory);
        // calls needs both the collections and sequences importers, so it comes last in this
        // branch.
        addCallsImporter(entityImporters, collectionsImporter, tmp, classifierSystemImporter, connection, dumpDirectory);
    }

    /**
     * Java evaluates constructor arguments left to right, so cutter_systems, inspection_systems
     * and upload_systems are appended in that order before the caller appends the returned
     * sequences importer. The translators passed are collections, cutter, inspection, classifier
     * and upload systems.
     */
    private static EntityImporter createSequenceEntityImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                               @Nonnull final EntityImporter collectionsImporter,
                                                               @Nonnull final EntityImporter classifierSystemImporter,
                                                               @Nonnull final Connection connection,
                                                               @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp = new SequenceEntityImporter(dumpDirectory,
                                                              "sequences",
                                                              connection,
                                                              collectionsImporter,
                                                              addCutterSystemsImporter(entityImporters,
                                                                                       connection,
                                                                                       dumpDirectory),
                                                              addInspectionSystemsImporter(entityImporters,
                                                                                           connection,
                                                                                           dumpDirectory),
                                                              classifierSystemImporter,
                                                              addUploadSystemsImporter(entityImporters,
                                                                                       connection,
                                                                                       dumpDirectory));
        tmp.addCustomType("recorder_values", "hstore");
        tmp.addCustomType("gpslocation", "geometry(POINT, 4326)");
        tmp.addCustomType("most_likely_species", "ltree");
        // Declared json because SequenceEntityImporter rewrites this column's id array through the
        // classifier systems translator instead of binding the raw value.
        tmp.addCustomType("classifier_systems", "json");
        // The key name is set directly rather than through newKeyImporter, so the sequences
        // importer does not get insert-only-if-not-exist.
        tmp.setPrimaryKeyName("sequences_id");
        return tmp;
    }

    /**
     * Root of the chain: collections gets the supplied project translator and the key name
     * collections_id. It is appended before it is handed to the sequences and calls importers.
     */
    private static void addCollectionsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                               @Nonnull final
                                               ForeignKeyTranslator projectTranslationMapProvider,
                                               @Nonnull final Connection connection,
                                               @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp =
                new EntityImporter(dumpDirectory, "collections", connection, projectTranslationMapProvider);
        // As with sequences and calls, insert-only-if-not-exist is not switched on here.
        tmp.setPrimaryKeyName("collections_id");
        entityImporters.add(tmp);
        addSequencesImporter(entityImporters, tmp, connection, dumpDirectory);
    }

    /**
     * calls_raw_classifications translates through three importers: calls, classifier systems and
     * calltypes. The calltypes importer is created and appended here, so it precedes the importer
     * that uses it.
     */
    private static void addRawClassificationsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                      @Nonnull final EntityImporter classifierSystemImporter,
                                                      @Nonnull final EntityImporter callsImporter,
                                                      @Nonnull final Connection connection,
                                                      @Nonnull final File dumpDirectory)
    {
        final EntityImporter callTypesImporter = addCallTypeImporter(entityImporters, connection, dumpDirectory);
        final EntityImporter rawClassificationsImporter = new EntityImporter(dumpDirectory,
                                                                             "calls_raw_classifications",
                                                                             connection,
                                                                             callsImporter,
                                                                             classifierSystemImporter,
                                                                             callTypesImporter);
        rawClassificationsImporter.addCustomType("taxons_ordpath", "ltree");
        entityImporters.add(rawClassificationsImporter);
    }

    /**
     * calls_auto_classifications translates through calls and classifier systems and declares
     * taxons_ordpath as ltree. No primary key name is set.
     */
    private static void addCallsAutoClassificationsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                            @Nonnull final EntityImporter classifierSystemImporter,
                                                            @Nonnull final EntityImporter callsImporter,
                                                            @Nonnull final Connection connection,
                                                            @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp = new EntityImporter(dumpDirectory,
                                                      "calls_auto_classifications",
                                                      connection,
                                                      callsImporter,
                                                      classifierSystemImporter);
        tmp.addCustomType("taxons_ordpath", "ltree");
        entityImporters.add(tmp);
    }

    /**
     * sequences_verifications translates only through sequences and declares taxons_ordpath as
     * ltree.
     */
    private static void addSequenceVerificationsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                         @Nonnull final EntityImporter sequencesImporter,
                                                         @Nonnull final Connection connection,
                                                         @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp =
                new EntityImporter(dumpDirectory, "sequences_verifications", connection, sequencesImporter);
        tmp.addCustomType("taxons_ordpath", "ltree");
        entityImporters.add(tmp);
    }

    /**
     * The sequences_categories join table translates through sequences and categories and declares
     * no custom types. categories is appended just before it.
     */
    private static void addSequencesCategoriesImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                       @Nonnull final EntityImporter sequencesImporter,
                                                       @Nonnull final Connection connection,
                                                       @Nonnull final File dumpDirectory)
    {
        final EntityImporter categoriesImporter = newCategoriesImporter(connection, dumpDirectory);
        entityImporters.add(categoriesImporter);
        entityImporters.add(new EntityImporter(dumpDirectory,
                                               "sequences_categories",
                                               connection,
                                               sequencesImporter,
                                               categoriesImporter));
    }

    /**
     * sequences_auto_classifications translates only through sequences, with taxons_ordpath as
     * ltree.
     */
    private static void addSequencesAutoClassificationsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                                @Nonnull final EntityImporter sequencesImporter,
                                                                @Nonnull final Connection connection,
                                                                @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp =
                new EntityImporter(dumpDirectory, "sequences_auto_classifications", connection, sequencesImporter);
        tmp.addCustomType("taxons_ordpath", "ltree");
        entityImporters.add(tmp);
    }

    /**
     * calls_statistics translates only through calls, with taxons_ordpath as ltree.
     */
    private static void addCallsStatisticsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                                   @Nonnull final EntityImporter callsImporter,
                                                   @Nonnull final Connection connection,
                                                   @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp = new EntityImporter(dumpDirectory, "calls_statistics", connection, callsImporter);
        tmp.addCustomType("taxons_ordpath", "ltree");
        entityImporters.add(tmp);
    }

    /**
     * calls translates through collections and sequences, is keyed on calls_id and maps
     * most_likely_species to ltree. After it is appended, three child tables follow: statistics,
     * then auto classifications, then calltypes with raw classifications.
     */
    private static void addCallsImporter(@Nonnull final Collection<EntityImporter> entityImporters,
                                         @Nonnull final EntityImporter collectionsImporter,
                                         @Nonnull final EntityImporter sequencesImporter,
                                         @Nonnull final EntityImporter classifierSystemImporter,
                                         @Nonnull final Connection connection,
                                         @Nonnull final File dumpDirectory)
    {
        final EntityImporter tmp;
        tmp = new EntityImporter(dumpDirectory, "calls", connection, collectionsImporter, sequencesImporter);
        tmp.setPrimaryKeyName("calls_id");
        tmp.addCustomType("most_likely_species", "ltree");
        entityImporters.add(tmp);
        addCallsStatisticsImporter(entityImporters, tmp, connection, dumpDirectory);
        // Both helpers take the classifier importer before the calls importer. Swapping the two
        // would still compile, since both are EntityImporter.
        addCallsAutoClassificationsImporter(entityImporters, classifierSystemImporter, tmp, connection, dumpDirectory);
        addRawClassificationsImporter(entityImporters, classifierSystemImporter, tmp, connection, dumpDirectory);
    }
}
