#!/usr/bin/env bash
# Android part of the build (see pom.xml): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the main and test class paths, and makes R with Debian's aapt.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

# explode <aar> <dir>: unpacks an AAR once, with the JDK's jar tool.
explode() {
    if [ ! -d "$2" ]; then
        mkdir -p "$2" && (cd "$2" && jar xf "$1")
    fi
}

# unpack_classes <exploded aar> <class dir>: its classes.jar and libs/*.jar, without META-INF.
unpack_classes() {
    local tmp
    tmp=$(mktemp -d) && mkdir -p "$2"
    for jarfile in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$jarfile" ] && (cd "$tmp" && jar xf "$jarfile")
    done
    rm -rf "$tmp/META-INF"
    cp -r "$tmp/." "$2/"
    rm -rf "$tmp"
}

res_args=()
packages=()
for aar in "$target"/aar/main/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/exploded/$name
    explode "$aar" "$dir"
    unpack_classes "$dir" "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -f "$target/aar/main/$name.aar" ] && continue
    dir=$target/aar/exploded/$name
    explode "$aar" "$dir"
    unpack_classes "$dir" "$target/test-classes"
done

packages+=(com.ralrotra.baselib)
mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
