#!/bin/bash
# Unpacks the AARs (target/aar) into target/classes, packages all resources with aapt 1 into target/res.apk
# with the app's ids pinned to the committed R.java, generates the libraries' R sources and Robolectric's test config.
set -eo pipefail
cd "$(dirname "$0")/.."
T=target X=target/aar-x G=target/generated-sources/r APK=target/res.apk
rm -rf $X $G target/res $APK
mkdir -p $X $G target/res target/classes target/test-classes/com/android/tools
libres=() pkgs=()
for aar in $T/aar/*.aar; do
    n=$(basename "$aar" .aar) d=$X/$n
    unzip -qo "$aar" -d "$d"
    out=$T/classes
    [[ $n == androidx.test.* ]] && out=$T/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
    [[ $n == androidx.test.* ]] && continue
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        libres+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
pkgs=($(printf '%s\n' "${pkgs[@]}" | sort -u))
R=src/main/java/com/dravalia/farmer/R.java
cp -r src/main/res target/res/app
java build/ResIds.java $R target/res/app "$(cat $X/*/R.txt | awk '$2 == "attr" { print $3; exit }')"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S target/res/app "${libres[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $APK -J $G --custom-package "${pkgs[0]}" --extra-packages "$extra" "${assets[@]}"
java build/ResIds.java $R target/res/app $APK $G
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dravalia.farmer\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$APK" > target/test-classes/com/android/tools/test_config.properties
