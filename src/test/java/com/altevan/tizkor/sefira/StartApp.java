/*
 * Drives one full launch of the home screen under Robolectric against a local ad server. It dumps
 * what a user would see to standard output and to a PNG file. The method passes unless a step
 * throws; it asserts nothing about the contents.
 */
package com.altevan.tizkor.sefira;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevan.hbook.SimpleView;
import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import adserver.AdServer;

/**
 * Starts the app as its launcher does (README's start command): the home screen with the ad
 * from the stand-in server; prints its texts and menu and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port. The real port is read back and handed to the
        // app through the sefira.adserver property, which must be set before the activity is
        // built.
        HttpServer ads = AdServer.start(0, 1);
        System.setProperty("sefira.adserver", "http://127.0.0.1:" + ads.getAddress().getPort());
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            waitForAd(home);
            print(home.getWindow().getDecorView());
            MenuBuilder menu = new MenuBuilder(home);
            home.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++)
                System.out.println("menu: " + menu.getItem(i).getTitle());
            View root = home.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. Drawing real pixels relies on the
            // class's NATIVE graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote target/home.png");
        } finally {
            // Stopping in finally frees the server even when a step throws.
            ads.stop(0);
        }
    }

    /**
     * Polls up to 100 times at 50 ms each, about 5 s, running queued main-looper work every round.
     * It stops early once contentLoader turns null, and on timeout it simply returns.
     */
    static void waitForAd(HomeActivity home) throws InterruptedException {
        for (int i = 0; i < 100 && home.contentLoader != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, together with its
     * children. SimpleView is tested first and its private text field is read by reflection. A
     * TextView with empty text prints nothing.
     */
    private static void print(View view) throws Exception {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof SimpleView) {
            Field text = SimpleView.class.getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("hebrew: " + text.get(view));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i));
        }
    }
}
