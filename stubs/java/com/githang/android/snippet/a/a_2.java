// Stand-in for an intent helper of android-snippet (com.githang.android.snippet, not on Maven
// Central), under the name its callers use: makes the intent that opens the phone dialler.
package com.githang.android.snippet.a;

import android.content.Intent;
import android.net.Uri;

public class a_2 {

    /** An intent that opens the dialler with the number filled in (empty: no number). */
    public static Intent a(String phoneNumber) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    }
}
