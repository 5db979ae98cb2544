// Stand-in for the ZhaoCai ad SDK: ad count and code (position) id of a request.
package com.zhaocai.ad.sdk;

public class AdConfiguration {
    final int adCount;
    final String codeId;

    private AdConfiguration(Builder builder) {
        adCount = builder.adCount;
        codeId = builder.codeId;
    }

    public static class Builder {
        private int adCount = 1;
        private String codeId;

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public AdConfiguration build() {
            return new AdConfiguration(this);
        }
    }
}
