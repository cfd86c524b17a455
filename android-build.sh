#!/usr/bin/env bash
# Android steps that plain Maven lacks, run by pom.xml from the project's folder.
#   main: unpacks the support-library AARs (classes into target/classes) and has Debian's aapt
#         make R and the resource apk (resources and assets) that Robolectric reads.
#   test: unpacks the test AARs into target/aar/test-classes (on surefire's class path, kept out of
#         its scan for tests) and points Robolectric at the manifest and the resource apk.
set -euo pipefail
cd "$(dirname "$0")"
target=target

unpack() { # unpack AAR_DIR CLASSES_DIR: each AAR into target/aar/unpacked/<name>
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$2"; fi
        done
    done
}

case "$1" in
main)
    unpack $target/aar/main $target/classes
    res=() packages=()
    for aar in $target/aar/main/*.aar; do
        dir=$target/aar/unpacked/$(basename "$aar" .aar)
        if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
    mkdir -p $target/generated-sources/r
    aapt package -f -m --auto-add-overlay -0 jpg -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
        -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
        -J $target/generated-sources/r -F $target/resources.ap_ \
        --extra-packages "$(IFS=:; echo "${packages[*]}")"
    ;;
test)
    unpack $target/aar/test $target/aar/test-classes
    config=$target/test-classes/com/android/tools
    mkdir -p $config
    printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
        "$PWD/src/main/AndroidManifest.xml" "$PWD/$target/resources.ap_" > $config/test_config.properties
    ;;
esac
