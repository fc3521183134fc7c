#!/usr/bin/env bash
# Run by Maven in target/: unpacks the AARs, puts their classes on the class path, and has
# Debian's aapt make every R class and the resource package that Robolectric loads.
set -e
base=$1
rm -rf aars generated-sources/r
mkdir -p aars classes generated-sources/r test-classes/com/android/tools
res=() packages=com.melledex
for aar in aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "aars/$name"
    unzip -qo "$aar" -d "aars/$name"
    for jar in "aars/$name/classes.jar" "aars/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d classes
    done
    [ -d "aars/$name/res" ] && res+=(-S "aars/$name/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aars/$name/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    --custom-package com.ellatro.khakrobe.example --extra-packages "$packages" \
    -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.ellatro.khakrobe.example
PROPS
