package app.extractor;

import java.io.IOException;

import tv.melsadex.android.exoplayer2.util.a_2;
import tv.melsadex.android.exoplayer2.util.h0_2;

/**
 * Seeks by estimating a byte position between a floor and a ceiling. Timestamps found near each
 * estimate narrow those bounds until the target is found or the range is small enough.
 */
public abstract class BinarySearchSeeker {

  protected final BinarySearchSeekMap seekMap;
  protected SearchState searchState;
  protected final TimestampSearcher timestampSearcher;
  /**
   * Once ceiling minus floor is at most this many bytes, the seek settles on the floor.
   */
  private final int minSearchIntervalBytes;

  /**
   * @param timestampConverter  A converter applied to seek times before they are searched for.
   * @param timestampSearcher   Searches the input for timestamps around an estimated position.
   * @param durationUs          The duration of the stream, in microseconds.
   * @param floorTimePosition   The time at {@code floorBytePosition}.
   * @param ceilingTimePosition The time at {@code ceilingBytePosition}.
   * @param floorBytePosition   The lowest known byte position in the stream.
   * @param ceilingBytePosition One byte past the highest known position in the stream.
   * @param approxBytesPerFrame The approximate number of bytes per frame, subtracted from each estimate.
   * @param minimumSearchRange  The width in bytes below which the search range is considered to have
   *                            reached the target.
   */
  protected BinarySearchSeeker(
      TimestampConverter timestampConverter,
      TimestampSearcher timestampSearcher,
      long durationUs, long floorTimePosition,
      long ceilingTimePosition,
      long floorBytePosition,
      long ceilingBytePosition,
      long approxBytesPerFrame,
      int minimumSearchRange) {
    this.timestampSearcher = timestampSearcher;
    this.minSearchIntervalBytes = minimumSearchRange;

    seekMap = new BinarySearchSeekMap(
        timestampConverter, durationUs, floorTimePosition, ceilingTimePosition, floorBytePosition, ceilingBytePosition, approxBytesPerFrame);
  }

  /**
   * Every new search starts from the full stream bounds of the seek map, aimed at the converted
   * timestamp.
   */
  protected SearchState createSearchState(long timeUs) {
    return new SearchState(
            timeUs,
            seekMap.convertTime(timeUs),
            seekMap.floorTimePosition,
            seekMap.ceilingTimePosition,
            seekMap.floorBytePosition,
            seekMap.ceilingBytePosition,
            seekMap.bitrateOffset);
  }

  public final SeekMap getSeekMap() {
    return seekMap;
  }

  /**
   * Returns 0 when the input already sits at the chosen position. Returns 1 when the caller must
   * move the input to seekPositionHolder.position and call again. startSeek must have run first.
   */
  public int seek(ExtractorInput input, PositionHolder seekPositionHolder) throws IOException {
    while (true) {
      SearchState searchState = a_2.h(this.searchState);

      long lower = searchState.getFloorBytePosition();
      long upper = searchState.getCeilingBytePosition();
      long estimatedPosition = searchState.getEstimatedPosition();

      // The range has narrowed enough, so the floor is used without finding the timestamp.
      if (upper - lower <= minSearchIntervalBytes) {
        finishSeek(/* timestamp= */ false, lower);
        return handlePosition(input, lower, seekPositionHolder);
      }

      // The estimate lies behind the read position or too far ahead to skip. searchState is kept,
      // so the next call resumes the search once the caller has repositioned the input.
      if (!skipInputUntil(input, estimatedPosition)) {
        return handlePosition(input, estimatedPosition, seekPositionHolder);
      }

      // The searcher peeks from the estimated position, not from wherever earlier peeks left off.
      input.resetPeekPosition();
      SeekResult seekResult =
          timestampSearcher.searchForTimestamp(input, searchState.getTargetTimestamp());

      switch (seekResult.type) {
        case SeekResult.TYPE_TARGET_TIMESTAMP_FOUND:
          // If the target is not reachable by skipping, handlePosition below asks the caller to
          // reposition.
          skipInputUntil(input, seekResult.position);
          finishSeek(/* timestamp= */ true, seekResult.position);
          return handlePosition(input, seekResult.position, seekPositionHolder);
        case SeekResult.TYPE_CONTINUE:
          // The estimate fell before the target, so the floor moves up and a new estimate is
          // computed.
          searchState.setLowerBound(seekResult.timeUs, seekResult.position);
          break;
        case SeekResult.TYPE_POSITION_OVERESTIMATED:
          // The estimate passed the target, so the ceiling moves down.
          searchState.setUpperBound(seekResult.timeUs, seekResult.position);
          break;
        case SeekResult.TYPE_NO_TIMESTAMP:
          finishSeek(/* timestamp= */ false, estimatedPosition);
          return handlePosition(input, estimatedPosition, seekPositionHolder);
        default:
          throw new IllegalStateException("Invalid case");
      }
    }
  }

