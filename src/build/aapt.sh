#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aar, puts their classes on the class path, and compiles the app's resources with theirs
# through Debian's aapt into R.java (app and library packages) and the resources apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/../.."
res=(-S src/main/res)
packages=()
for aar in target/aar/main/*.aar target/aar/test/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    case "$aar" in
        target/aar/main/*)
            classes=target/classes
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)") ;;
        *) classes=target/test-classes ;;
    esac
    mkdir -p "$classes"
    [ -e "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "target/generated-sources/r" --custom-package com.dorvivio.android.font \
    --extra-packages "$extra" -F "target/resources.ap_"
