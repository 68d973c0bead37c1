/*
 * Supplies one private preferences file named after the app's package name, which both activities
 * read and MainActivity writes the rated flag to.
 */
package com.dorvivio.android.font;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class BundleApplication extends Application {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
    }
}
