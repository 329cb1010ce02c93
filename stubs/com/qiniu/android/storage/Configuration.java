// Stand-in for the Qiniu upload SDK (its host can't be pointed at this machine): upload settings, kept as given;
// this stand-in always sends the whole body in one POST, so they change nothing.
package com.qiniu.android.storage;

public final class Configuration {

    private final int mChunkSize;
    private final int mPutThreshhold;

    private Configuration(Builder builder) {
        mChunkSize = builder.mChunkSize;
        mPutThreshhold = builder.mPutThreshhold;
    }

    public static class Builder {
        private int mChunkSize;
        private int mPutThreshhold;

        public Builder chunkSize(int size) {
            mChunkSize = size;
            return this;
        }

        public Builder putThreshhold(int size) {
            mPutThreshhold = size;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
