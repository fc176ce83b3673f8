#!/usr/bin/env bash
# Run by the build (generate-sources). Unpacks the AARs that copy-dependencies put in TARGET/aars: the
# classes of the app's AARs go into TARGET/classes, those of androidx.test into TARGET/test-aar-classes;
# then one aapt run makes R (the app's and each AAR package's) and the resources apk Robolectric reads.
set -euo pipefail
target=$1 framework=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/aar"
res=() pkgs=()
for aar in $(find "$target/aars" -name '*.aar' | sort); do
    rel=${aar#"$target/aars/"}
    dir=$target/aar/${rel//\//_}
    case "$aar" in */androidx/test/*) out=$target/test-aar-classes ;; *) out=$target/classes ;; esac
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        [ ! -f "$dir/classes.jar" ] || (cd "$out" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
    [ "$out" = "$target/classes" ] || continue
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    [ ! -s "$dir/R.txt" ] || pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml --custom-package com.Alsavo.fxw \
    -S src/main/res "${res[@]}" -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
