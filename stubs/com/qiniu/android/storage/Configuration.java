// Stand-in for the Qiniu upload SDK (its host can't be pointed at this machine): upload settings; this stand-in
// always sends the whole body in one POST, so they change nothing.
package com.qiniu.android.storage;

public final class Configuration {

    public static class Builder {

        public Builder chunkSize(int size) {
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