  public final boolean isSeeking() {
    return searchState != null;
  }

  protected final void finishSeek(boolean timestamp, long position) {
    // Cleared before the hook runs, so isSeeking is already false inside onSeekFinished.
    searchState = null;
    timestampSearcher.release();
    onSeekFinished(timestamp, position);
  }

  /**
   * Called when {@link #seek(ExtractorInput, PositionHolder)} has finished. Subclasses may override
   * this to reset their state.
   *
   * @param foundTimestamp Whether the input position is set to the target timestamp to binary search for.
   * @param finalPosition  The byte position the input seek position is set to.
   */
  protected void onSeekFinished(boolean foundTimestamp, long finalPosition) {
  }

  protected final int handlePosition(
          ExtractorInput input, long position, PositionHolder seekPositionHolder) {
    if (position == input.getPosition()) {
      return 0;
    } else {
      seekPositionHolder.position = position;
      return 1;
    }
  }

  /**
   * A repeated request for the same target keeps the bounds narrowed so far instead of restarting.
   */
  public final void startSeek(long timeUs) {
    if (searchState != null && searchState.getTargetTimeUs() == timeUs) {
      return;
    }

    searchState = createSearchState(timeUs);
  }

  protected final boolean skipInputUntil(ExtractorInput input, long position)
          throws IOException {
    long delta = position - input.getPosition();
    // Only forward skips of up to 262144 bytes (256 * 1024) are made by reading. That limit also
    // makes the int cast below lossless.
    if (delta < 0 || delta > 256 * 1024) {
      // Out of range: the caller seeks to the position instead.
      return false;
    }
    input.skipFully((int) delta);
    return true;
  }

  public interface TimestampSearcher {

    /**
     * Searches for the target timestamp from the {@code input}.
     *
     * <p>The input has already been moved to a rough estimated seek position before this method is
     * called. The timestamp search should start from the {@code input}'s current read position.
     *
     * @see BinarySearchSeeker
     */
    SeekResult searchForTimestamp(ExtractorInput input, long targetTimestamp)
        throws IOException;

    /**
     * Called when a seek has finished.
     */
    default void release() {
      // Do nothing.
    }
  }

  public interface TimestampConverter {
    long convertTime(long timeUs);
  }

  public static final class IdentityTimestampConverter implements TimestampConverter {

    @Override
    public long convertTime(long timeUs) {
      return timeUs;
    }
  }

  protected static class SearchState {

    private final long targetTimeUs;
    private final long targetTimestamp;
    private final long bitrateOffset;

    private long floorTimePosition;
    private long ceilingTimePosition;
    private long floorBytePosition;
    private long ceilingBytePosition;
    private long estimatedPosition;

    protected SearchState(
        long targetTimeUs,
        long targetTimestamp,
        long floorTimePosition,
        long ceilingTimePosition,
        long floorBytePosition,
        long ceilingBytePosition,
        long bitrateOffset) {
      this.targetTimeUs = targetTimeUs;
      this.targetTimestamp = targetTimestamp;
      this.floorTimePosition = floorTimePosition;
      this.ceilingTimePosition = ceilingTimePosition;
      this.floorBytePosition = floorBytePosition;
      this.ceilingBytePosition = ceilingBytePosition;
      this.bitrateOffset = bitrateOffset;
      estimatedPosition = interpolatePosition(targetTimestamp, floorTimePosition, ceilingTimePosition, floorBytePosition, ceilingBytePosition, bitrateOffset);
    }

    /**
     * Returns the linear interpolation position for the given {@code targetTime} between the given
     * floor/ceiling times and positions.
     */
    protected static long interpolatePosition(
        long targetTime,
        long floorTime,
        long ceilingTime,
        long floorPosition,
        long ceilingPosition,
        long bitrateOffset) {
      // Times or positions less than two units apart would give a zero or meaningless ratio, so
      // the floor is returned.
      if (floorTime + 1 >= ceilingTime || floorPosition + 1 >= ceilingPosition) {
        return floorPosition;
      }
      float positionToTimeRatio = (float) (ceilingPosition - floorPosition) / (ceilingTime - floorTime);
      long bytesToSkip = (long) ((targetTime - floorTime) * positionToTimeRatio);
      // Example: times 0 to 1000, positions 0 to 10000, target 500, bitrateOffset 100. The ratio
      // is 10 and bytesToSkip is 5000, giving 5000 - 100 - 250 = 4650. The 5% cut and the offset
      // shift the estimate earlier.
      long estimatedPosition = bytesToSkip + floorPosition - bitrateOffset - bytesToSkip / 20;
      return h0_2.q(estimatedPosition, floorPosition, ceilingPosition - 1);
    }

    private long getCeilingBytePosition() {
      return ceilingBytePosition;
    }

