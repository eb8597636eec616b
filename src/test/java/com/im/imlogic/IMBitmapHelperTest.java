/*
 * Checks IMBitmapHelper against real PNG files written with ImageIO. It covers the scale
 * denominator computed for a target size and when an image needs fixing under each flag value. It
 * also checks that an oversized image is written into the SDK's picture folder. Native graphics
 * mode lets Android bitmap decoding read the real pixel sizes.
 */
package com.im.imlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMBitmapHelperTest {

  @Before
  public void setUp() {
    // Paths such as the picture folder come from this helper, so it must be initialised before any
    // test.
    IMBaseHelper.getInstance().initialize(RuntimeEnvironment.getApplication(), "im-app", "im-key");
  }

  /**
   * Writes an all-black PNG of the given size to a temp file and returns its path.
   */
  private static String image(int width, int height) throws Exception {
    File file = File.createTempFile("img", ".png");
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    return file.getAbsolutePath();
  }

  @Test
  public void scaleRoundsToTheNearestRatioOfTheLongerSide() throws Exception {
    // For 400 × 300 into 128, 400 / 128 = 3.125 rounds to 3. A 100 × 50 image already fits and
    // gives 1. An empty path gives −1 and an unreadable file gives −11.
    assertEquals(3.0f, IMBitmapHelper.getImageFileScaleDenominator(image(400, 300), 128, 128), 0);
    assertEquals(1.0f, IMBitmapHelper.getImageFileScaleDenominator(image(100, 50), 128, 128), 0);
    assertEquals(-1.0f, IMBitmapHelper.getImageFileScaleDenominator("", 128, 128), 0);
    assertEquals(-11.0f, IMBitmapHelper.getImageFileScaleDenominator("/no/such/file.png", 128, 128), 0);
  }

  @Test
  public void privateAndGroupLimitsDecideWhatNeedsFixing() throws Exception {
    String wide = image(1200, 100);
    // A 1200 × 100 image needs fixing with the flag true but not with it false.
    assertTrue(IMBitmapHelper.isNeedFixImageFile(true, wide));
    assertFalse(IMBitmapHelper.isNeedFixImageFile(false, wide));
    assertFalse(IMBitmapHelper.isNeedFixImageFile(true, image(100, 100)));
  }

  /** Legacy graphics, because native JPEG output to a FileOutputStream needs java.io opened. */
  @Test
  @GraphicsMode(GraphicsMode.Mode.LEGACY)
  public void oversizedImageIsFixedIntoTheSdkFolder() throws Exception {
    String wide = image(1200, 100);
    String fixed = IMBitmapHelper.zoomAndClipImageFileAuto(true, wide);
    assertNotNull(fixed);
    // The fixed copy lands under the SDK's picture folder and is not empty.
    assertTrue(fixed.startsWith(IMBaseHelper.getInstance().getFileBasePath("picture")));
    assertTrue(new File(fixed).length() > 0);
  }
}
