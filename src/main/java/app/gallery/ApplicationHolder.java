/*
 * Keeps one process-wide Application reference in a public static field, read and written through
 * static accessors.
 */
package app.gallery;

import android.app.Application;

public class ApplicationHolder {

    public static Application application;

    public ApplicationHolder() {
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        ApplicationHolder.application = application;
    }
}
