/*
 * Writes a solid red 300 by 100 PNG, runs KeyboardUtils.processImageFile on its path and decodes
 * the same file again, so the check shows the image was rewritten in place with white rows added.
 * Native graphics mode makes the bitmap really encode and decode.
 */
package com.myapp.MyKeyboard.utilities;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardUtilsTest {

    /** A 3:1 sticker sent to an app that takes 2:1 at most is padded in its background's white. */
    @Test
    public void aWideStickerIsPaddedInTheColourOfItsBackground() throws IOException {
        TargetAppInfo.getInstance().setPackageName("com.whatsapp");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wide.png");
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        KeyboardUtils.processImageFile(file.getPath(), TargetAppInfo.getInstance().isEnabled());

        Bitmap padded;
        try (FileInputStream in = new FileInputStream(file)) {
            padded = BitmapFactory.decodeStream(in);
        }
        // A 2:1 limit on a 300 pixel wide image gives 300 / 2 = 150, so 50 rows of padding are
        // added to the 100.
        assertEquals(150, padded.getHeight());
        assertEquals(Color.RED, padded.getPixel(150, 75));
        // Pixel (0, 0) falls in the added rows, while (150, 75) is still inside the red picture.
        assertEquals(Color.WHITE, padded.getPixel(0, 0));
    }
}
