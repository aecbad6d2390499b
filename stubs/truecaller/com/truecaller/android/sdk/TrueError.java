// Stand-in for the Truecaller SDK's TrueError (the real SDK is not in our Maven registry),
// used by the app build (README start command) and the tests.
package com.truecaller.android.sdk;

public class TrueError {

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
