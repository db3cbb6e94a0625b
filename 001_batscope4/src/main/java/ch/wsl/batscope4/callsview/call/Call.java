/*
 * Holds one call cut from a recording sequence: its sample offset and length, classifier results,
 * the JavaFX selected and enabled flags (both start true), named feature values, and softly cached
 * spectrogram images. Feature values go into one map keyed by InspectorFeature. They come either
 * from name-keyed maps translated through InspectorFeature.featureNameMapping(), where unknown
 * names are dropped, or from direct adds. Trajectory start time, duration and the five
 * frequency/slope bins are all read back from that map. Calls sort by call number.
 */
package ch.wsl.batscope4.callsview.call;

import ch.wsl.batscope4.api.inspect.InspectorFeature;
import ch.wsl.batscope4.api.inspect.InspectorFeatureCalculated;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassification;
import ch.wsl.batscope4.main.taxonomy.Taxon;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.image.Image;

import javax.annotation.Nonnull;

public final class Call implements Comparable<Call> {

	private final List<CallAutoClassification> classifications = new ArrayList<>(100);

	/**
	 * Insertion-ordered and synchronized so feature writers on other threads do not corrupt it;
	 * getInspectorFeatures returns a read-only view that still shows later puts.
	 */
	private final Map<InspectorFeature, Double> inspectorFeatures = Collections.synchronizedMap(new LinkedHashMap<>(40));
    private final int samplesCount;
    private final BooleanProperty selectedProperty = new SimpleBooleanProperty(true);

    private final int sequenceOffset;
    private final BooleanProperty statusProperty = new SimpleBooleanProperty(true);
    /**
     * These boxed fields stay null until their setters run, so getters return null for values not
     * loaded yet.
     */
    private Integer agreeingClassifiersCount;
    private int callNumber;
    private Boolean ciTest;
    private Integer classifiersUsedCount;
    private int collectionId;
    private Double confidence;
    private long id;
    private Double intervalPostValue;
    private Double intervalPreValue;
    private Taxon mostLikelySpecies;
    private long sequenceId;
    private Double snr;

    /**
     * Zero until set; copyForInspectionProcess carries it into the copy.
     */
    private int highPassFilter = 0;

    /**
     * Soft references let the garbage collector drop the images under memory pressure, so the
     * getters can return null even after a set and the caller must render again.
     */
    private SoftReference<Image> spectrogram;
    private SoftReference<Image> filteredSpectrogram;

    /**
     * Chains to the two-argument constructor; that one leaves sequenceId and collectionId at 0
     * unless set later.
     */
    public Call(final long sequenceId, final int collectionId, final int sequenceOffset, final int samplesCount) {
        this(sequenceOffset, samplesCount);
        this.sequenceId = sequenceId;
        this.collectionId = collectionId;
    }

