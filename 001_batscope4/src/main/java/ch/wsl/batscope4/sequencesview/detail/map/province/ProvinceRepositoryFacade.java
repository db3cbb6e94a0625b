/*
 * Presents the provinces of the communities as their own collection. Every call rebuilds the
 * province set from the community repository: each community's province name becomes a Province
 * and duplicates collapse because Province equality is by name. getProvince searches that rebuilt
 * set, so it always reflects the repository's current communities.
 */
package ch.wsl.batscope4.sequencesview.detail.map.province;

import ch.wsl.batscope4.sequencesview.detail.map.community.Community;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityRepository;
import ch.wsl.batscope4.sequencesview.detail.map.community.SetCollectible;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * Provinces derived from the province names of the communities in the community repository.
 */
public final class ProvinceRepositoryFacade implements SetCollectible<ProvinceRepositoryFacade.Province> {

    /**
     * The only source of data; nothing is cached here.
     */
    private final CommunityRepository communityRepository;

    public ProvinceRepositoryFacade(@Nonnull final CommunityRepository communityRepository) {
        this.communityRepository = communityRepository;
    }

    /**
     * Returns null if no community lies in a province of that name.
     */
    public Province getProvince(@Nonnull final String provinceName) {
        // Rebuilds the whole set and scans it on every call; the name must match exactly, case
        // included.
        return collect().stream()
                .filter(province -> province.getName().equals(provinceName))
                .findFirst()
                .orElse(null);
    }

    @Override
    public Set<Province> collect() {
        // Many communities share a province, e.g. three communities in two provinces give a set of
        // two. The set has no order; callers that need one can sort by the Comparable name order.
        return communityRepository.collect().stream()
                .map(Community::getProvinceName)
                .map(Province::new)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * A province, identified and ordered by its name.
     */
    public static final class Province implements Comparable<Province> {

        /**
         * The only state, and the basis of equals, hashCode and compareTo, which stay consistent
         * with each other.
         */
        private final String name;

        /**
         * Package-private, so Province objects come from this facade.
         */
        Province(@Nonnull final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public int compareTo(@Nonnull final Province o) {
            // Plain String order by UTF-16 code, so upper-case names sort before lower-case ones.
            return name.compareTo(o.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name);
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            return Objects.equals(name, ((Province) obj).name);
        }
    }
}
