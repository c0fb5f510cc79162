/*
 * Runs under Robolectric to check the app's generated R ids against the resources the host
 * actually loads. The ids helper walks each nested R class by reflection, asserts that every field
 * names its resource, and returns the ids for later tests. The manifest, dev-server, colour,
 * theme, drawable and raw-file tests build on the shared Context and Resources fields.
 */
package co.brironia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  // R's ids of a type, each checked to name its resource ('_' of a style's name is '.').
  private List<Integer> ids(Class<?> type) throws Exception {
    List<Integer> ids = new ArrayList<>();
    for (Field f : type.getFields()) {
      // R fields are static, so getInt takes a null receiver.
      int id = f.getInt(null);
      ids.add(id);
      // The replace also turns the package's dots into underscores, so
      // co.brironia.app:style/Theme.App.SplashScreen becomes
      // co_brironia_app:style/Theme_App_SplashScreen, matching the expected string.
      assertEquals("co_brironia_app:" + type.getSimpleName() + "/" + f.getName(),
          res.getResourceName(id).replace('.', '_'));
    }
    return ids;
  }

  @Test
  public void hostLoadsTheAppAndEveryId() throws Exception {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("co.brironia.app", app.getPackageName());
    assertEquals(R.string.app_name, info.labelRes);
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.mipmap.ic_launcher_round, info.roundIconRes);
    assertEquals(R.style.AppTheme, info.theme);
    // getClasses yields each public nested type of R, such as R.string or R.style.
    for (Class<?> type : R.class.getClasses()) {
      ids(type);
    }
  }

  @Test
  public void devServerSetting() {
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void coloursAndThemes() {
    assertEquals(0xFF023C69, res.getColor(R.color.colorPrimary, null));
    assertEquals(-1, res.getColor(R.color.iconBackground, null));
    assertEquals(-1, res.getColor(R.color.splashscreen_background, null));
    int[] appItems = {R.color.colorPrimary, R.drawable.rn_edit_text_material};
    assertTheme(R.style.AppTheme, appItems);
    // The splash theme must keep AppTheme's two items and add its own background and logo.
    assertTheme(R.style.Theme_App_SplashScreen, appItems[0], appItems[1],
        R.color.splashscreen_background, R.drawable.splashscreen_logo);
  }

  private void assertTheme(int style, int... items) {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(style, true);
    TypedArray got = theme.obtainStyledAttributes(new int[] {
        android.R.attr.colorPrimary, android.R.attr.editTextBackground,
        android.R.attr.windowSplashScreenBackground, android.R.attr.windowSplashScreenAnimatedIcon});
    // Only the first items.length attributes are compared, by position, so AppTheme checks just
    // the primary colour and the edit-text background; an unset attribute reads as 0.
    for (int i = 0; i < items.length; i++) {
      assertEquals(items[i], got.getResourceId(i, 0));
    }
  }

  @Test
  public void everyImageGivesADrawable() throws Exception {
    List<Integer> images = ids(R.drawable.class);
    images.addAll(ids(R.mipmap.class));
    for (int id : images) {
      assertNotNull(res.getDrawable(id, null));
    }
  }

  @Test
  public void fontsAreTrueTypeAndKeepOpens() throws Exception {
    for (int id : ids(R.raw.class)) {
      byte[] head = new byte[4];
      try (InputStream in = res.openRawResource(id)) {
        // One read must fill all four bytes; a shorter file or a short read fails.
        assertEquals(4, in.read(head));
      }
      // The keep file must start with the text <res, and every other raw file with the four bytes
      // given.
      assertArrayEquals(id == R.raw.keep ? "<res".getBytes() : new byte[] {0, 1, 0, 0}, head);
    }
  }
}
