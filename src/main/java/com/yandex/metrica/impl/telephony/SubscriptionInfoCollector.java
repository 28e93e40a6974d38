package com.yandex.metrica.impl.telephony;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.yandex.metrica.DoNotInline;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
@DoNotInline
public final class SubscriptionInfoCollector {

    public static final SubscriptionInfoCollector instance = new SubscriptionInfoCollector();

    private SubscriptionInfoCollector() {
    }

    public static final List<SubscriptionData> getActiveSubscriptionInfos(Context context) {
        // Queries the active subscriptions, yielding null when the service is unavailable or the call fails
        List<SubscriptionInfo> infos = (List<SubscriptionInfo>) ServiceUtils.getSystemServiceSafely(
                manager -> ((SubscriptionManager) manager).getActiveSubscriptionInfoList(),
                context, "telephony_subscription_service", "getting active subcription info list", "SubscriptionManager");
        if (infos != null) {
            List<SubscriptionData> result = new ArrayList<>(CollectionUtils.instance.newListCapacity(infos, 10));
            for (SubscriptionInfo item : infos) {
                CharSequence carrierName = item.getCarrierName();
                // From API 29 the MCC and MNC come through SubscriptionInfoHelper, and older
                // levels box the int getters. The roaming flag is true only when getDataRoaming()
                // returns DATA_ROAMING_ENABLE. A null carrier name stays null.
                result.add(new SubscriptionData((ServiceUtils.isApiAtLeast(Build.VERSION_CODES.Q) ? SubscriptionInfoHelper.getMcc(item) : Integer.valueOf(item.getMcc())), (ServiceUtils.isApiAtLeast(Build.VERSION_CODES.Q) ? SubscriptionInfoHelper.getMnc(item) : Integer.valueOf(item.getMnc())), item.getDataRoaming() == SubscriptionManager.DATA_ROAMING_ENABLE, carrierName != null ? carrierName.toString() : null));
            }
            return result;
        }
        // When the subscription list can't be read, callers get an empty list rather than null.
        return (List<SubscriptionData>) CollectionUtils.instance.emptyList();
    }
}
