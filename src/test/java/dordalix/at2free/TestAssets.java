/*
 * Builds an AssetManager over a packed asset set, so tests can give Slide or the game a chosen
 * gmg.txt.
 */
package dordalix.at2free;

import android.content.res.AssetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Asset sets that the build packs from src/test/gmg/NAME into target/gmg/NAME.apk. */
final class TestAssets {
    static AssetManager load(String name) {
        // The constructor and addAssetPath are reached by reflection, and the path is relative to
        // the test run's working directory.
        AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath",
                ClassParameter.from(String.class, "target/gmg/" + name + ".apk"));
        return assets;
    }
}
