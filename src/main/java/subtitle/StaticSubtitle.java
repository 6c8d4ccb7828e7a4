/*
 * A subtitle with a single event at time 0 whose cues, given at construction, are shown for every
 * non-negative time.
 */
package subtitle;

import tv.melsadex.android.exoplayer2.util.Assertions;

import java.util.Collections;
import java.util.List;

import text.Cue;
import text.Subtitle;

final class StaticSubtitle implements Subtitle {
    private final List<Cue> cues;

    public StaticSubtitle(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Index 0 is the next event only before time 0; from 0 on there is none, so the method
        // returns -1.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Before time 0 nothing is shown.
        return timeUs >= 0 ? this.cues : Collections.emptyList();
    }

    @Override
    public long getEventTime(int index) {
        // 0 is the only valid index, matching the event count of 1.
        Assertions.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }
}
