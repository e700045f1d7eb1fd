#!/usr/bin/env bash
# Run by the pom (generate-sources). Maven puts no AAR on a class path: unpack each AAR that
# maven-dependency-plugin copied into target/aars into its own folder, put the classes of its
# classes.jar into target/classes (test libraries' into target/test-classes), make R for the app
# and every AAR with Debian's aapt, and tell Robolectric where the linked resources are.
set -e
out=target
res=()
pkgs=
for a in "$out"/aars/*.aar; do
    d="${a%.aar}"
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    dest="$out/classes"
    case "$a" in */androidx.test.*) dest="$out/test-classes" ;; esac
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/*'
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    pkgs="$pkgs${pkgs:+:}$p"
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$pkgs" -J "$out/generated-sources/r" -F "$out/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$PWD/$out/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > "$out/test-classes/com/android/tools/test_config.properties"
