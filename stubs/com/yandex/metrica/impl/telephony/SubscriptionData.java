// Stand-in for Yandex AppMetrica's SIM record (com.yandex.metrica.impl.telephony.SubscriptionData).
package com.yandex.metrica.impl.telephony;

public final class SubscriptionData {

    public final Integer mcc;
    public final Integer mnc;
    public final boolean dataRoaming;
    public final String carrierName;

    public SubscriptionData(Integer mcc, Integer mnc, boolean dataRoaming, String carrierName) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.dataRoaming = dataRoaming;
        this.carrierName = carrierName;
    }
}
