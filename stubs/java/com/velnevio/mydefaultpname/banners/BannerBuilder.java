// Stand-in for the ad banners: the ad service that fills a screen's banner cannot be had here. It
// builds a banner that names its screen and shows nothing.
package com.velnevio.mydefaultpname.banners;

public class BannerBuilder {
    public BannerBuilder(Object bannerView, Object bannerLayout, Object imageLoader, Object userState) {
    }

    public Banner forScreen(String screen) {
        return build(screen);
    }

    /** The banner of [screen]. */
    public Banner build(String screen) {
        return new Banner(screen);
    }

    public static class Banner {
        public final String screen;

        Banner(String screen) {
            this.screen = screen;
        }
    }
}
