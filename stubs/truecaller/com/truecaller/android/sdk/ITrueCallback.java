// Stand-in for the Truecaller SDK's ITrueCallback (the real SDK is not in our Maven registry),
// used by the app build (README start command) and the tests.
package com.truecaller.android.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ITrueCallback {

    void onSuccessProfileShared(@NonNull TrueProfile trueProfile);

    void onFailureProfileShared(@NonNull TrueError trueError);

    void onVerificationRequired(@Nullable TrueError trueError);
}
