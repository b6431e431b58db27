// Stand-in for Fabric's Fabric: the Fabric SDK is not served on Maven Central;
// this one only takes its kits and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Fabric fabric) {
        return fabric;
    }

    public static class Builder {

        private final Context context;
        private Kit[] kits = new Kit[0];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        // Nothing is logged by this stand-in, so the logger is not kept.
        public Builder logger(Logger logger) {
            return this;
        }

        // Nothing is logged by this stand-in, so the flag is not kept.
        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits);
        }
    }
}