    private long getFloorBytePosition() {
      return floorBytePosition;
    }

    private long getEstimatedPosition() {
      return estimatedPosition;
    }

    private long getTargetTimeUs() {
      return targetTimeUs;
    }

    private long getTargetTimestamp() {
      return targetTimestamp;
    }

    private void updateEstimate() {
      this.estimatedPosition = interpolatePosition(targetTimestamp, floorTimePosition, ceilingTimePosition, floorBytePosition, ceilingBytePosition, bitrateOffset);
    }

    /**
     * The target stays fixed. Each bound change recomputes estimatedPosition.
     */
    private void setUpperBound(long ceilingTimePosition, long ceilingBytePosition) {
      this.ceilingTimePosition = ceilingTimePosition;
      this.ceilingBytePosition = ceilingBytePosition;
      updateEstimate();
    }

    private void setLowerBound(long floorTimePosition, long floorBytePosition) {
      this.floorTimePosition = floorTimePosition;
      this.floorBytePosition = floorBytePosition;
      updateEstimate();
    }
  }

  public static class BinarySearchSeekMap implements SeekMap {

    private final TimestampConverter timestampConverter;
    private final long durationUs;
    private final long floorTimePosition;
    private final long ceilingTimePosition;
    private final long floorBytePosition;
    private final long ceilingBytePosition;
    private final long bitrateOffset;

    public BinarySearchSeekMap(TimestampConverter timestampConverter, long durationUs, long floorTimePosition, long ceilingTimePosition,
                               long floorBytePosition, long ceilingBytePosition, long bitrateOffset) {
      this.timestampConverter = timestampConverter;
      this.durationUs = durationUs;
      this.floorTimePosition = floorTimePosition;
      this.ceilingTimePosition = ceilingTimePosition;
      this.floorBytePosition = floorBytePosition;
      this.ceilingBytePosition = ceilingBytePosition;
      this.bitrateOffset = bitrateOffset;
    }

    @Override
    public boolean isSeekable() {
      // Any time is accepted, because seeking refines the estimate by searching.
      return true;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
      // A single estimate from the full stream bounds, not refined by any search.
      long estimatedPosition = SearchState.interpolatePosition(
          timestampConverter.convertTime(timeUs),
          floorTimePosition,
          ceilingTimePosition,
          floorBytePosition,
          ceilingBytePosition,
          bitrateOffset);
      return new SeekMap.SeekPoints(new SeekPoint(timeUs, estimatedPosition));
    }

    @Override
    public long getDurationUs() {
      return durationUs;
    }

    public long convertTime(long timeUs) {
      return timestampConverter.convertTime(timeUs);
    }
  }

   /**
    * The non-found types are negative, and a found result carries the target position only, with
    * no time.
    */
   public static final class SeekResult {

    /**
     * Indicates that no timestamp was found around the estimated seek position.
     */
    private static final int TYPE_NO_TIMESTAMP = -3;

    /**
     * Indicates that the target timestamp has been found and the input position points to the target
     * timestamp.
     */
    private static final int TYPE_TARGET_TIMESTAMP_FOUND = 0;

    /**
     * Indicates that the estimated seek position was before the target; the lower bound moves up.
     */
    private static final int TYPE_CONTINUE = -2;

    /**
     * Indicates that the estimated seek position was past the target; the upper bound moves down.
     */
    private static final int TYPE_POSITION_OVERESTIMATED = -1;

    /**
     * The type of the search result.
     */
    private final int type;

    /**
     * The time of the new bound when {@link #type} is {@link #TYPE_CONTINUE} or {@link #TYPE_POSITION_OVERESTIMATED}.
     */
    private final long timeUs;

    /**
     * The byte position of the target when {@link #type} is {@link #TYPE_TARGET_TIMESTAMP_FOUND}; the byte position of
     * the new bound when {@link #type} is {@link #TYPE_CONTINUE} or {@link #TYPE_POSITION_OVERESTIMATED}.
     */
    private final long position;

    /**
     * Search {@link SeekResult} that represents the search has ended with no timestamp.
     */
    public static final SeekResult NOT_FOUND =
        new SeekResult(TYPE_NO_TIMESTAMP, -9223372036854775807L, -1L);

    private SeekResult(int type, long timeUs, long position) {
      this.type = type;
      this.timeUs = timeUs;
      this.position = position;
    }

    public static SeekResult continueSeek(long timeUs, long position) {
      return new SeekResult(TYPE_CONTINUE, timeUs, position);
    }

    public static SeekResult foundTimestamp(long position) {
      return new SeekResult(TYPE_TARGET_TIMESTAMP_FOUND, -9223372036854775807L, position);
    }

    public static SeekResult seekPosition(long timeUs, long position) {
      return new SeekResult(TYPE_POSITION_OVERESTIMATED, timeUs, position);
    }
  }

}
