/*
 * Caches every saved filter as a parsed XML element, keyed by its user-facing name, and writes and
 * deletes the matching files under the configured filters directory. Every change, whether an add,
 * a delete or a subscribed event, rebuilds the whole cache from disk through refresh, which then
 * posts RefreshPersistedFiltersEvent. Names are mapped to file paths by percent-escaping them, and
 * mapped back by unescaping the relative file path. getFilter converts the cached element into a
 * Filter on each call.
 */
package ch.wsl.batscope4.lib.filter.persistence;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshFilterRepositoryEvent;
import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshPersistedFiltersEvent;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.persistence.translation.FilterElementFactory;
import ch.wsl.batscope4.lib.filter.persistence.translation.FilterFactory;
import ch.wsl.batscope4.main.filter.persistence.jaxb.FilterPersistenceJaxb;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.FilterElement;
import ch.wsl.batscope4.speciesset.eventbus.events.SpeciesSetChangedEvent;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public final class FilterRepository {

    private final BatScopeConfigManager batScopeConfigManager;
    private final EventBus eventBus;
    /**
     * Keys are names relative to the filters directory, with '/' as the separator and no ".xml"
     * suffix.
     */
    private final Map<String, FilterElement> filterElements = new HashMap<>();
    private final FilterFactory filterFactory;
    private final FilterPersistenceJaxb jaxb = new FilterPersistenceJaxb();

    public FilterRepository(@Nonnull final FilterFactory filterFactory,
                            @Nonnull final EventBus eventBus,
                            @Nonnull final BatScopeConfigManager batScopeConfigManager) {

        this.batScopeConfigManager = batScopeConfigManager;
        this.eventBus = eventBus;
        this.filterFactory = filterFactory;
        // Loading in the constructor fills getPaths before first use. It also posts the refresh
        // event during construction.
        this.refresh();
    }

    private void refresh() {
        // Clearing first makes files that have vanished from disk drop out of the cache.
        this.filterElements.clear();

        try {
            // The walk is recursive, so names containing '/' that were saved into subdirectories
            // are found.
            Files.walk(batScopeConfigManager.filtersPath())
                    .filter(f -> f.toString().endsWith(".xml"))
                    .forEach(f -> {
                        // For example, "filters/bats/a%20b.xml" relativizes to "bats/a%20b.xml",
                        // loses its suffix to become "bats/a%20b", and unescapes to the key
                        // "bats/a b". The previous value returned by put is unused.
                        FilterElement element = filterElements.put(
                                this.unescapeSavePath(
                                        Paths.get(batScopeConfigManager.filtersPath()
                                                .relativize(f)
                                                .toString()
                                                .replaceFirst("\\.xml$", ""))),
                                jaxb.loadFilterElement(f)
                        );
                    });
        } catch (IOException e) {
            // If the walk fails, the cache is left partly filled and no refresh event is posted.
            throw new RuntimeException("Failed to load saved filters", e);
        }
        // Posted only after the reload, so listeners read the new state.
        eventBus.post(new RefreshPersistedFiltersEvent());
    }


    public Set<String> getPaths() {
        // Returns the map's live key set, so its contents change on the next refresh.
        return this.filterElements.keySet();
    }

    public void add(@Nonnull final String filterPath,
                    @Nonnull final Filter filter) {
        FilterElement filterElement = FilterElementFactory.newFilterElement(filter);
        // The element stores the unescaped name, not the file name.
        filterElement.setFilterName(filterPath);
        this.jaxb.persistFilterElement(filterElement, escapeSavePath(filterPath));
        // Rather than patching the map, refresh rereads the whole directory.
        this.refresh();
    }

    public void delete(@Nonnull final String filterPath) {
        try {
            // A name with no file makes Files.delete throw, and this is wrapped as a
            // RuntimeException. Subdirectories that become empty remain.
            Files.delete(escapeSavePath(filterPath));
        } catch (IOException e) {
            throw new RuntimeException("Could not delete filter.", e);
        }
        this.refresh();
    }

    public Filter getFilter(@Nonnull final String filterPath) {
        // An unknown name passes null to toFilter.
        return filterFactory.toFilter(filterElements.get(filterPath));
    }

    @Subscribe
    public void recordRefreshFilterRepositoryEvent(@Nonnull final RefreshFilterRepositoryEvent event) {
        this.refresh();
    }

    @Subscribe
    public void recordSpeciesSetChangedEvent(@Nonnull final SpeciesSetChangedEvent speciesSetChangedEvent) {
        this.refresh();
    }


    // Percent-encodes characters that are not safe in file names and resolves the result in the filters directory.
    private Path escapeSavePath(@Nonnull final String filterPath) {
        // The '%' character itself is escaped, to "%25", so unescapeSavePath can reverse every
        // escape without ambiguity. Because '/' is kept, a name with '/' becomes a file in a
        // subdirectory.
        StringBuffer filenameBuffer = new StringBuffer(20);
        // Letters, digits, '_', '-' and '/' are kept. Any other character becomes '%' plus its
        // two-digit hex code, or "%u" plus four hex digits above 0xff. For example, "a b.c" becomes
        // "a%20b%2ec.xml".
        Matcher matcher = Pattern.compile("[^A-Za-z0-9_\\-/]").matcher(filterPath);

        // The replacement holds only '%', 'u' and hex digits, so appendReplacement never meets its
        // special characters '$' or '\'.
        while (matcher.find())
            matcher.appendReplacement(filenameBuffer, matcher.group(0).charAt(0) <= 0xFF
                    ? String.format("%%%02x", (int) matcher.group(0).charAt(0))
                    : String.format("%%u%04x", (int) matcher.group(0).charAt(0)));
        matcher.appendTail(filenameBuffer);
        // The suffix is added after escaping, so its dot stays literal.
        filenameBuffer.append(".xml");

        return batScopeConfigManager.filtersPath().resolve(filenameBuffer.toString());
    }

    public String unescapeSavePath(@Nonnull final Path savePath) {
        StringBuffer filenameBuffer = new StringBuffer(20);
        // Backslashes become '/' so that paths walked on Windows give the same keys. The "u"
        // branch is tried first. Two-digit codes never start with 'u' because they are hex digits.
        Matcher matcher = Pattern.compile("%(?:u(....)|(..))").matcher(savePath.toString().replace('\\', '/'));

        while (matcher.find()) {
            // A stray '%' that is not followed by hex digits makes parseInt throw
            // NumberFormatException.
            char c = (char) Integer.parseInt(matcher.group(1) != null ? matcher.group(1) : matcher.group(2), 16);
            // The quoting is needed because a decoded character may be '$' or '\'.
            matcher.appendReplacement(filenameBuffer, Matcher.quoteReplacement("" + c));
        }
        matcher.appendTail(filenameBuffer);

        return filenameBuffer.toString();
    }

}
