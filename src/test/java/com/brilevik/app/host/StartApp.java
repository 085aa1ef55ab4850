package com.brilevik.app.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brilevik.app.activity.main.Splash;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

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
        Deque<Intent> opened = new ArrayDeque<Intent>();
        opened.add(new Intent(RuntimeEnvironment.getApplication(), Splash.class));
        for (int i = 0; i < 10 && !opened.isEmpty(); i++) {
            Intent next = opened.poll();
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idleFor(2500);
            picture(activity);
            ViewPager guide = (ViewPager) activity.findViewById(R.id.guide_pager_v);
            if (guide != null) {
                // the guide: turn to its last page and press its button, as a new user does
                guide.setCurrentItem(2, false);
                idleFor(500);
                picture(activity);
                for (int c = 0; c < guide.getChildCount(); c++) {
                    View btn = guide.getChildAt(c).findViewById(R.id.btn);
                    if (btn != null && btn.isShown()) {
                        btn.performClick();
                    }
                }
                idleFor(500);
            }
            // the host hands the screens back newest first: follow them in the order the app opened them
            Deque<Intent> started = new ArrayDeque<Intent>();
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.push(s);
            }
            opened.addAll(started);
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
