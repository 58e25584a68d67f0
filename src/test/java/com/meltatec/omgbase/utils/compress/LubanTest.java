/*
 * Runs Luban on three inputs the way the feedback screens do and checks that every callback
 * arrives on the main looper's thread. A large JPEG of random noise must come back as a new,
 * smaller file at half its width and height; a file ending in .GIF is rejected by the filter and
 * reported with the original File; a path that does not exist ends in onError. Results are keyed
 * by each source's absolute path, so the test waits until all three keys are present.
 */
package com.meltatec.omgbase.utils.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import com.meltatec.sdk.SdkTestCase;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Luban as the feedback screens run it: GIFs filtered out, results on the main thread. */
public class LubanTest extends SdkTestCase {

    @Test
    public void largeImagesShrinkGifsAndMissingFilesDoNot() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(dir, "photo.jpg");
        // Random noise resists JPEG compression, so the 2000x1500 source is large enough to
        // shrink; the fixed seed writes the same image on every run.
        BufferedImage noise = new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 1500; y++) {
            for (int x = 0; x < 2000; x++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(noise, "jpg", photo);
        File gif = new File(dir, "anim.GIF");
        // 300 << 10 is 307,200 zero bytes; only the name matters, since the filter rejects it by
        // suffix.
        Files.write(gif.toPath(), new byte[300 << 10]);
        File missing = new File(dir, "gone.png");

        Map<String, Object> results = new ConcurrentHashMap<>();
        Luban.with(RuntimeEnvironment.getApplication()).load(photo).load(gif).load(missing)
                .filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"))
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                        assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                        results.put(source, compressFile);
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                        results.put(source, e);
                    }
                }).launch();
        waitFor("three results", () -> results.size() == 3);

        File small = (File) results.get(photo.getAbsolutePath());
        assertNotEquals(photo, small);
        assertTrue(small.length() + " < " + photo.length(), small.length() < photo.length());
        Bitmap decoded = BitmapFactory.decodeFile(small.getAbsolutePath());
        assertNotNull(decoded);
        // 2000x1500 is halved on each side to 1000x750.
        assertEquals(1000, decoded.getWidth());
        assertEquals(750, decoded.getHeight());
        // A source the filter rejected still goes through onSuccess, with its own File as the
        // result.
        assertEquals(gif, results.get(gif.getAbsolutePath()));
        assertTrue(results.get(missing.getAbsolutePath()) instanceof Throwable);
    }
}
