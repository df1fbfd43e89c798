// Stand-in for MobSDK's application base (com.mob, not served): a plain Application.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
