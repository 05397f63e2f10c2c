/*
 * Checks that the reply preview for a deal-share card ends up showing the card's game avatar in an
 * ImageView. The test writes a solid-colour PNG to a temp file and points the bean's avatar path
 * at it. It then builds the card with setDealShareRepliedContent and passes that card, with the
 * target ImageView, to setChangeSizeShareView. After idle() has pumped the main looper, the
 * ImageView's bitmap is scanned for the avatar colour.
 */
package com.netease.nim.uikit.x7.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.X7DealShareMessageBean;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.x7market.component_base.classes.im.RuntimeEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The reply preview of a share card, as the market's chat shows it above the input box. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageReplyUtilTest {

    /**
     * The scan looks for this exact ARGB value; PNG is lossless, so the erased colour survives the
     * round trip through the file.
     */
    private static final int AVATAR_COLOR = 0xFF12AB34;

    @Test
    public void dealSharePreviewShowsGameAvatarOnceLoaded() throws Exception {
        XIM.Initializer.ready().environment(RuntimeEnv.MARKET);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two distinct holder classes are set up here: the fully qualified one gets the
        // application context, the imported one the current activity.
        com.weldania.base.app.AppContextHolder.getInstance().init(activity.getApplicationContext());
        AppContextHolder.getInstance().setCurrentActivity(activity);
        File avatar = File.createTempFile("avatar", ".png");
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(AVATAR_COLOR);
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        X7DealShareMessageBean bean = new X7DealShareMessageBean();
        bean.gameAvatar = avatar.getAbsolutePath();
        bean.gameName = "测试游戏";
        bean.price = "12.50";
        ImageView preview = new ImageView(activity);
        activity.setContentView(preview);

        View card = MessageReplyUtil.setDealShareRepliedContent(activity, bean);
        MessageReplyUtil.setChangeSizeShareView(preview, card);
        idle();

        // The cast assumes the loader set a BitmapDrawable; any other drawable type fails the test
        // with a ClassCastException.
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        boolean avatarShown = false;
        for (int pixel : pixels) {
            // One matching pixel is enough, so the check holds whatever size or crop the preview
            // gives the bitmap.
            avatarShown |= pixel == AVATAR_COLOR;
        }
        assertTrue("the preview shows the game's avatar", avatarShown);
    }

    /** Runs the main thread's queue, giving the picture loader's threads time to post to it. */
    private static void idle() {
        // Twenty rounds of idle plus a 50 ms sleep give the background threads about one second in
        // all; the final idle drains anything posted during the last sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it, so the runner can still
                // see the interruption.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
