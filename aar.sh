#!/usr/bin/env bash
# Build step run by Maven: unpacks the AARs that maven-dependency-plugin copied to target/aar, puts
# their classes into target/classes, and makes R.java (for the app and every AAR package) and the
# resource apk target/resources.apk with Debian's aapt.
set -eu
cd target/aar
res=() packages=()
for aar in *.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d ../classes -x 'META-INF/*'
    [ -d "$dir/res" ] || continue
    # aapt 1 does not know the <id name="..."/> shorthand.
    grep -rlZ '<id name=' "$dir/res" | xargs -0r sed -i 's|<id name=|<item type="id" name=|g'
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p ../generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M ../../src/main/AndroidManifest.xml -S ../../src/main/res "${res[@]}" -A ../../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J ../generated-sources/r -F ../resources.apk
