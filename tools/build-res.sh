#!/usr/bin/env bash
# Unpacks the AARs (Maven puts none on a classpath): their classes go into target/classes, or
# target/test-classes for the test ones. Then Debian's aapt makes, from src/main/res and the AARs'
# res, R.java for the app and every library package, the R classes, and the resource apk that Robolectric loads
# through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
unpack() { # aar folder, unpacked-aar folder, class folder
  mkdir -p "$3"
  for aar in "$1"/*.aar; do
    d="$2/$(basename "$aar" .aar)"
    [ -d "$d" ] && continue
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    # Debian's aapt reads ids only in their older form
    if [ -d "$d/res/values" ]; then sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml; fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$3" && jar xf "$jar"); fi
    done
  done
}
unpack "$T/aar-files" "$T/aars" "$T/classes"
unpack "$T/test-aar-files" "$T/test-aars" "$T/test-classes"
# Kotlin finds the libraries' top-level functions through their .kotlin_module files; the rest of
# META-INF (manifests, signatures) goes.
find "$T/classes/META-INF" "$T/test-classes/META-INF" -type f ! -name '*.kotlin_module' -delete 2>/dev/null || true
java -cp "$T/tools/asm-9.7.jar:$T/tools/asm-commons-9.7.jar" tools/Jetify.java "$T/classes"
res=(-S src/main/res)
pkgs=com.qq.e:com.androidx.provider
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs="$pkgs:$pkg"
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$pkgs"
# The R classes are compiled here, as an Android build does, so that Kotlin reads them as classes.
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 javac -nowarn -d "$T/classes"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.yl.wallpaper.qtang
PROPS
