/*
 * Holds a main volume value and a fade duration with defaults, and JsonKey ties each field to a
 * JSON name. The two-argument constructor keeps a default wherever its argument is null.
 */
package tv.melsadex.adserver.adData.values;

import internal.JsonKey;

public class VolumeValues {

	@JsonKey(name = "main")
	public float mMain = 0.1f;

	@JsonKey(name = "fadeDuration")
	public int mFadeDuration = 1000;

	public VolumeValues() {

	}


	public VolumeValues(Float main, Integer fadeDuration) {
		if (main != null) {
			mMain = main;
		}

		if (fadeDuration != null) {
			mFadeDuration = fadeDuration;
		}
	}


	@Override
	public String toString() {
		return "VolumeValues " + "mMain=" + mMain + ", mFadeDuration=" + mFadeDuration;
	}
}
