// Stand-in for the TopOn (AnyThink) splash ad type (not served): only passed around as a loaded ad, which the stand-ins never produce.
package com.anythink.splashad.api;

public class ATSplashAd {
}
