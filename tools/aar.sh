#!/bin/bash
# Run by the Maven build (generate-sources): unpacks each AAR that target/aars.txt lists, its classes
# into target/classes and its res for aapt, then makes R and the resource package with aapt.
set -e
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=()
packages=()
for aar in $(tr ':' ' ' < "$out/aars.txt"); do
    dir="$out/aar/${#packages[@]}-$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # 11: the jar holds nothing but META-INF
        [ ! -f "$jar" ] || unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -m -J "$out/generated-sources/r" -F "$out/resources.ap_"
