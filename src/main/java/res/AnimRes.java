/*
 * Static aliases for three animation resource ids; the private constructor stops the class from
 * being instantiated.
 */
package res;

import com.galnezo.galleryvault.applock.R;

/** The code's names for R.anim: each field is the R field of the same name. */
public final class AnimRes {
    public static final int horizontal_shake = R.anim.horizontal_shake;
    public static final int pin_mismatch = R.anim.pin_mismatch;
    public static final int shake = R.anim.shake;

    private AnimRes() {
    }
}
