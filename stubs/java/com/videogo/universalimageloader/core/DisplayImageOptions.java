// Stand-in for the image loader options that the vendor cloud video SDK bundles
// (com.videogo.universalimageloader.core), written from its callers; it wraps the served
// Universal Image Loader's options.
package com.videogo.universalimageloader.core;

public class DisplayImageOptions {

    final com.nostra13.universalimageloader.core.DisplayImageOptions mOptions;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        mOptions = options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder mBuilder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            mBuilder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            mBuilder.considerExifParams(considerExifParams);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(mBuilder.build());
        }
    }
}
