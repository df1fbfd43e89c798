/*
 * Launches the app under Robolectric and follows its screens. It looks up the launcher activity,
 * then runs up to 20 rounds. Each round settles for 2 s and then takes the next started intent, or
 * the one nextScreen gives for the top activity. The loop stops when the top activity is finishing
 * or is MainActivity, and when a login number is given it acts on each new screen once. It then
 * prints the top screen's texts, and those of any showing dialog, and draws both into the PNG.
 */
package com.evrovan.oschinese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evrovan.oschinese.thirdmvp.StartTestBase;
import com.evrovan.oschinese.thirdmvp.guidemap.GuidMapActivity;
import com.evrovan.oschinese.thirdmvp.login.loginbyaliauth.SecurityLoginActivity;
import com.evrovan.oschinese.thirdmvp.main.MainActivity;
import com.evrovan.oschinese.thirdmvp.permissionmsg.PermissionMsgActivity;
import com.evrovan.oschinese.thirdmvp.register.registerbyaliauth.SecurityRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): starts the stand-in server on 127.0.0.1:18080, starts the app under Robolectric the
 * way Android does (the Application named in the manifest, then the MAIN/LAUNCHER activity, then each activity the
 * app starts), lets it settle, prints the activity on top and its visible texts and saves a PNG screenshot
 * (target/screenshot.png, or -Dlaunch.png=FILE). Run by `mvn -q test -Dtest=AppLauncher`; not part of `mvn test`.
 * With -Dlaunch.login=NUMBER it acts as a new user whose SIM holds NUMBER: swipes the guide to its agreement and
 * agrees, reads the permission note, goes from the login screen to one-tap register and registers, until the main
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends StartTestBase {
    /**
     * Empty means launching and observing only; a number also switches on the new-user actions.
     */
    private final String login = System.getProperty("launch.login", "");

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching launcher activity is used; an app without one fails here.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // acted holds the last screen acted on, so each screen gets its action once while the app
        // answers.
        Activity top = start(main), acted = null;
        // Each round settles for 2 s, so the whole walk is capped at about 40 s of settling.
        for (int i = 0; i < 20; i++) {
            settle(2000);
            // Robolectric doesn't start activities by itself; this takes the next intent the app
            // passed to startActivity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = nextScreen(top);
            }
            if (next == null) {
                // With nothing next to start, a finishing screen or the main screen ends the walk.
                if (top.isFinishing() || top instanceof MainActivity) break;
                if (!login.isEmpty() && top != acted) {
                    acted = top;
                    actAsNewUser(top);
                }
                // Gives the screen another settle round to react before looking again.
                continue;
            }
            top = start(next);
        }
        System.out.println("Activity on top: " + top.getClass().getName());
        View root = top.getWindow().getDecorView().getRootView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed and drawn.
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("Dialog on top:");
            printTexts(dialogRoot);
        }
        String png = System.getProperty("launch.png", "target/screenshot.png");
        // createBitmap rejects a zero width or height, so a view that has not been laid out still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            // Alpha 0x80 lays half-opaque black over the screen, like the dim behind a dialog.
            canvas.drawARGB(0x80, 0, 0, 0);
            // Centers the dialog: with a root 1080 wide and a dialog 800 wide, it is shifted right
            // by 140.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(new File(png))) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /** What a new user does on each start-up screen. */
    private void actAsNewUser(Activity top) throws Exception {
        if (top instanceof GuidMapActivity) {
            ((ViewPager) top.findViewById(R.id.vp_guide)).setCurrentItem(2);
            // Waits for the agreement dialog to show before it is read.
            settle(300);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        } else if (top instanceof PermissionMsgActivity) {
            top.findViewById(R.id.tv_pms_know).performClick();
        } else if (top instanceof SecurityLoginActivity) {
            top.findViewById(R.id.tv_register).performClick();
        } else if (top instanceof SecurityRegisterActivity) {
            // Gives the shadowed TelephonyManager the login number as the SIM's line number.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(login);
            ((EditText) top.findViewById(R.id.et_number)).setText(login);
            ((CheckBox) top.findViewById(R.id.cb_user_protocal)).setChecked(true);
            top.findViewById(R.id.btn_security_register).performClick();
        } else {
            // Screens without an action return here, before the line is printed.
            return;
        }
        System.out.println("  (as a new user on " + top.getClass().getSimpleName() + ")");
    }

    /**
     * The intent needs an explicit component, which the launcher intent gets from setClassName.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Starting " + cls.getName());
        // setup runs the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Walks depth-first, so the texts print in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
