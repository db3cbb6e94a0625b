/*
 * Type that can hand out a set of its elements.
 */
package ch.wsl.batscope4.sequencesview.detail.map.community;

import java.util.Set;

public interface SetCollectible<T> {
    public Set<T> collect();
}