    public Call(final int sequenceOffset, final int samplesCount) {
        this.sequenceOffset = sequenceOffset;
        this.samplesCount = samplesCount;
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    /**
     * @return property with boolean value indicating the call is enabled (status)
     */
    public BooleanProperty statusProperty() {
        return statusProperty;
    }

    /**
     * @return property with boolean value indicating the call is selected
     */
    public BooleanProperty selectedProperty() {
        return selectedProperty;
    }

    public Taxon getMostLikelySpecies() {
        return mostLikelySpecies;
    }

    void setMostLikelySpecies(@Nonnull final Taxon mostLikelySpecies) {
        this.mostLikelySpecies = mostLikelySpecies;
    }

    public Boolean isCiTest() {
		return ciTest;
	}

	void setCiTest(final boolean ciTest) {
		this.ciTest = ciTest;
	}

    public Double getConfidenceMostLikelySpecies() {
        return confidence;
    }

    void setConfidenceMostLikelySpecies(final double confidence) {
        this.confidence = confidence;
    }

    public Integer getAgreeingClassifiersCount() {
		return agreeingClassifiersCount;
	}

	void setAgreeingClassifiersCount(final int agreeingClassifiersCount) {
		this.agreeingClassifiersCount = agreeingClassifiersCount;
	}

	public Integer getClassifiersUsedCount() {
		return classifiersUsedCount;
	}

	void setClassifiersUsedCount(final int classifiersUsedCount) {
		this.classifiersUsedCount = classifiersUsedCount;
	}

	public int getSequenceOffset() {
        return sequenceOffset;
    }

    public Map<InspectorFeature, Double> getInspectorFeatures() {
        return Collections.unmodifiableMap(inspectorFeatures);
    }

	/**
	 * Only names found in the mapping are stored; a name mapping to an already present feature
	 * overwrites its value.
	 */
	public void setInspectorFeaturesOfBatScope3(@Nonnull final Map<String, Double> features) {
		final Map<String, InspectorFeature> mapping = InspectorFeature.featureNameMapping();

		features.forEach((featureName, featureValue) -> {
			if (mapping.containsKey(featureName)) {
				final InspectorFeature inspectorFeature = mapping.get(featureName);
				inspectorFeatures.put(inspectorFeature, featureValue);
			}
		});
	}

	void addInspectorFeature(@Nonnull final InspectorFeature feature, final double featureValue) {
		inspectorFeatures.put(feature, featureValue);
	}

    public Double getIntervalPre() {
        return intervalPreValue;
    }

    public void setIntervalPre(final double intervalPreValue) {
        this.intervalPreValue = intervalPreValue;
    }

    public Double getIntervalPost() {
        return intervalPostValue;
    }

    public void setIntervalPost(final double intervalPostValue) {
        this.intervalPostValue = intervalPostValue;
    }

    public Double getTrajectoryStartTime() {
        return getInspectorFeature(InspectorFeature.TrajectoryStartTime);
    }

    public Double getInspectorFeature(@Nonnull final InspectorFeature feature) {
        return inspectorFeatures.get(feature);
    }

	public Double getTrajectoryDuration() {
		return getInspectorFeature(InspectorFeature.TrajectoryDuration);
	}

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(final long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public int getSamplesCount() {
        return samplesCount;
    }

    public Double getSnr() {
        return snr;
    }

    public void setSnr(final double snr) {
        this.snr = snr;
    }

    int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(final int collectionId) {
        this.collectionId = collectionId;
    }

    public void addClassification(@Nonnull final CallAutoClassification classification) {
        classifications.add(classification);
    }

	public int getHighPassFilter() {
		return highPassFilter;
	}

	public void setHighPassFilter(int highPassFilter) {
		this.highPassFilter = highPassFilter;
	}

	public List<CallAutoClassification> getClassifications() {
		return Collections.unmodifiableList(classifications);
	}

    /**
     * Returns null when no image was ever set, when invalidateSpectrogramCache cleared it, or when
     * the collector reclaimed it.
     */
    public Image getSpectrogram() {
        if (spectrogram == null) {
            return null;
        } else {
            return spectrogram.get();
        }
    }

	public void setSpectrogram(Image spectrogram) {
		this.spectrogram = new SoftReference<>(spectrogram);
	}

	public Image getFilteredSpectrogram() {
		if (filteredSpectrogram == null) {
			return null;
		} else {
			return filteredSpectrogram.get();
		}
	}

	public void setFilteredSpectrogram(Image filteredSpectrogram) {
		this.filteredSpectrogram = new SoftReference<>(filteredSpectrogram);
	}

	/**
	 * Drops both references, so both getters return null until new images are set.
	 */
	public void invalidateSpectrogramCache() {
		spectrogram = null;
		filteredSpectrogram = null;
	}

	/**
	 * Builds an inspection copy: sequence, collection, offset, sample count, high-pass filter,
	 * intervals, status and selection come from this call, while SNR and features come from the
	 * given map. id, call number, classifications, species, confidence and spectrograms are not
	 * copied.
	 */
	public Call copyForInspectionProcess(@Nonnull final Map<String, Double> features) {
		final Call call = new Call(sequenceId, collectionId, sequenceOffset, samplesCount);

		call.highPassFilter = highPassFilter;

		// The setters take a primitive double, so passing a null boxed value would throw on
		// unboxing; the checks skip unset intervals.
		if (intervalPostValue != null) {
			call.setIntervalPost(intervalPostValue);
		}

		if (intervalPreValue != null) {
			call.setIntervalPre(intervalPreValue);
		}

		call.statusProperty.set(statusProperty.get());
		call.selectedProperty.set(selectedProperty.get());

		// SNR is set only when its label is a key; otherwise the copy's SNR stays null.
		if (features.containsKey(InspectorFeatureCalculated.SNR.label())) {
			call.setSnr(features.get(InspectorFeatureCalculated.SNR.label()));
		}

		features.forEach((featureName, featureValue) -> {
			final InspectorFeature feature = InspectorFeature.featureNameMapping().get(featureName);
			if (feature != null) {
				call.inspectorFeatures.put(feature, featureValue);
			}
		});

		return call;
	}

	/**
	 * For example, 19200 samples at 384000 Hz give 0.05 s, or 50 ms. Because the division is in
	 * double, a sample rate of 0 gives infinity rather than an exception.
	 */
	public double getDurationInMilliseconds(final int sampleRate) {
		return getDurationInSeconds(sampleRate) * 1000;
	}

	private double getDurationInSeconds(final int sampleRate) {
		return ((double) samplesCount)/((double) sampleRate);
	}

	/**
	 * Tries bins 1 to 5 inclusive and leaves out any bin lacking either value. A list index
	 * therefore need not match a bin number: if bin 3 is missing, bin 4 sits at index 2.
	 */
	public List<CallBin> createBins() {
		final List<CallBin> bins = IntStream.rangeClosed(1, 5)
				.mapToObj(this::createBin)
				.filter(Objects::nonNull)
				.collect(Collectors.toCollection(() -> new ArrayList<>(5)));

		return Collections.unmodifiableList(bins);
	}

	/**
	 * Looks up the average-frequency and average-slope features for this bin number; null signals
	 * the caller to skip the bin.
	 */
	private CallBin createBin(final int binNumber) {
		final Double averageFreqBin = getInspectorFeature(InspectorFeature.trajectoryAvgFreqBins().get(binNumber));
		final Double averageSlopeBin = getInspectorFeature(InspectorFeature.trajectoryAvgSlopeBins().get(binNumber));

		if (averageFreqBin != null && averageSlopeBin != null) {
			return new CallBin(averageFreqBin, averageSlopeBin);
		} else {
			return null;
		}
	}

	public int getCallNumber() {
		return callNumber;
	}

	void setCallNumber(final int callNumber) {
		this.callNumber = callNumber;
	}

	/** Natural ordering by call number. */
	@Override
	public int compareTo(final Call o) {
		return Integer.compare(callNumber, o.callNumber);
	}

	/**
	 * Immutable pair of one bin's average frequency and average slope, built only when both values
	 * exist.
	 */
	public static final class CallBin {
		private final double average;
		private final double slope;

		CallBin(final double average, final double slope) {
			this.average = average;
			this.slope = slope;
		}

		public double getSlope() {
			return slope;
		}

		public double getAverage() {
			return average;
		}
	}
}
