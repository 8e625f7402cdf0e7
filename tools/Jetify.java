// Rewrites the support-library names that SmartRefreshLayout's classes (as served) still use to
// their AndroidX names, in place, as Android's jetifier does: java tools/Jetify.java <class folder>
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class Jetify {
    /**
     * Prefixes map to their replacements, and several keys nest (the ViewPager key lies under
     * android/support/v4/view/), so map() picks the longest matching key, which also makes the
     * unspecified iteration order of Map.of harmless.
     */
    static final Map<String, String> PACKAGES = Map.of(
        "android/support/annotation/", "androidx/annotation/",
        "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
        "android/support/v4/view/", "androidx/core/view/",
        "android/support/v4/content/", "androidx/core/content/",
        "android/support/v4/app/", "androidx/fragment/app/",
        "android/support/v4/widget/", "androidx/core/widget/",
        "android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView",
        "android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout",
        "android/support/design/widget/", "com/google/android/material/appbar/");

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Any name outside android/support/, and any support name that no key covers,
                // comes back unchanged; for example
                // android/support/v4/view/ViewPager$OnPageChangeListener matches two keys, the
                // longer one wins, and the result is
                // androidx/viewpager/widget/ViewPager$OnPageChangeListener.
                if (!name.startsWith("android/support/")) return name;
                String best = null;
                for (String from : PACKAGES.keySet())
                    if (name.startsWith(from) && (best == null || from.length() > best.length())) best = from;
                return best == null ? name : PACKAGES.get(best) + name.substring(best.length());
            }
        };
        // Only class files under com/scwang in the folder given as the first argument are
        // rewritten, each in place; a missing argument throws.
        try (Stream<Path> files = Files.walk(Path.of(args[0], "com/scwang"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                // Flags 0 copies frames and max sizes as the remapper passes them on instead of
                // recomputing them, which for frames would need the referenced classes to be
                // loadable.
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
