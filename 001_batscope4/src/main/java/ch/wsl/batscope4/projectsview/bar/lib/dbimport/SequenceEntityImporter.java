/*
 * Sequence importer that rewrites the classifier_systems column, a JSON array of ids, by
 * translating each id before binding it. For every other column it returns false and binds
 * nothing.
 */
package ch.wsl.batscope4.projectsview.bar.lib.dbimport;

import com.google.gson.Gson;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

public class SequenceEntityImporter extends EntityImporter
{
    /**
     * One Gson instance per importer parses the stored array and writes the translated one.
     */
    private final Gson gson = new Gson();

    public SequenceEntityImporter(final File dumpDirectory,
                                  final String table,
                                  final Connection sqlConnection,
                                  final ForeignKeyTranslator ... foreignKeyTranslators)
    {
        super(dumpDirectory, table, sqlConnection, foreignKeyTranslators);
    }

    @Override
    public boolean setParameterForCustomColumn(final PreparedStatement statement,
                                               final int parameterIndex,
                                               final String column,
                                               final String value) throws SQLException
    {
        if("classifier_systems".equals(column))
        {
            // The column holds a JSON array of classifier system ids; translate each one
            final long[] classifierSystemIds = gson.fromJson(value, long[].class);

            // The key is the primary key name the factory gives the classifier systems importer.
            final ForeignKeyTranslator classifierSystemsTranslator = foreignKeyTranslators.get("classifier_systems_id");
            // Each id is boxed for translateId and unboxed back, so a null translation throws. For
            // example, [3,7] with 3→10 and 7→12 is bound as "[10,12]".
            final String newJsonValue = gson.toJson(
                    Arrays.stream(classifierSystemIds)
                    .map(classifierSystemsTranslator::translateId)
                    .toArray());

            statement.setString(parameterIndex, newJsonValue);
            return true;
        }
        else
            return false;
    }
}
