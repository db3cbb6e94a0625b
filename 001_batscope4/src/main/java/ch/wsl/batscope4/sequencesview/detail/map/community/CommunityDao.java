/*
 * Source of every known community, returned as a set.
 */
package ch.wsl.batscope4.sequencesview.detail.map.community;

import java.util.Set;

public interface CommunityDao {

    Set<Community> getAllCommunities();

}
