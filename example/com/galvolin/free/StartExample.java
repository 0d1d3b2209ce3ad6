/*
 * Drives the app's launcher in a Robolectric test. It registers a Google account with a cached
 * token and routes the Gmail and contacts hosts to stub servers, then builds MainActivity. It
 * saves and dismisses the startup dialog if one is showing. It then finds the ViewPager by a
 * depth-first search of the window and shows each page in turn. Before capturing a page it idles
 * the main looper so pending work has run, then `write` saves the page's visible texts and a
 * rendered bitmap.
 */
package com.galvolin.free;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContactsStubServer;
import stubserver.GmailStubServer;
import stubserver.HostRouting;

/**
 * The start command (see README): the host's part only. Starts the launcher activity under
 * Robolectric, switches through the three tabs and writes what each shows, as text and as a PNG,
 * to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAccountManagerByFeatures.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        File out = new File("target/start");
        // An existing directory is kept as it is; files with the same names are overwritten when
        // the screens are written.
        out.mkdirs();
        // The stand-ins: a Google account, and the Gmail and contacts servers on this machine,
        // serving the files under example/data/ (a user may add mails and contacts there).
        Account account = new Account("user@gmail.com", "com.google");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        // Caches a token of type "cp" for the account, so a request for that type finds one
        // already stored and needs no prompt.
        accounts.setAuthToken(account, "cp", "local-token");
        HostRouting.route("gmail.googleapis.com",
                new GmailStubServer(new File("example/data/mails")).getPort());
        HostRouting.route("www.google.com",
                new ContactsStubServer(new File("example/data/contacts.txt")).getPort());
        // `setup()` takes the activity through create, start, resume and visible, so whatever
        // onCreate showed, such as the startup dialog, exists by the next line.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null when no dialog was ever shown; a dialog that was shown and already closed is
        // skipped by the `isShowing` check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            write(dialog.getWindow().getDecorView(), new File(out, "startup-dialog"));
            dialog.dismiss();
        }
        View root = activity.getWindow().getDecorView();
        // The first pager found in child order is used; the loop relies on the layout containing
        // one.
        ViewPager pager = findPager(root);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            // Passing false switches pages without a scroll animation, and idling the main looper
            // then runs the queued page setup and layout before the capture.
            pager.setCurrentItem(tab, false);
            shadowOf(Looper.getMainLooper()).idle();
            // For page 2 with title T this writes `tab2-T.txt` and `tab2-T.png`, so a title with
            // characters a file name cannot hold would break the write.
            write(root, new File(out, "tab" + tab + "-" + pager.getAdapter().getPageTitle(tab)));
        }
        System.out.println("Wrote the screens to " + out.getAbsolutePath());
    }

    /**
     * Depth-first and pre-order: the view itself is checked before its children, and the first
     * match wins; null when the subtree has no ViewPager.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    /**
     * The text file is written first, then the view is drawn into a bitmap of its laid-out size;
     * `Bitmap.createBitmap` rejects a zero width or height, so the view must already be measured
     * and laid out.
     */
    private static void write(View root, File name) throws Exception {
        try (PrintWriter text = new PrintWriter(name.getPath() + ".txt", "UTF-8")) {
            writeTexts(root, text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(name.getPath() + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * Walks the tree in pre-order and prints one entry per non-empty TextView; a view that is not
     * shown or has no visible rectangle is skipped together with all its children.
     */
    private static void writeTexts(View view, PrintWriter text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
