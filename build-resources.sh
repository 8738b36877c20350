#!/usr/bin/env bash
# Run by the pom before compiling: unpacks the AARs that Maven copied to target/aars, merges their
# classes.jar into target/aar-classes (Robolectric's own androidx.test AARs into
# target/test-aar-classes), runs Debian's aapt on the app's and the AARs' resources (R into
# target/generated-sources/r, the resource package into target/app.apk) and writes Robolectric's
# test_config.properties.
set -e
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar-classes" "$T/test-aar-classes"
mkdir -p "$T/aar-classes" "$T/test-aar-classes" "$T/generated-sources/r" "$T/test-config/com/android/tools"
S=()
P=""
for a in "$T"/aars/*.aar; do
    d=${a%.aar}
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    case $a in
        */androidx.test.*) c=$T/test-aar-classes ;;
        *) c=$T/aar-classes ;;
    esac
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$c" -x 'META-INF/*'; fi
    if [ -d "$d/res" ]; then
        S+=(-S "$d/res")
        P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" \
    -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/app.apk"
cat > "$T/test-config/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.apk
android_merged_assets=$PWD/src/main/assets
android_custom_package=kids.learn.colors.toddler
END
