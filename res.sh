#!/bin/bash
# Build step: packs src/main/res into target/app.apk with R.java's ids for Robolectric.
# Arguments: the android-all jar, the androidx.test:monitor AAR.
set -e
t=$PWD/target
m=$PWD/src/main/AndroidManifest.xml
awk '/ class [a-z]+ /{c=$5} / int /{n=$4; if (c == "style") gsub("_", ".", n)
  print "co.brironia.app:" c "/" n " = " substr($6, 1, 10)}' src/main/java/co/brironia/app/R.java > $t/ids
aapt2 compile --dir src/main/res -o $t/res.zip
aapt2 link -I "$1" --manifest $m --stable-ids $t/ids -o $t/app.apk $t/res.zip
unzip -p "$2" classes.jar > $t/monitor.jar
mkdir -p $t/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' $t/app.apk $m \
  > $t/test-classes/com/android/tools/test_config.properties
