#!/usr/bin/env bash
# Run by pom.xml in generate-sources. Unpacks the AARs that maven-dependency-plugin copied into
# target/aar (their classes into target/classes, test-only ones into target/test-classes), makes R
# for the app and for every library with resources and the resources package with Debian's aapt,
# and writes the config from which Robolectric loads that package.
set -euo pipefail
cd "$(dirname "$0")/.."
out="$PWD/target"
rm -rf "$out/aar/unpacked" "$out/generated-sources/r"
mkdir -p "$out/aar/unpacked" "$out/generated-sources/r" "$out/classes" \
    "$out/test-classes/com/android/tools"

res=(-S src/main/res)
packages=()
for set in main test; do
    classes="$out/classes"
    [ "$set" = test ] && classes="$out/test-classes"
    for aar in "$out/aar/$set"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$out/aar/unpacked/$(basename "$aar" .aar)"
        [ -d "$dir" ] && continue   # a main AAR listed again in the test set
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
        done
        [ "$set" = main ] || continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=statusapp.com.statussaver
EOF
