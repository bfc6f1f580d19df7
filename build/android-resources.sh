#!/usr/bin/env bash
# Android build step for Maven, run in generate-sources with the build directory as its argument.
# Maven copies the AARs to <target>/aars but puts none on a class path, so this unpacks each one,
# puts its classes into <target>/classes (androidx.test ones into <target>/test-classes), and runs
# Debian's aapt once over the app's and the AARs' resources. aapt writes R.java for the app and for
# every library package, and <target>/resources.ap_, which Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail

target=$(cd "$1" && pwd)
base=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar" "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/aar-res" "$target/generated-sources/r" "$target/classes" "$target/test-classes"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    classes="$target/classes"
    case "$name" in
        androidx.test.*) classes="$target/test-classes" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$classes"
        fi
    done
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then
        packages+=("$package")
    fi
    # The old support library's resources clash with androidx appcompat's; its R classes are
    # still made, from the same resource table.
    case "$name" in
        com.android.support.*) continue ;;
    esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        cp -r "$dir/res" "$target/aar-res/$name"
        # Forms that Debian's aapt does not read.
        find "$target/aar-res/$name" -name '*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
            -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr format="float" name="android_lStar"/>#g' {} +
        res_args+=(-S "$target/aar-res/$name")
    fi
done

extra_packages=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets_args=()
if [ -d "$base/src/main/assets" ]; then
    assets_args=(-A "$base/src/main/assets")
fi

aapt package -f -m --auto-add-overlay --max-res-version 29 \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    "${assets_args[@]}" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra_packages" \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixdetix.photocontacts.widgetshortcut.dp
CONFIG
