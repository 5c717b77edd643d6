#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support-library AARs that the dependency plugin
# listed (their classes onto the class path, their res into aapt), then compiles the app's
# resources into R classes and target/resources.ap_ (manifest, resources, assets) for Robolectric.
set -euo pipefail
target=target
rm -rf "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=()
n=0
unpack() { # unpack LIST CLASSES_DIR
    local aar dir
    for aar in $(tr ':' ' ' < "$1"); do
        n=$((n + 1))
        dir="$target/aars/$n-$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        if [ "$2" = "$target/classes" ]; then
            [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack "$target/app-aars.txt" "$target/classes"
unpack "$target/test-aars.txt" "$target/test-classes"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd ':')
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
