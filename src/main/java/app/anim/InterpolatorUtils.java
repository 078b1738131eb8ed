/*
 * Shares single instances of several standard animation easing curves and provides pure linear
 * interpolation helpers. The interpolators hold no state, so the same instance can be reused by
 * any animation. clampLerp rescales t from a sub-window before passing it to lerp.
 */
package app.anim;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class InterpolatorUtils {
	public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
	public static final TimeInterpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
	public static final TimeInterpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
	public static final TimeInterpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
	public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

	public static int lerpInt(int a, int b, float t) {
		// Only the offset is rounded, so lerpInt(10, 20, 0.25f) gives 10 + round(2.5) = 13. A t
		// outside 0..1 extrapolates past a or b.
		return a + Math.round(t * (b - a));
	}

	public static float lerp(float a, float b, float t) {
		return a + t * (b - a);
	}

	public static float clampLerp(float a, float b, float minT, float maxT, float t) {
		if (t < minT) {
			return a;
		} else if (t > maxT) {
			return b;
		} else {
			// Maps t in [minT, maxT] onto 0..1. For example, minT 0.2, maxT 0.6 and t 0.4 give
			// alpha 0.5.
			float alpha = (t - minT) / (maxT - minT);
			return lerp(a, b, alpha);
		}
	}
}
