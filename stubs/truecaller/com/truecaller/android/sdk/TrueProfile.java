// Stand-in for the Truecaller SDK's TrueProfile (the real SDK is not in our Maven registry),
// used by the app build (README start command) and the tests.
package com.truecaller.android.sdk;

import java.io.Serializable;

public class TrueProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    public String firstName;
    public String phoneNumber;
    public String payload;
    public String signature;
}
