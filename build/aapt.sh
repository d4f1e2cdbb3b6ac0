#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks the AARs that maven-dependency-plugin copied
# into aars/main and aars/test, lays their classes into classes/ and test-classes/, and has
# Debian's aapt make R for the app and for the libraries with resources, and resources.ap_.
# Arguments: the project folder, then aapt's -I (framework-res.apk).
set -e
base=$1
res=""
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-classes
  mkdir -p $out
  for a in aars/$kind/*.aar; do
    n=$(basename "$a" .aar)
    rm -rf "aar/$n"; mkdir -p "aar/$n"; unzip -q -o "$a" -d "aar/$n"
    if [ -f "aar/$n/classes.jar" ]; then unzip -q -o "aar/$n/classes.jar" -d $out; fi
    if [ $kind = main ] && [ -n "$(ls -A "aar/$n/res" 2>/dev/null)" ]; then res="$res -S aar/$n/res"; fi
  done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:com.bumptech.glide \
  -M "$base/src/main/AndroidManifest.xml" -I "$2" \
  -S "$base/src/main/res" $res -J generated-sources/r -F resources.ap_
