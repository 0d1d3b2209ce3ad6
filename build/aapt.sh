#!/usr/bin/env bash
# Makes R for the app and for each library package, and the resource package Robolectric loads,
# from src/main/res and the res/ of the unpacked AARs; puts the AARs' classes on the class path.
set -e
cd "$(dirname "$0")/.."
T=target
res=(-S src/main/res)
pkgs=()
mkdir -p $T/classes/com/android/tools $T/test-classes $T/generated-sources/r
for a in $T/aar/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  # androidx.test's monitor is for the tests alone
  out=$T/classes; case "$d" in *monitor*) out=$T/test-classes;; esac
  if [ -f "$d/classes.jar" ]; then  # unzip exits 11 when there is no META-INF to leave out
    unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.galvolin.free
CONF
