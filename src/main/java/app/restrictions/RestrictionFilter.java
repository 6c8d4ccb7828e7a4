package app.restrictions;

import com.galvidex.background.utils.BackgroundRestrictor;

/**
 * A request queue that applies background restrictions: it gives the restrictor in force, or null
 * when none is set.
 */
public interface RestrictionFilter {

	BackgroundRestrictor getBackgroundRestrictor();
}
