package com.evrovan.wificallingmidlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The image load that saving a page's picture rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderUtilsTest {
    @Test
    public void eachLoadAnswersItsOwnListener() throws Exception {
        Utils.init((Application) RuntimeEnvironment.getApplication());
        ImageLoaderUtils.initImageLoader();
        final List<String> answers = new ArrayList<>();
        // two loads started together, neither image there
        ImageLoaderUtils.loadBitmap("file:///nothing/first.png", (ok, bitmap) -> answers.add("first " + ok));
        ImageLoaderUtils.loadBitmap("file:///nothing/second.png", (ok, bitmap) -> answers.add("second " + ok));
        for (int i = 0; i < 50 && answers.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        answers.sort(null);
        assertEquals("[first false, second false]", answers.toString());
    }
}
