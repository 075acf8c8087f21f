#!/bin/bash
# Run by the build in target/ with the dependency files as arguments: unzips each AAR, puts its classes
# in classes/, makes R and resources.ap_ with aapt and tells Robolectric where they are.
set -e
src=$(cd .. && pwd)/src/main
rm -rf aar gen && mkdir -p aar gen classes test-classes/com/android/tools
res=() pkgs=com.elsatix.zubr
for f in "$@"; do
    [[ $f == *.aar ]] || continue
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes -x META-INF/MANIFEST.MF
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" -S "$src/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ --extra-packages "$pkgs"
javac -nowarn -d classes $(find gen -name '*.java')
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$src/AndroidManifest.xml
android_custom_package=com.elsatix.zubr
END
