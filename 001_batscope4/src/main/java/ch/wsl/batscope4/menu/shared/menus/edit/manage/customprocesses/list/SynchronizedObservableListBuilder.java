/*
 * Builds a view list by mapping each element of a source ObservableList forward once. A listener
 * then writes every later edit of the view back into the source through a reverse mapper. Edits
 * made straight to the source are not copied into the view, so the two lists stay index-aligned
 * only while all changes go through the view.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list;

import java.util.ArrayList;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import javax.annotation.Nonnull;

public final class SynchronizedObservableListBuilder<F, T> {

    private final ObservableList<F> sourceList;

    public SynchronizedObservableListBuilder(@Nonnull final ObservableList<F> sourceList) {
        this.sourceList = sourceList;
    }

    public ObservableList<T> buildSynchronizedList(@Nonnull final Function<F, T> sourceToDestinationMapper,
                                                   final Function<T, F> destinationToSourceMapper) {
        // The extractor casts each element to Observable, so T must implement it or storing the
        // element fails with a ClassCastException; an element's invalidation then arrives as an
        // update change.
        final var builtList = FXCollections.observableList(
                sourceList.stream().map(sourceToDestinationMapper).collect(Collectors.toList()),
                elem -> new Observable[] { (Observable) elem });
        builtList.addListener(new ListChangeListener<T>() {
            @Override
            public void onChanged(final Change<? extends T> c) {
                while (c.next()) {
                    // order changed
                    if (c.wasPermutated()) {
                        // The affected source range is copied first because the loop overwrites
                        // source entries it still has to read; for a swap of indexes 0 and 1,
                        // snapshot [a, b] gives source[1] = a and source[0] = b.
                        final var snapshot = new ArrayList<F>(sourceList.subList(c.getFrom(), c.getTo()));
                        doForEachChangeIndex(c, oldIndex -> {
                            final var newIndex = c.getPermutation(oldIndex);
                            sourceList.set(newIndex, snapshot.get(oldIndex - c.getFrom()));
                        });
                        // one or more items were updated
                    } else if (c.wasUpdated()) {
                        // The reverse mapper is used here and for additions, so it must be
                        // non-null once the view is updated or grown.
                        doForEachChangeIndex(c, index -> sourceList.set(index,
                                destinationToSourceMapper.apply(c.getList().get(index))));
                        // create mirrored behaviour of the source list
                    } else {
                        if (c.wasRemoved()) {
                            // A replacement arrives as one change with both parts, so the old
                            // range is cut before the new elements go in at the same index; for a
                            // pure removal the added sublist is empty and nothing is inserted.
                            sourceList.remove(c.getFrom(), c.getFrom() + c.getRemovedSize());
                        }
                        sourceList.addAll(c.getFrom(), c.getAddedSubList().stream()
                                .map(destinationToSourceMapper).collect(Collectors.toList()));
                    }
                }
            }

            private void doForEachChangeIndex(final Change<? extends T> c, final IntConsumer action) {
                for (int index = c.getFrom(); index < c.getTo(); ++index) {
                    action.accept(index);
                }
            }
        });
        return builtList;
    }
}
