/*
 * Keeps the project and collection counters behind the import task's status text and turns them
 * into progress units. The task sets the project total once, resets the collection total for each
 * project, and increments counters as work begins.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.tasks;

/**
 * Tracks the progress of a BatScope 3 import.
 *
 * <p>Each project counts for {@code WORKLOAD_PER_PROJECT} units of work, split evenly over its
 * collections. The remainder of that split is credited together with the last collection.
 */
public final class BatScope3ImportTaskStatus {
    private static final int WORKLOAD_PER_PROJECT = 100;
    private int collectionCounter;
    private int collectionWorkUnit;
    private int collectionWorkUnitRemainder;
    private int projectCounter;
    private int totalNumberOfCollections;
    private int totalNumberOfProjects;
    private int workDone;

    /**
     * Counters are incremented before work starts, so the first collection shows as "Collection
     * 1/n".
     */
    String statusMessage() {
        return String.format(
                "Importing status: Project %d/%d - Collection %d/%d",
                this.projectCounter,
                totalNumberOfProjects,
                this.collectionCounter,
                this.totalNumberOfCollections);
    }

    void incrementProjectCounter() {
        ++this.projectCounter;
    }

    /**
     * Credits the work share when a collection starts. Example with 3 collections: the unit is 33
     * and the remainder is 1, so the first two add 33 each and the third adds 34, giving 100. With
     * 150 collections the unit is 0 and the last one adds all 100.
     */
    void incrementCollectionCounter() {
        this.workDone +=
                this.collectionCounter < this.totalNumberOfCollections - 1
                        ? collectionWorkUnit
                        : collectionWorkUnit + this.collectionWorkUnitRemainder;
        ++this.collectionCounter;
    }

    void setTotalNumberOfProjects(final int totalNumberOfProjects) {
        this.projectCounter = 0;
        this.totalNumberOfProjects = totalNumberOfProjects;
    }

    void setTotalNumberOfCollections(final int totalNumberOfCollections) {
        this.collectionCounter = 0;
        this.totalNumberOfCollections = totalNumberOfCollections;
        // With zero collections nothing is divided; the unit and remainder keep their previous
        // values, and since no collection is counted, such a project adds nothing to workDone.
        if (totalNumberOfCollections > 0) {
            this.collectionWorkUnit = WORKLOAD_PER_PROJECT / totalNumberOfCollections;
            this.collectionWorkUnitRemainder = WORKLOAD_PER_PROJECT % totalNumberOfCollections;
        }
    }

    /**
     * Cumulative across all projects; it is never reset.
     */
    long workDone() {
        return this.workDone;
    }

    public long totalWork() {
        // int product widened to long; for example 5 projects give 500 units.
        return this.totalNumberOfProjects * WORKLOAD_PER_PROJECT;
    }

    @Override
    public String toString() {
        return "BatScope3ImportTaskStatus{" +
                "totalNumberOfProjects=" + totalNumberOfProjects +
                ", projectCounter=" + projectCounter +
                ", totalNumberOfCollections=" + totalNumberOfCollections +
                ", collectionCounter=" + collectionCounter +
                ", collectionWorkUnit=" + collectionWorkUnit +
                ", collectionWorkUnitRemainder=" + collectionWorkUnitRemainder +
                ", workDone=" + workDone +
                '}';
    }
}
