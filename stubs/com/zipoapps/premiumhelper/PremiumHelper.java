// Stand-in for the PremiumHelper billing SDK (com.zipoapps.premiumhelper.PremiumHelper, obfuscated names).
// There is no billing: the user is unpaid, and only a test's own setPremiumForTest call makes them paid.
package com.zipoapps.premiumhelper;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.zipoapps.premiumhelper.util.y_2;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class PremiumHelper {

    private static PremiumHelper instance;

    private final PremiumHelperConfiguration configuration;

    private final PublishSubject<y_2> purchases = PublishSubject.create();

    private boolean paid;

    private PremiumHelper(PremiumHelperConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Initializes the SDK; a new start begins unpaid. */
    public static synchronized void f0(Application application, PremiumHelperConfiguration configuration) {
        instance = new PremiumHelper(configuration);
    }

    /** The instance; an unconfigured one when f0 was not called. */
    public static synchronized PremiumHelper L() {
        if (instance == null) {
            instance = new PremiumHelper(null);
        }
        return instance;
    }

    /** The configuration given to f0, or null. */
    public PremiumHelperConfiguration getConfiguration() {
        return configuration;
    }

    /** Whether there is an active purchase. */
    public boolean g0() {
        return paid;
    }

    /** Purchase results, as they happen. */
    public Observable<y_2> l0() {
        return purchases;
    }

    /** Shows the premium offer: there is nothing to buy without billing, so nothing opens. */
    public void r0(AppCompatActivity activity) {
    }

    /** For tests only: sets the paid state and reports it on the purchase stream. */
    public void setPremiumForTest(boolean paid) {
        this.paid = paid;
        purchases.onNext(new y_2(paid));
    }
}
