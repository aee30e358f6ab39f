#!/usr/bin/env bash
# Android steps of the Maven build (called by maven-antrun-plugin from the project folder).
#   unpack: each AAR of target/aars into target/aar/<name>/, its classes (and libs/*.jar) into target/classes
#           (the androidx lifecycle AARs are left to jarjar, which renames them to android.arch.*)
#   aapt:   R for the app's packages and every library package with resources, and target/resources.ap_
set -euo pipefail
target=target
classes=$target/classes
case "$1" in
unpack)
    mkdir -p "$classes"
    for aar in "$target"/aars/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$target/aar/$name
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        case "$name" in lifecycle-*|core-runtime-*) continue ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        done
    done
    ;;
aapt)
    res=(-S src/main/res)
    [ -d stubs/res ] && res+=(-S stubs/res)
    packages=(com.pelnelix.ventures.tm_qing_news hlhj.fhp.burst)
    for dir in "$target"/aar/*/; do
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
    mkdir -p "$target/generated-sources/r"
    aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
        -I "${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" "${res[@]}" \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" \
        -J "$target/generated-sources/r" -F "$target/resources.ap_"
    ;;
esac
