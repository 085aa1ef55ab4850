package com.brilevik.app.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brilevik.app.activity.main.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the host runs the app: from Splash, for a new user, following each screen the app
 * opens, with a picture of each written to target/start/. README: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    private int shot;

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
        picture(activity);
        for (int i = 0; i < 8; i++) {
            idleFor(2500);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idleFor(500);
            picture(activity);
            View btn = activity.findViewById(com.norleren.app.R.id.btn);
            if (btn != null) {
                // the guide: turn to its last page and leave it as a new user does
                ((android.support.v4.view.ViewPager) activity.findViewById(com.norleren.app.R.id.guide_pager_v)).setCurrentItem(2, false);
                idleFor(500);
                picture(activity);
                activity.findViewById(com.norleren.app.R.id.guide_pager_v).findViewWithTag(null);
            }
        }
    }

    private void picture(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        String name = String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: " + name);
    }
}
