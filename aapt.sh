#!/usr/bin/env bash
# Build step that Maven runs in generate-sources: puts the classes of each AAR into target/classes,
# links the app's and the AARs' resources with Debian's aapt into R classes and target/resources.ap_,
# and tells Robolectric where the manifest and that apk are.
set -e
t=$PWD/target
res=(-S src/main/res)
pkgs=com.welvotro.india.photocompressor
mkdir -p "$t/r" "$t/classes" "$t/test-classes/com/android/tools"
for a in "$t"/aar/*.aar; do
    d=${a%.aar}
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$t/classes" && jar xf "$j")
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/r" --extra-packages "$pkgs" -F "$t/resources.ap_"
javac -nowarn -d "$t/classes" $(find "$t/r" -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" com.welvotro.india.photocompressor \
    > "$t/test-classes/com/android/tools/test_config.properties"
