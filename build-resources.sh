#!/usr/bin/env bash
# Puts the classes of the AARs that copy-dependencies left in target/aars on the class path (test
# scope ones on the test class path), then has Debian's aapt make R.java and target/resources.ap_
# from the app's manifest and res/ over the AARs' res. androidx.core's R is src/main/java's own.
set -e
res=(-S src/main/res)
packages=()
for aar in target/aars/*/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    classes=target/classes
    [[ $aar == target/aars/test/* ]] && classes=target/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [[ $aar != target/aars/test/* && -n $(ls -A "$dir/res" 2>/dev/null) ]]; then
        res+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
        [ "$package" = androidx.core ] || packages+=("$package")
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
