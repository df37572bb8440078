#!/bin/sh
# Unpacks the support library AARs (classes into target/classes, res kept aside), makes R.java and
# the binary resource table with Debian's aapt, and tells Robolectric where they are.
set -e
base=$(pwd)
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=""
for aar in "$t"/aars/*.aar; do
    [ -f "$aar" ] || continue
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$t/classes" && jar xf "$jar")
        done
    fi
    [ -d "$dir/res" ] && res="$res -S $dir/res"
done
packages="android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview"
packages="$packages:android.support.compat:android.support.fragment:android.support.coreui:android.support.coordinatorlayout"
packages="$packages:com.makeramen.roundedimageview"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res -A "$base/src/main/assets" \
    -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=net.pellemex.raced
PROPS
