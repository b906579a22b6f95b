package com.brilavia.mycreations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.brilavia.activity.AddUserStickers;
import com.brilavia.activity.SplashScreenStickerMaker;
import com.brilavia.activity.StickerMakerShortcutActivity;
import com.brilavia.fragment.CreateUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StickerMakerShortcutTest {

    @Test
    public void makerLauncherReachesTheCreateScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent start = null;
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(SplashScreenStickerMaker.class.getName())) {
                start = new Intent(launcher).setClassName(app, entry.activityInfo.name);
            }
        }
        assertNotNull("the maker's launcher entry", start);

        SplashScreenStickerMaker splash = Robolectric.buildActivity(SplashScreenStickerMaker.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StickerMakerShortcutActivity.class.getName(), next.getComponent().getClassName());

        StickerMakerShortcutActivity maker = Robolectric.buildActivity(StickerMakerShortcutActivity.class, next).setup().get();
        CreateUserFragment creations = (CreateUserFragment) maker.getSupportFragmentManager().findFragmentByTag("CreateUserFragment");
        assertEquals(View.GONE, creations.addShortcutButton.getVisibility());

        creations.createPackButton.performClick();
        Intent create = shadowOf(maker).getNextStartedActivity();
        assertEquals(AddUserStickers.class.getName(), create.getComponent().getClassName());
        AddUserStickers screen = Robolectric.buildActivity(AddUserStickers.class, create).setup().get();
        assertEquals("Pack1", screen.getEdtPack().getText().toString());
    }
}
