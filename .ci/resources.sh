#!/bin/bash
# Unpacks the AARs (support library, Volley, ...) onto the class path and builds the app's
# resources with Debian's aapt: R in com.taltevo.android (and the extra packages), resources.apk
# and Robolectric's test_config.properties.
set -euo pipefail
T=${1:-target}
APP=src/main
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=()
for f in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
  [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' || true; }
  [ -d $d/res ] && S+=(-S $d/res)
done
PK=$(for d in $T/aar-x/*; do [ -s $d/R.txt ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml; true; done | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M $APP/AndroidManifest.xml -S $APP/res "${S[@]}" -A $APP/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.apk \
  --custom-package com.taltevo.android --extra-packages com.taltevo.android.sdk.widget:$PK
# The checked-in com/taltevo/android/Manifest.java is the app's own.
rm -f $T/generated-sources/r/com/taltevo/android/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$APP/AndroidManifest.xml
android_merged_assets=$PWD/$APP/assets
android_resource_apk=$(cd $T && pwd)/resources.apk
android_custom_package=com.taltevo.android
P
