package app.experiments;

/**
 * Thrown when experiments cannot be applied: the analytics SDK is missing or an experiment map is
 * incomplete or malformed.
 */
public class ExperimentException extends Exception {

    public ExperimentException(String message) {
        super(message);
    }

    public ExperimentException(String message, Throwable cause) {
        super(message, cause);
    }
}
