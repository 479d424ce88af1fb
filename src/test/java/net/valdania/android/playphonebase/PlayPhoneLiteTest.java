/*
 * Robolectric tests of the Lite build. A custom runner points Robolectric at the Lite apk and
 * manifest. Each test then starts HomeActivity and runs the main looper through
 * PlayPhoneTest.idle. It checks that no licence dialog appeared and that the ad frame holds a
 * single loaded AdView, and finally checks the ad size chosen for the screen.
 */
package net.valdania.android.playphonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.Properties;

import net.valdania.android.licensing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(PlayPhoneLiteTest.LiteRunner.class)
public class PlayPhoneLiteTest {

    /** Starts PlayPhone Lite: its apk and manifest in place of PlayPhone's. */
    public static class LiteRunner extends RobolectricTestRunner {
        public LiteRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Properties getBuildSystemApiProperties() {
            Properties properties = new Properties();
            // Both paths resolve against the working directory, so the tests need the Lite apk
            // already built under target.
            properties.setProperty("android_resource_apk", new File("target/playphonelite.apk").getAbsolutePath());
            properties.setProperty("android_merged_manifest", new File("src/lite/AndroidManifest.xml").getAbsolutePath());
            return properties;
        }
    }

    private static AdView startAndGetAd() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        PlayPhoneTest.idle();
        assertEquals("net.valdania.android.playphonelite", activity.getPackageName());
        // Null shows the Lite start raised no licence dialog, unlike the full build tested in
        // PlayPhoneTest.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        FrameLayout frame = activity.findViewById(R.id.admob_frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(1, frame.getChildCount());
        AdView ad = (AdView) frame.getChildAt(0);
        assertEquals(activity.getString(R.string.admob_unit_id), ad.getAdUnitId());
        // The AdView class shown here sets a colour background only in loadAd, so this proves the
        // ad was loaded.
        assertTrue(ad.getBackground() instanceof ColorDrawable);
        return ad;
    }

    @Test
    public void startShowsBannerAd() {
        assertSame(AdSize.BANNER, startAndGetAd().getAdSize());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void honeycombTabletShowsLeaderboardAd() {
        assertSame(AdSize.IAB_LEADERBOARD, startAndGetAd().getAdSize());
    }
}
