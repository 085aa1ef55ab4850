#!/usr/bin/env bash
# Unpacks the support AARs (their classes go on the class path, their res dirs to aapt) and runs aapt:
# R for the app and every package whose R the code reads, and the resource apk Robolectric loads.
set -euo pipefail
out=$1; base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/tmp" "$out/aar"
res=()
for scope in main test; do
  classes=$out/classes; [ $scope = test ] && classes=$out/test-classes
  for aar in "$out/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    fi
    [ $scope = main ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
  done
done
extra=com.example.kj_ahedy_t:com.alibaba.security.rp:android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.transition:android.support.compat:android.support.constraint
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
echo "android_resource_apk=$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
