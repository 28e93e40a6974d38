/*
 * Checks SubscriptionInfoCollector.getActiveSubscriptionInfos against Robolectric's shadow
 * SubscriptionManager. Each test loads SIM records into the shadow and reads back SubscriptionData
 * objects with numeric MCC and MNC, a roaming flag and the carrier name. A missing list and a
 * refused read must both give an empty list rather than null or an exception.
 */
package com.yandex.metrica.impl.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SubscriptionManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionInfoCollectorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ShadowSubscriptionManager subscriptions() {
        // Shadow of the SubscriptionManager behind the application context; the tests set up the
        // SIM list and the permission through it.
        return shadowOf(context.getSystemService(SubscriptionManager.class));
    }

    @Test
    public void listsEveryActiveSubscription() {
        // "01" must come back as the number 1, so the leading zero is lost; roaming 1 maps to true
        // and 0 to false, and the second record has no carrier name, which is why that field is
        // not checked for it.
        subscriptions().setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setMcc("250").setMnc("01")
                        .setCarrierName("Carrier One").setDataRoaming(1).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setMcc("310").setMnc("260")
                        .setDataRoaming(0).buildSubscriptionInfo());

        List<SubscriptionData> result = SubscriptionInfoCollector.getActiveSubscriptionInfos(context);

        // The records keep the shadow's order: index 0 is the SIM with id 1.
        assertEquals(2, result.size());
        assertEquals(Integer.valueOf(250), result.get(0).mcc);
        assertEquals(Integer.valueOf(1), result.get(0).mnc);
        assertTrue(result.get(0).dataRoaming);
        assertEquals("Carrier One", result.get(0).carrierName);
        assertEquals(Integer.valueOf(310), result.get(1).mcc);
        assertEquals(Integer.valueOf(260), result.get(1).mnc);
        assertFalse(result.get(1).dataRoaming);
    }

    @Test
    public void givesAnEmptyListWhenThereAreNone() {
        // A null list from the system yields an empty list, never null, so callers can iterate
        // without a check.
        subscriptions().setActiveSubscriptionInfoList(null);

        assertTrue(SubscriptionInfoCollector.getActiveSubscriptionInfos(context).isEmpty());
    }

    @Test
    public void givesAnEmptyListWhenTheListCannotBeRead() {
        subscriptions().setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setMcc("250").setMnc("01").buildSubscriptionInfo());
        // With the permission withdrawn after the list is set, the shadow refuses the read, so the
        // emptiness here comes from the failure and not from a missing list.
        subscriptions().setReadPhoneStatePermission(false);

        assertTrue(SubscriptionInfoCollector.getActiveSubscriptionInfos(context).isEmpty());
    }
}
