#!/bin/bash
# Unzips each AAR's classes.jar into target/classes and links the app's resources with the AARs'
# through Debian's aapt, writing the R classes and the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")"
out=$PWD/target
mkdir -p "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for aar in "$out"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$out/classes" && jar xf "$dir/classes.jar")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/app.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
