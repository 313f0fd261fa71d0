// Stand-in for the nend SDK: events of a NendAdView.
package net.nend.android;

public interface NendAdInformationListener {

    void onClick(NendAdView view);

    void onDismissScreen(NendAdView view);

    void onFailedToReceiveAd(NendAdView view);

    void onInformationButtonClick(NendAdView view);

    void onReceiveAd(NendAdView view);
}
