package com.crucialtec.biometric;

import android.net.Uri;

/**
 * Stand-in for the fingerprint vendor's library: only the content Uri of the fingerprint
 * service's template table, which the app queries to learn whether templates are enrolled.
 */
public class FingerprintHandler {
    public static final Uri TEMPLATE_URI = Uri.parse("content://com.crucialtec.biometric.fingerprint/templates");
}
