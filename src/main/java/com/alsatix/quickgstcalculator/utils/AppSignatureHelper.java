/*
 * Computes the app's SMS Retriever hash: the first 11 Base64 characters of SHA-256 over
 * "<package> <signing certificate chars>", one for each signing certificate.
 */
package com.alsatix.quickgstcalculator.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Extends ContextWrapper so getPackageName and getPackageManager come from the wrapped context.
 */
public class AppSignatureHelper extends ContextWrapper {

    /**
     * 9 bytes are 72 bits, which Base64 encodes as exactly 12 characters with no padding; keeping
     * the first 11 gives the result.
     */
    private static final int NUM_HASHED_BYTES = 9;
    private static final int NUM_BASE64_CHAR = 11;

    public AppSignatureHelper(Context context) {
        super(context);
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            // GET_SIGNATURES returns the package's signing certificates; a null array leaves the
            // list empty.
            Signature[] signatures = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    // One hash is added per certificate, in array order.
                    appCodes.add(hash(packageName, signature.toCharsString()));
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
        // A missing package or SHA-256 algorithm is swallowed, so callers get an empty list
        // instead of an exception.
        return appCodes;
    }

    private static String hash(String packageName, String signature) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        // Package name and certificate string are joined by a single space and hashed as UTF-8
        // bytes.
        messageDigest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
        byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, NUM_HASHED_BYTES);
        // NO_WRAP keeps out a trailing newline and NO_PADDING the '=' signs, so the substring
        // counts only hash characters.
        String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
        return base64Hash.substring(0, NUM_BASE64_CHAR);
    }
}
