#!/bin/bash
# Build step: puts the classes.jar of every aar that Maven copied to target/aars onto the
# classpath, and links the app's resources with the aars' through Debian's aapt into R.java and
# target/resources.ap_, which Robolectric loads through test_config.properties.
set -e
target=$1
base=$(dirname "$target")
framework=/usr/share/android-framework-res/framework-res.apk
resources=()
packages=()
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case $aar in
        */test/*) classes="$target/test-classes" ;;
        *) classes="$target/classes" ;;
    esac
    mkdir -p "$classes" && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ] && [[ $aar == */main/* ]]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${resources[@]}" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.evrerex.switzerlanddating
PROPERTIES
