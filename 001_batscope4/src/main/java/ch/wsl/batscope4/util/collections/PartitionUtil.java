/*
 * Shuffles a copy of the collection and splits it into sublists whose sizes differ by at most one,
 * with the larger sublists first.
 */
package ch.wsl.batscope4.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PartitionUtil {

    private static final Logger logger = LoggerFactory.getLogger(PartitionUtil.class);

    public static <T> Iterable<List<T>> partitionItems(@Nonnull final Collection<T> collection, final int partitionCount) {
        // Randomize the order
        List<T> items = new ArrayList<>(collection);
        Collections.shuffle(items);

        logger.debug("Partitioning {} items into {} sets.", items.size(), partitionCount);

        int n = items.size();
        // For example, 10 items into 3 parts gives one part of 4 and then two parts of 3.
        int firstPartCount = n % partitionCount;
        int secondPartCount = partitionCount - firstPartCount;
        int firstPartSize = (n + partitionCount - 1) / partitionCount;
        int secondPartSize = n / partitionCount;
        int firstPartTotalSize = firstPartCount * firstPartSize;

        List<List<T>> result = new ArrayList<>(partitionCount);

        for (int i = 0; i < firstPartCount; i++)
            result.add(items.subList(i * firstPartSize, (i + 1) * firstPartSize));

        // With fewer items than partitions the second size is zero and those empty parts are
        // skipped, so fewer lists come back, for example 2 items into 3 parts gives two lists.
        if (secondPartSize > 0)
            for (int i = 0; i < secondPartCount; i++)
                result.add(items.subList(firstPartTotalSize + i * secondPartSize, firstPartTotalSize + (i + 1) * secondPartSize));

        return result;
    }
}
