package lockscreen.pattern;

import com.galnezo.galleryvault.applock.patternlockview.PatternLockView;

import java.util.List;

/**
 * Receives what the user draws on a {@link PatternLockView}.
 */
public interface PatternListener {

    /** A finger touched the view and a new pattern begins. */
    void onStarted();

    /** The pattern grew; {@code progressPattern} holds the dots joined so far, in drawing order. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted; {@code pattern} holds every dot joined, in drawing order. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared by {@link PatternLockView#clearPattern()}. */
    void onCleared();
}
