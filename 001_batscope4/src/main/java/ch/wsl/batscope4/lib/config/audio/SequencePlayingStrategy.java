package ch.wsl.batscope4.lib.config.audio;

/**
 * Audio playing strategy for a sequence.
 */
public enum SequencePlayingStrategy {

  /**
   * Play audio samples data without any processing.
   */
  UNPROCESSED,

  /**
   * Play audio samples data slowed down.
   */
  SLOWED,

  /**
   * Play audio samples data using frequency division.
   */
  FREQUENCY_DIVISION,

  /**
   * Play audio samples data using heterodyning.
   */
  HETERODYNE

}
