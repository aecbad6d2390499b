// Stand-in for the Truecaller SDK's TruecallerSdkScope (the real SDK is not in our Maven registry),
// used by the app build (README start command) and the tests. The UI options have no effect here.
package com.truecaller.android.sdk;

import android.content.Context;

/**
 * The builder keeps only the context and callback, and build() passes them to the package-private
 * constructor. Every option setter, including consentMode and sdkOptions, ignores its argument and
 * returns the same builder so that calls can be chained.
 */
public class TruecallerSdkScope {

    final Context context;
    final ITrueCallback callback;

    TruecallerSdkScope(Context context, ITrueCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static class Builder {

        private final Context context;
        private final ITrueCallback callback;

        public Builder(Context context, ITrueCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public Builder consentMode(int consentMode) {
            return this;
        }

        public Builder buttonColor(int buttonColor) {
            return this;
        }

        public Builder buttonTextColor(int buttonTextColor) {
            return this;
        }

        public Builder consentTitleOption(int consentTitleOption) {
            return this;
        }

        public Builder loginTextPrefix(int loginTextPrefix) {
            return this;
        }

        public Builder loginTextSuffix(int loginTextSuffix) {
            return this;
        }

        public Builder ctaTextPrefix(int ctaTextPrefix) {
            return this;
        }

        public Builder buttonShapeOptions(int buttonShapeOptions) {
            return this;
        }

        public Builder privacyPolicyUrl(String privacyPolicyUrl) {
            return this;
        }

        public Builder termsOfServiceUrl(String termsOfServiceUrl) {
            return this;
        }

        public Builder footerType(int footerType) {
            return this;
        }

        public Builder sdkOptions(int sdkOptions) {
            return this;
        }

        public TruecallerSdkScope build() {
            return new TruecallerSdkScope(context, callback);
        }
    }
}
