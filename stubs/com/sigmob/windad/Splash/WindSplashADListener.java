// Stand-in for this ad network SDK's class of the same name, written for this project; not the real SDK.
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashADListener {

    void onSplashAdFailToPresent(WindAdError windAdError, String placementId);

    void onSplashAdClicked();

    void onSplashAdSuccessPresentScreen();

    void onSplashClosed();
}
