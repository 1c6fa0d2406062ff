#!/usr/bin/env bash
# Android resources for the Maven build (called by pom.xml in generate-sources):
# unpacks the AARs, puts their classes in target/classes, makes R with Debian's aapt (aapt1)
# and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars-unpacked $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/lstar/res/values

packages=()
res_dirs=()
[ -d src/main/res ] && res_dirs+=(-S src/main/res)
for aar in $T/aars/*.aar; do
  d=$T/aars-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit 11: the jar has no MANIFEST.MF to leave out
      [ -f "$jar" ] && { unzip -q -o "$jar" -x META-INF/MANIFEST.MF -d $T/classes 2>/dev/null || [ $? -eq 11 ]; }
    done
    # aapt1 does not take these aapt2 forms
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' 2>/dev/null | xargs -r sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g'
  fi
  [ -d "$d/res" ] && res_dirs+=(-S "$d/res")
  if [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# Debian's framework-res is API 29: android:lStar (API 31) comes from a small stub package.
if [ ! -f $T/lstar.apk ]; then
  cat > $T/lstar/AndroidManifest.xml <<'X'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
X
  cat > $T/lstar/res/values/attrs.xml <<'X'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
X
  aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -I $FW -F $T/lstar.apk
fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 35 \
  -M src/main/AndroidManifest.xml -I $FW -I $T/lstar.apk \
  "${res_dirs[@]}" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<X
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.garvatro.threeds
X
