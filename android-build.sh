#!/usr/bin/env bash
# Android steps that plain Maven lacks, run by pom.xml from the project's folder: unpacks the AARs
# (the support library's classes into target/classes; the test libraries' androidx.* classes into
# target/aar/test-classes, on surefire's class path but out of its scan for tests), has Debian's
# aapt make R and the resource apk (resources and assets), and points Robolectric at the manifest
# and that apk.
set -euo pipefail
cd "$(dirname "$0")"
target=target
res=() packages=()
for aar in $target/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/unpacked/$name
    classes=$target/classes
    [[ $name == androidx.* ]] && classes=$target/aar/test-classes
    rm -rf "$dir" && mkdir -p "$dir" "$classes"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"; fi
    done
    if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p $target/generated-sources/r
aapt package -f -m --auto-add-overlay -0 jpg -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $target/generated-sources/r -F $target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
config=$target/test-classes/com/android/tools
mkdir -p $config
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$target/resources.ap_" > $config/test_config.properties
